/*
 * Declares the Retrofit calls to the backend: login, registration and SMS, merchant details,
 * member cards, points, notices, image upload and a version check. Every argument except the
 * upload body is sent as a URL query parameter, even on POST. Most calls take a sessionId as their
 * first argument. Each method returns an unexecuted Call that the caller must execute or enqueue.
 */
package com.mellemex.task;

import com.mellemex.bean.CardInfoBean;
import com.mellemex.bean.CardInfoListBean;
import com.mellemex.bean.LoginRegisterBean;
import com.mellemex.bean.MerchantInfoBean;
import com.mellemex.bean.UpdateBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    @POST("/login?login")
    Call<LoginRegisterBean> userNamePwdloginIn(@Query("telephone") String userName, @Query("password") String password);

    /**
     * Same endpoint as the password login, told apart only by sending a sessionId instead of
     * telephone and password.
     */
    @POST("/login?login")
    Call<BaseCallModel> sessionloginIn(@Query("sessionId") String sessionId);

    @POST("/register?register")
    Call<LoginRegisterBean> registerUser(@Query("telephone") String userName, @Query("password") String password,
                                         @Query("smsCode") String smsCode);

    @POST("/sms?sendRegSms")
    Call<BaseCallModel> getRegSms(@Query("telephone") String userName);

    @POST("/mer?merDetail")
    Call<MerchantInfoBean> getMerchant(@Query("sessionId") String sessionId, @Query("telephone") String userName);

    @POST("/mer?merUpdate")
    Call<MerchantInfoBean> updateMerchantInfo(@Query("sessionId") String sessionId, @Query("merchantName") String merchantName, @Query("address") String address);

    @POST("/mer?memberList")
    Call<CardInfoListBean> getMemberCatalog(@Query("sessionId") String sessionId);

    @POST("/market?cardActivate")
    Call<BaseCallModel> activeCard(@Query("sessionId") String sessionId, @Query("cardNO") String cardNo, @Query("telephone") String mobile, @Query("nickname") String nickName);

    @POST("/market?pointOper")
    Call<BaseCallModel> addSubPoint(@Query("sessionId") String sessionId, @Query("telephone") String mobile, @Query("operType") String operType, @Query("points") String points);

    @POST("/market?searchCard")
    Call<CardInfoBean> searchCard(@Query("sessionId") String sessionId, @Query("telephone") String mobile, @Query("cardNO") String cardNo, @Query("searchType") String searchType);

    @POST("/sms?pointNotice")
    Call<BaseCallModel> sendMsgRemind(@Query("sessionId") String sessionId, @Query("cardNO") String cardNo);

    /**
     * The only call with a request body; the caller builds the multipart parts, while sessionId
     * and module stay in the query.
     */
    @POST("/upload?upload")
    Call<BaseCallModel> uploadImg(@Query("sessionId")String sessionId, @Query("module")String module, @Body MultipartBody body);

    @POST("/market?addNotice")
    Call<BaseCallModel> writeAnnounce(@Query("sessionId")String sessionId, @Query("title")String title, @Query("content")String content, @Query("pic")String pic);

    /**
     * The only GET in the interface.
     */
    @GET("/config?checkAppVersion")
    Call<UpdateBean> checkVersionUpdate(@Query("versionNo") String version);

}
