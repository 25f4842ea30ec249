/*
 * Activates a membership card on the server. The caller supplies the card number, phone and
 * nickname, and the stored session ID is added. The request goes through an APIService that
 * ApiServiceManager builds for each instance, with a loading dialog shown while it runs. Success
 * toasts and closes the calling Activity; failure toasts the message.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;

import com.mellemex.R;
import com.mellemex.task.APIService;
import com.mellemex.task.BaseCallModel;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.ToastUtil;
import com.mellemex.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

public class ActiveCardManager {
	private Context mContext;
	private ApiServiceManager mApiServiceManager;
	private APIService mService;

	/**
	 * Builds its own Retrofit service. getData must run before getApiService, otherwise mService
	 * stays null.
	 */
	public ActiveCardManager(Context context) {
		mContext = context;
		mApiServiceManager = new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService = mApiServiceManager.getApiService();
	}

	/**
	 * 激活会员卡
	 * 
	 * @param cardNo
	 * @param telephone
	 * @param nickName
	 * @param mContext
	 */
	public void activeCard(String cardNo, String telephone, String nickName, final Context mContext) {
		// The mContext parameter shadows the field, so the dialog, session lookup, toasts and
		// finish all use the caller's context, which must be an Activity or the cast on success
		// throws.
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
		String sessionId = CommonStore.readString(mContext, "sessionId");
		Call<BaseCallModel> call = mService.activeCard(sessionId, cardNo, telephone, nickName);
		call.enqueue(new MyCallBack<BaseCallModel>() {

			@Override
			public void onSuc(Response<BaseCallModel> response) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, mContext.getString(R.string.active_card_success));
				((Activity)mContext).finish();
			}

			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, message);
			}
		});
	}
}
