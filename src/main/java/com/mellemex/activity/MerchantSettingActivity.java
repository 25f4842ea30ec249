/*
 * Merchant settings screen. It requests the merchant's stored details through
 * MerchantSettingManager.getMerchantInfo and, on success, fills the name and address fields and
 * the service-number text. The right title-bar text acts as the save button. Saving requires a
 * non-empty name and address, hides the keyboard, then calls saveMerchantInfo. When loading fails,
 * the fields are simply left as they are.
 */
package com.mellemex.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.bean.MerchantInfoBean;
import com.mellemex.manager.MerchantSettingManager;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

/**
 * @类名:MerchantSettingActivity
 * 
 */
public class MerchantSettingActivity extends BaseActivity {

	private TextView mTextTitle;
	private Context mContext;
	private String mName,mAddress,mTelephone;
	private MerchantSettingManager mMerchantManager;
	private TextView mServiceNoText;
	private EditText mMerchantNameEdit,mMerchantAddressEdit;
	private TextView mSaveText;   //保存按钮
	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_merchant_setting);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView)findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.merchant_setting);
	}

	@Override
	protected void findViews() {
		mServiceNoText = (TextView)findViewById(R.id.merchant_service_number_text);
		mMerchantNameEdit = (EditText)findViewById(R.id.merchant_name_edit);
		mMerchantAddressEdit = (EditText)findViewById(R.id.merchant_address_edit);
		// The shared title bar's right text view is reused as the save button; its id is the one
		// matched in onClick.
		mSaveText = (TextView)findViewById(R.id.title_right_opera_text);
		mSaveText.setVisibility(View.VISIBLE);
		mSaveText.setText(getString(R.string.save_text));
	}

	@Override
	protected void getData() {
		mMerchantManager = new MerchantSettingManager(mContext);
		//初始化数据
		getMerchantInfo();
	}
	
	/**
	 *  方法：获取商家资料回调
	 */
	private void getMerchantInfo(){
		mMerchantManager.getMerchantInfo(mTelephone, new MerchantSettingManager.GetMerchantInfoListener() {
			
			@Override
			public void onSuccess(MerchantInfoBean bean) {
				// The callback overwrites both edit fields, so anything typed before the response
				// arrives is replaced.
				mMerchantNameEdit.setText(bean.getMerchantName());
				mMerchantAddressEdit.setText(bean.getAddress());
				mServiceNoText.setText(bean.getTelephone());
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}

	@Override
	protected void viewSetClickListener() {
		mSaveText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_opera_text:
			// The values are read untrimmed at tap time, so the checks see exactly what was typed.
			mName = mMerchantNameEdit.getText().toString();
			mAddress = mMerchantAddressEdit.getText().toString();
			commitMerchantInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  校验商家名称和地址后保存
	 */
	private void commitMerchantInfo(){
		// Name is checked before address, so when both are empty only the name prompt appears.
		if(StringHelper.isEmpty(mName)){
			ToastUtil.makeShortText(mContext, getString(R.string.input_merchant_name));
			return;
		}
		if(StringHelper.isEmpty(mAddress)){
			ToastUtil.makeShortText(mContext, getString(R.string.input_merchant_address));
			return;
		}
		UtilOperation.hideSoftInput(mContext);
		// Nothing here refreshes or closes the screen after saving; the edited values stay in the
		// fields.
		mMerchantManager.saveMerchantInfo(mName,mAddress);
	}
}
