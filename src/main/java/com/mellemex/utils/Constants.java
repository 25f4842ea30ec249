/*
 * Shared constants for request parameter names, the update download location, local file naming,
 * the image upload module and the code countdown.
 */
package com.mellemex.utils;

import android.os.Environment;

public class Constants {
    /**网络连接公用参数*/
    public static final String USER_NAME = "telephone";
    public static final String PASSWORD = "password";
    public static final String SESSION_ID = "sessionId";
    public static final String ANDROID_OS = "0";

    /**下载更新APP相关参数*/
    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String DOWNLOAD_APK_NAME = "market.apk";
    public static final String APK_NAME = "farmerscan";
    /**
     * Evaluated once when the class loads; the external storage File is turned into its path
     * string, so the result ends with /kuaiyi/.
     */
    public static final String FARMER_FILE_STORAGE = Environment.getExternalStorageDirectory() + "/kuaiyi/";
    /**
     * A local file path, not a web address: the storage folder followed by market.apk.
     */
    public static final String DOWNLOAD_STORAGE_URL = FARMER_FILE_STORAGE + DOWNLOAD_APK_NAME;

    /**读写本地文件相关参数*/
    public static final String IMAGE_FILE_STORAGE = "image/";//kuaiyi image file storage
    public static final String DEFAULT_DIVIDE = "_";

    /**图片上传相关参数*/
    public static final String UPLOAD_IMG_PIC = "notice";

    /**倒计时参数*/
    public static final int REGISTER_CODE_TIME = 60;
}
