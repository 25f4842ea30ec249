/*
 * Screen for activating one card: it shows the card number passed in the launching intent, then
 * checks the phone number and name typed by the user before sending all three to
 * ActiveCardManager.activeCard. Each check shows a short toast and stops at the first failure, so
 * at most one message appears per tap.
 */
package com.mellemex.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.ActiveCardManager;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;

/**
 * @类名:ActiveCardActivity
 * 
 */
public class ActiveCardActivity extends BaseActivity {

	private TextView mTextTitle;
	private TextView mCardNoText;
	private EditText mTelephoneEdit,mNameEdit;
	private Button mActiveBtn;
	private String mCardNo,mTelephone,mName;
	private Context mContext;
	private ActiveCardManager mActiveCardManager;
	
	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_active_card);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView)findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.activie_card);
	}

	@Override
	protected void findViews() {
		mActiveBtn = (Button)findViewById(R.id.active_confirm_btn);
		mCardNoText = (TextView)findViewById(R.id.card_no_text);
		mTelephoneEdit = (EditText)findViewById(R.id.active_telephone_edit);
		mNameEdit = (EditText)findViewById(R.id.active_name_edit);
	}

	@Override
	protected void getData() {
		// getStringExtra gives null when the "cardno" extra is missing, and that null is shown and
		// later passed to activeCard unchanged. mCardNoText must already be bound by findViews.
		mCardNo = getIntent().getStringExtra("cardno");
		mCardNoText.setText(mCardNo);
		mActiveCardManager = new ActiveCardManager(mContext);
	}

	@Override
	protected void viewSetClickListener() {
		mActiveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_confirm_btn:
			commitTelephone();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  电话使用严格的校验规则
	 */
	private void commitTelephone(){
		// Both inputs are trimmed, so input made only of spaces counts as empty and gets the
		// "enter" message.
		mTelephone = mTelephoneEdit.getText().toString().trim();
		mName = mNameEdit.getText().toString().trim();
		if(StringHelper.isEmpty(mTelephone)){
			ToastUtil.makeShortText(mContext, getString(R.string.login_user_text));
			return;
		}
		// The format check runs only after the empty check, so blank input gets the prompt message
		// rather than the error message.
		if(!StringHelper.isMobileNumber(mTelephone)){
			ToastUtil.makeShortText(mContext, getString(R.string.login_user_error));
			return;
		}
		if(StringHelper.isEmpty(mName)){
			ToastUtil.makeShortText(mContext, getString(R.string.input_nickname));
			return;
		}
		mActiveCardManager.activeCard(mCardNo,mTelephone,mName,mContext);
	}
}
