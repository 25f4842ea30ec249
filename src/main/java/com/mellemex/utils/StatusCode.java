/*
 * String codes matched against response status fields and request values, plus int request and
 * result codes for activity results. Values repeat across groups: "0001" is both FAIL_TASK and
 * GET_VERIFICATION_CODE_NUM, and "0" appears several times. A code therefore only has meaning
 * within its own group.
 */
package com.mellemex.utils;

public class StatusCode {

    /*=====================返回Json状态码=================*/
    public static final String SUCCESS_TASK = "0000";
    public static final String FAIL_TASK = "0001";
    public static final String SESSION_LOGIN_NUM = "0002";
    public static final String USER_NAME_LOGIN_NUM = "0003";
    public static final String SESSION_OUTOFDATE_TASK = "1003";

    /*=====================网络连接公共参数=================*/
    public static final String OS_ANDROID = "0";
    public static final String IS_COMMON_PARAMS = "0";
    public static final String NO_COMMON_PARAMS = "1";



    /*=====================业务逻辑参数=================*/
    public static final String ACTIVE_CARD_COMMON_PARAMS = "0";
    public static final String ADD_SUB_POINT_COMMON_PARAMS = "1";
    public static final String ADD_POINT = "1";
    public static final String SUBTRACT_POINT = "2";

    /**点击获取验证码的时候是否需要获取验证码*/
    public static final String GET_VERIFICATION_CODE_NUM = "0001";

    /**检查版本更新状态码*/
    public static final String HAS_NEW_VERSION = "0";
    public static final String HASNOT_NEW_VERSION = "1";


    /*---------------------上传图像公用参数-------------------*/
    public static final int COMMON_REQUEST_CODE = 0x30;
    public static final int COMMON_SUCCESS_RESULT_CODE = 0x2F;
    public static final int MEDIA_CAMERA_REQUEST_CODE = 0x0B;

}
