/*
 * Handles the two sign-in paths. sessionLogin replays the session ID saved in CommonStore and
 * opens HomeActivity on success or LoginActivity on failure, finishing the current Activity either
 * way. login sends the user name and password behind a loading dialog. On success it stores the
 * phone number and the returned session ID before opening HomeActivity; on failure it toasts the
 * message and stays on screen.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;

import com.mellemex.R;
import com.mellemex.activity.HomeActivity;
import com.mellemex.activity.LoginActivity;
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

public class LoginManager {

	private Context mContext;
	
	private ApiServiceManager mApiServiceManager;
	private APIService mService;

	public LoginManager(Context context) {
		mContext=context;
		mApiServiceManager = new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService = mApiServiceManager.getApiService();
	}
	
	
	public void sessionLogin(){
		// Whatever value readString returns is sent as is, and any failure result routes to
		// LoginActivity.
		String mSessionId =CommonStore.readString(mContext, "sessionId");
		Call<BaseCallModel> call = mService.sessionloginIn(mSessionId);
		call.enqueue(new MyCallBack<BaseCallModel>() {
			
			@Override
			public void onSuc(Response<BaseCallModel> response) {
				UtilOperation.toNewActivity(mContext, HomeActivity.class);
				((Activity) mContext).finish();
			}
			
			@Override
			public void onFail(String message) {
				UtilOperation.toNewActivity(mContext, LoginActivity.class);
				((Activity) mContext).finish();
			}
		});
	}
	
	/**
	 * The dialog, storage and navigation use the constructor's context, which must be an Activity
	 * for the finish cast, while the failure toast uses the context argument.
	 */
	public void login(final String userName,String usePwd,final Context context){
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.login_account));
		Call<LoginRegisterBean> call = mService.userNamePwdloginIn(userName, usePwd);
		call.enqueue(new MyCallBack<LoginRegisterBean>() {
			
			@Override
			public void onSuc(Response<LoginRegisterBean> response) {
				MyDialog.onfinishDialog();
				// The user name is stored as the telephone, then saveUserInfo keeps the session ID
				// that later requests read back from CommonStore.
				CommonStore.storeString(mContext, "telephone", userName);
				saveUserInfo(response.body());
				UtilOperation.toNewActivity(mContext, HomeActivity.class);
				((Activity) mContext).finish();
			}
			
			@Override
			public void onFail(String message) {
				ToastUtil.makeShortText(context, message);
				MyDialog.onfinishDialog();
			}
		});
	}
	
	
	
	
	private void saveUserInfo(LoginRegisterBean t) {
		CommonStore.storeString(mContext, "sessionId", t.getSessionId());
	}
}
