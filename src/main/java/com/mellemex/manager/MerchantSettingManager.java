/*
 * Loads and saves the merchant profile for the signed-in user. Both requests attach the session ID
 * from CommonStore and run behind a loading dialog that every callback dismisses first.
 * getMerchantInfo hands the returned bean to a GetMerchantInfoListener. saveMerchantInfo toasts
 * success and finishes the calling Activity. A failure in either shows the server message.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;

import com.mellemex.R;
import com.mellemex.bean.MerchantInfoBean;
import com.mellemex.task.APIService;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.ToastUtil;
import com.mellemex.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

public class MerchantSettingManager {
	private Context mContext;
	private ApiServiceManager mApiServiceManager;
	private APIService mService;
	/**
	 * Last bean returned by getMerchantInfo; null until a lookup succeeds.
	 */
	private MerchantInfoBean mMerchantBean;

	public MerchantSettingManager(Context context) {
		mContext=context;
		mApiServiceManager = new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService = mApiServiceManager.getApiService();
	}


	/**
	 * 根据手机号码获取商家信息
	 * @param telephone
	 * @param listener
	 */
	public void getMerchantInfo(String telephone,final GetMerchantInfoListener listener){
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
		String sessionId= CommonStore.readString(mContext, "sessionId");
		Call<MerchantInfoBean> call = mService.getMerchant(sessionId, telephone);
		call.enqueue(new MyCallBack<MerchantInfoBean>() {
			
			@Override
			public void onSuc(Response<MerchantInfoBean> response) {
				MyDialog.onfinishDialog();
				// The bean is kept in mMerchantBean and passed on to the listener as is.
				mMerchantBean=response.body();
				listener.onSuccess(mMerchantBean);
			}
			
			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, message);
				// The listener gets no message; the toast above is the only place the error text
				// appears.
				listener.onFail();
			}
		});
	}
	
	/**
	 * 保存商家信息
	 * @param name
	 * @param address
	 */
	public  void saveMerchantInfo(String name,String address){
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
		String sessionId= CommonStore.readString(mContext, "sessionId");
		Call<MerchantInfoBean> call = mService.updateMerchantInfo(sessionId, name, address);
		call.enqueue(new MyCallBack<MerchantInfoBean>() {
			
			@Override
			public void onSuc(Response<MerchantInfoBean> response) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, mContext.getString(R.string.set_merchant_info_success));
				((Activity)mContext).finish();
			}
			
			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, message);
				
			}
		});
	}
	
	
	/**
	 * Callback for getMerchantInfo: onSuccess follows a successful reply and onFail follows any
	 * failure that MyCallBack reports.
	 */
	public interface GetMerchantInfoListener{
		public void onSuccess(MerchantInfoBean merchantInfo);
		public void onFail();
	}
	
}
