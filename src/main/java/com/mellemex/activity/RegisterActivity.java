/*
 * Collects a phone number, password and SMS verification code for sign-up. One TextWatcher on all
 * three fields re-evaluates both buttons after every edit: the get-code button needs an
 * 11-character number, and the submit button also needs a non-blank code and password. Get-code
 * validates the number and then hands it to CountDownManager. Submit shows a loading dialog and
 * passes the raw fields to RegisterManager. Both managers are created in getData, so the click
 * handlers rely on getData having run.
 */
package com.mellemex.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.CountDownManager;
import com.mellemex.manager.RegisterManager;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

public class RegisterActivity extends BaseActivity {

	private Context mContext;
	private EditText reg_user_name, mPassWord, mGetPhoneCode;
	private Button mCommitRegister, mGetCode;
	private CountDownManager mCountDownManager;
	private ImageView backImg;
	private TextView mTitleText;
	/**
	 * Last values read from the fields; textUserName is re-read on both actions, so getCode always
	 * uses the number just validated.
	 */
	private String textUserName = "";
	private String pass = "";
	private String mVerifyCode = "";
	private RegisterManager mRegiManager;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findViews() {
		reg_user_name = (EditText) findViewById(R.id.userNameEdit);
		mPassWord = (EditText) findViewById(R.id.userPasswordEdit);
		mGetPhoneCode = (EditText) findViewById(R.id.verifyCodeEdit);
		mGetCode = (Button) findViewById(R.id.get_send_code);
		mCommitRegister = (Button) findViewById(R.id.commit_register);
		backImg = (ImageView) findViewById(R.id.btn_back);
		// The back arrow is hidden; on this screen leaving goes through onKeyDown instead.
		backImg.setVisibility(View.GONE);
	}

	@Override
	protected void initTitleBar() {
		mTitleText = (TextView) findViewById(R.id.title_name_text);
		mTitleText.setText(getString(R.string.user_register));
	}

	@Override
	protected void viewSetClickListener() {
		mCommitRegister.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mPassWord.addTextChangedListener(mWatch);
		mGetPhoneCode.addTextChangedListener(mWatch);
		reg_user_name.addTextChangedListener(mWatch);
	}

	@Override
	protected void getData() {
		mRegiManager = new RegisterManager(mContext);
		mCountDownManager = new CountDownManager();
	}
	// 验证手机是否合法
	private void identiPhoneNum() {
		textUserName = reg_user_name.getText().toString().trim();
		// Passing the watcher's length test is not enough: "1234567890a" has 11 characters and
		// enables the button, but StringHelper.isMobileNumber decides whether a code is requested.
		if (!StringHelper.isMobileNumber(textUserName)) {
			ToastUtil.makeLongText(mContext, R.string.login_user_error);
		} else {
			UtilOperation.hideSoftInput(mContext);
			getCode();
		}
	}

	// 获取验证码
	private void getCode() {
		// Receives the button along with the number, so the countdown can act on the button it was
		// started from.
		mCountDownManager.startCountDown(mContext, mGetCode, textUserName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_send_code:
			identiPhoneNum();
			break;
		case R.id.commit_register:
			UtilOperation.hideSoftInput(mContext);
			identifierPwd();
			break;
		}
	}

	// 提交用户注册信息
	private void identifierPwd() {
		UtilOperation.hideSoftInput(mContext);
		textUserName = reg_user_name.getText().toString().trim();
		// Unlike the name, password and code are not trimmed, so surrounding spaces are submitted
		// as typed; the watcher trims only for its emptiness check.
		pass = mPassWord.getText().toString();
		mVerifyCode = mGetPhoneCode.getText().toString();
		// The dialog is opened before the request, and nothing in this class closes it.
		MyDialog.onCreateDialog(mContext, getString(R.string.loading));//显示进度框；
		mRegiManager.registerNewUser(textUserName,pass, mVerifyCode, mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the default back handling never runs; other keys get default
		// handling. Each key goes to UtilOperation.isExit first.
		UtilOperation.isExit(keyCode, event, mContext);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	TextWatcher mWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String userNameStr = reg_user_name.getText().toString().trim();
			String idetifyCode = mGetPhoneCode.getText().toString().trim();
			String pwdStr = mPassWord.getText().toString().trim();
			// Only the length is checked here, so any 11 characters enable the get-code button.
			if (userNameStr.length() == 11) {
				mGetCode.setEnabled(true);
			} else {
				mGetCode.setEnabled(false);
			}
			// Example: a name of 11 characters, code "1234" and password "   " keeps submit
			// disabled, because the trimmed password is empty.
			if ((userNameStr.length() == 11 && !StringHelper.isEmpty(idetifyCode)) && !StringHelper.isEmpty(pwdStr)) {
				// The background drawable is swapped together with the enabled state so the button
				// looks disabled when it is.
				mCommitRegister.setBackgroundResource(R.drawable.login_btn_selector);
				mCommitRegister.setEnabled(true);
			} else {
				mCommitRegister.setBackgroundResource(R.drawable.button_shape_pressed);
				mCommitRegister.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
