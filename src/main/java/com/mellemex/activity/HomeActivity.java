/*
 * Home menu screen. It loads an announcement page into a LinkView from ANNOUNCE_ADDRESS_URL plus
 * the stored session id, and runs a version check two seconds after setup. Each menu entry opens
 * another screen. Card activation goes through the QR scan screen with ACTIVE_CARD_COMMON_PARAMS.
 * Announcement, member catalogue and merchant settings are started for a result, and when one of
 * them returns COMMON_SUCCESS_RESULT_CODE the announcement page is reloaded with the same session
 * id.
 */
package com.mellemex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.activity.points.SelectAddSubPointTypeActivity;
import com.mellemex.activity.qr_codescan.MipcaActivityCapture;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.ApiServiceManager;
import com.mellemex.manager.CheckVersionUpdateManager;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.UtilOperation;
import com.mellemex.view.LinkView;

/**
 * 
 * @类名:HomeActivity
 * 
 */
public class HomeActivity extends BaseActivity{
	
	private Context mContext;
	private TextView mActiveCardText,mMerchantSettingText,
					mWriteAnnounceText,mMemberCatalogueText,mPointChangeText,mTitle;
	private LinkView linkView;
	private String sessionId;
	private CheckVersionUpdateManager mUpdateManager;
	private ImageView backImg;
	
	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void initTitleBar() {
		mTitle = (TextView)findViewById(R.id.title_name_text);
		mTitle.setText(getString(R.string.app_name));
	}

	@Override
	protected void findViews() {
		mActiveCardText = (TextView)findViewById(R.id.active_card_text);
		mMerchantSettingText = (TextView)findViewById(R.id.merchant_setting_text);
		mWriteAnnounceText = (TextView)findViewById(R.id.write_announcement_text);
		mMemberCatalogueText = (TextView)findViewById(R.id.member_catalogue_text);
		mPointChangeText = (TextView)findViewById(R.id.point_change_text);
		linkView = (LinkView)findViewById(R.id.home_linkview);
		backImg = (ImageView)findViewById(R.id.btn_back);
		backImg.setVisibility(View.GONE);
	}

	@Override
	protected void viewSetClickListener() {
		mActiveCardText.setOnClickListener(this);
		mMerchantSettingText.setOnClickListener(this);
		mWriteAnnounceText.setOnClickListener(this);
		mMemberCatalogueText.setOnClickListener(this);
		mPointChangeText.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// Read once and kept for later reloads. If readString returns null, string concatenation
		// appends the literal text "null" to the URL.
		sessionId = CommonStore.readString(mContext, "sessionId");
		mUpdateManager = new CheckVersionUpdateManager(mContext);
		linkView.load(ApiServiceManager.ANNOUNCE_ADDRESS_URL+sessionId);
		// The version check is delayed 2000 ms through a Handler on the looper of the thread
		// running getData, so the announcement load starts first.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkUpdate();
			}
		}, 2000);
	}
	
	/**
	 *  检查版本升级
	 */
	protected void checkUpdate(){
		mUpdateManager.checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_card_text:
			UtilOperation.toNewActivityWithStringExtra(mContext, MipcaActivityCapture.class, "scanparams", StatusCode.ACTIVE_CARD_COMMON_PARAMS);
			break;
		case R.id.write_announcement_text:
			// These three screens are opened for a result so onActivityResult can reload the
			// announcement page. The point-change entry below uses plain startActivity, so
			// returning from it never triggers a reload.
			UtilOperation.toNewActivityForResult(mContext, WriteAnnounceActivity.class);
			break;
		case R.id.member_catalogue_text:
			UtilOperation.toNewActivityForResult(mContext, MemberCatalogActivity.class);
			break;
		case R.id.merchant_setting_text:
			UtilOperation.toNewActivityForResult(mContext, MerchantSettingActivity.class);
			break;
		case R.id.point_change_text:
			toPlusSubtractActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//重新加载webview
		if(StatusCode.COMMON_SUCCESS_RESULT_CODE == resultCode){
			linkView.load(ApiServiceManager.ANNOUNCE_ADDRESS_URL+sessionId);
		}
	}
	
	/**
	 *  跳转到积分加减类型选择页面
	 */
	private void toPlusSubtractActivity(){
		Intent intent = new Intent(mContext, SelectAddSubPointTypeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * isExit is handed every key event here, not only back, while the return value consumes only
	 * back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, and leaving the screen goes through UtilOperation.isExit. Other
		// keys get default handling.
		UtilOperation.isExit(keyCode, event, mContext);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
