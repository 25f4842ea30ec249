/*
 * Talks to the registration endpoints. getVerifyCode asks the server to text a code to the given
 * number and only toasts the outcome; CountDownManager calls it when the countdown starts.
 * registerNewUser submits the number, password and code, saves the returned session ID in
 * CommonStore, opens HomeActivity and finishes the calling Activity.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;

import com.mellemex.R;
import com.mellemex.activity.HomeActivity;
import com.mellemex.bean.LoginRegisterBean;
import com.mellemex.task.APIService;
import com.mellemex.task.BaseCallModel;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterManager {
	private Context mContext;
	private ApiServiceManager mApiServiceManager;
	private APIService mService;

	public RegisterManager(Context context) {
		mContext=context;
		mApiServiceManager = new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService = mApiServiceManager.getApiService();
	}
	
	/**
	 * 获取短信验证码
	 * @param textUserName
	 */
	public void getVerifyCode(String textUserName,final Context mContext){
		// Unlike the other requests, no loading dialog is opened here, so the screen stays usable
		// while the SMS is sent.
		Call<BaseCallModel> call = mService.getRegSms(textUserName);
		call.enqueue(new MyCallBack<BaseCallModel>() {
			
			@Override
			public void onSuc(Response<BaseCallModel> response) {
				ToastUtil.makeShortText(mContext, mContext.getString(R.string.send_code_success));
				
			}
			
			@Override
			public void onFail(String message) {
				ToastUtil.makeShortText(mContext, message);
			}
		});
	}
	/**
	 * 注册新用户
	 * @param textUserName
	 */
	public void registerNewUser(String textUserName,String pwd,String code,final Context mContext){
		// Both callbacks dismiss MyDialog although this method opens none, so any loading dialog
		// has to be shown by the caller before calling it.
		Call<LoginRegisterBean> call = mService.registerUser(textUserName, pwd, code);
		call.enqueue(new MyCallBack<LoginRegisterBean>() {
			
			@Override
			public void onSuc(Response<LoginRegisterBean> response) {
				MyDialog.onfinishDialog();
				saveUserInfo(response.body());
				UtilOperation.toNewActivity(mContext, HomeActivity.class);
				((Activity) mContext).finish();
			}
			
			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, message);
				
			}
		});
	}

	
	/**
	 * Stores through the constructor's context, not the callback's parameter, under the same
	 * sessionId key the other managers read.
	 */
	private void saveUserInfo(LoginRegisterBean t) {
		CommonStore.storeString(mContext, "sessionId", t.getSessionId());
	}
}
