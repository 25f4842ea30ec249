/*
 * Runs member-card operations for the signed-in merchant. Each sends the session ID from
 * CommonStore behind a loading dialog that the callback dismisses first. getCardInfo looks up a
 * card and, through toMemberInfo, opens MemberInfoActivity with the result and finishes the
 * current screen. addSubPoint changes a card's points and returns the operation type and amount to
 * the calling Activity as its result. sendMsgRemind asks the server to send a reminder for a card
 * and only toasts the outcome.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mellemex.R;
import com.mellemex.activity.points.MemberInfoActivity;
import com.mellemex.bean.CardInfoBean;
import com.mellemex.task.APIService;
import com.mellemex.task.BaseCallModel;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

import retrofit2.Call;
import retrofit2.Response;

public class SearchCardInfoManager {
	private Context mContext;
	private ApiServiceManager mApiServiceManager;
	private APIService mService;
	private CardInfoBean mCardBean;

	public SearchCardInfoManager(Context context) {
		mContext=context;
		mApiServiceManager = new ApiServiceManager();
		mApiServiceManager.getData(mContext);
		mService = mApiServiceManager.getApiService();
	}


	/**
	 * 查询会员卡信息，成功后跳转到MemberInfoActivity
	 * @param telephone
	 * @param cardNO
	 * @param serchType
	 * @param mContext
	 */
	public void getCardInfo(String telephone,String cardNO,String serchType,final Context mContext){
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
		String sessionId= CommonStore.readString(mContext, "sessionId");
		Call<CardInfoBean> call = mService.searchCard(sessionId, telephone, cardNO,serchType);
		call.enqueue(new MyCallBack<CardInfoBean>() {
			
			@Override
			public void onSuc(Response<CardInfoBean> response) {
				MyDialog.onfinishDialog();
				// The bean must be stored before toMemberInfo runs, because that method reads the
				// field rather than taking a parameter.
				mCardBean=response.body();
				toMemberInfo();
			}
			
			@Override
			public void onFail(String message) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext, message);
				
			}
		});
	}
	/**
	 * 加点或则减点
	 * @param telephone
	 * @param opeType
	 * @param points
	 * @param mContext
	 */
	public void addSubPoint(String telephone,final String opeType,final String points,final Context mContext){
		// opeType and points are final so the callback can echo them back in the result Intent
		// exactly as sent.
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
		String sessionId= CommonStore.readString(mContext, "sessionId");
		Call<BaseCallModel> call = mService.addSubPoint(sessionId, telephone, opeType,points);
		call.enqueue(new MyCallBack<BaseCallModel>() {
			
			@Override
			public void onSuc(Response<BaseCallModel> response) {
				MyDialog.onfinishDialog();
				ToastUtil.makeShortText(mContext,  mContext.getString(R.string.add_sub_success));
				// The Intent carries type and point as strings. setResult must come before finish
				// so the calling Activity's onActivityResult receives COMMON_SUCCESS_RESULT_CODE
				// together with them.
				Intent intent=new Intent();
				intent.putExtra("type", opeType);
				intent.putExtra("point",points);
				// 加减点结果码
				((Activity)mContext).setResult(StatusCode.COMMON_SUCCESS_RESULT_CODE,intent);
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
	 *发送促销提醒
	 * @param cardNo
	 * @param mContext
	 */
	public void sendMsgRemind(String cardNo,final Context mContext){
		MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
		String sessionId= CommonStore.readString(mContext, "sessionId");
		Call<BaseCallModel> call = mService.sendMsgRemind(sessionId, cardNo);
				call.enqueue(new MyCallBack<BaseCallModel>() {
					
					@Override
					public void onSuc(Response<BaseCallModel> response) {
						MyDialog.onfinishDialog();
						ToastUtil.makeShortText(mContext, mContext.getString(R.string.send_msg_success));
					}
					
					@Override
					public void onFail(String message) {
						MyDialog.onfinishDialog();
						ToastUtil.makeShortText(mContext, message);
						
					}
				});
	}
	
	
	protected void toMemberInfo() {
		// Uses the constructor's context, not the one passed to getCardInfo, both to start
		// MemberInfoActivity and for the cast, so that context must be an Activity. The bean
		// travels under the key cardbean.
		UtilOperation.toNewActivityWithSerialBean(mContext, MemberInfoActivity.class,"cardbean", mCardBean);
		((Activity) mContext).finish();
	}
	
	
	
}
