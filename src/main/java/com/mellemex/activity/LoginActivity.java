/*
 * Login screen. It pre-fills the phone field from the stored "telephone" value, then keeps the
 * login button enabled only while the trimmed phone text is 11 characters long and the password is
 * not empty. A button tap or the keyboard Go/Enter action runs the same validation, and only input
 * that passes it shows a progress dialog and calls LoginManager.login. The register link opens
 * RegisterActivity and closes this screen.
 */
package com.mellemex.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.LoginManager;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

/**
 * 
 * @类名:LoginActivity
 * 
 */
public class LoginActivity extends BaseActivity {

	private TextView mRegister,mTextTitle;
	private EditText mUserName;
	private EditText mPassWord;
	private Button loginBtn;
	private LoginManager mLoginManager;
	private String userName, usePwd;
	private Context mContext;
	private ImageView backImg;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView)findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.login_text);
	}

	@Override
	protected void findViews() {
		mRegister = (TextView) findViewById(R.id.registerText);
		mUserName = (EditText) findViewById(R.id.userNameEdit);
		mPassWord = (EditText) findViewById(R.id.login_user_pass);
		loginBtn = (Button) findViewById(R.id.login_btn);
		backImg = (ImageView)findViewById(R.id.btn_back);
		backImg.setVisibility(View.GONE);
	}

	@Override
	protected void viewSetClickListener() {
		mRegister.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// The same watcher is on both fields, so an edit in either one re-evaluates both for the
		// button state.
		mUserName.addTextChangedListener(mWatch);
		mPassWord.addTextChangedListener(mWatch);
		// Editor actions reach identifierIsNull directly, so the keyboard can submit even while
		// the button is disabled.
		mPassWord.setOnEditorActionListener(mOnEditorListener);
	}
	
	@Override
	protected void getData() {
		// This local variable shadows the userName field, which stays unset until identifierIsNull
		// runs.
		String userName = CommonStore.readString(mContext, "telephone");
		if(!StringHelper.isEmpty(userName)){
			mUserName.setText(userName);
			// The cursor is placed after the pre-filled number so that typing appends to it.
			mUserName.setSelection(userName.length());
		}
		mLoginManager = new LoginManager(mContext);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			UtilOperation.hideSoftInput(mContext);
			identifierIsNull();
			break;
		case R.id.registerText:
			UtilOperation.toNewActivity(mContext, RegisterActivity.class);
			LoginActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 校验账号密码，通过后显示进度框并登陆
	 */
	private void identifierIsNull() {
		userName = mUserName.getText().toString().trim();
		usePwd = mPassWord.getText().toString().trim();
		// The phone format is checked before the password, so with both wrong only the phone
		// message is shown.
		if (!StringHelper.isMobileNumber(userName)) {
			ToastUtil.makeLongText(mContext, getString(R.string.login_user_error));
		}else if (StringHelper.isEmpty(usePwd)) {
			ToastUtil.makeLongText(mContext, getString(R.string.login_user_pass));
		} else {
			// The soft keyboard is hidden again here because the keyboard-action path arrives
			// without the hide call that the button path makes.
			UtilOperation.hideSoftInput(mContext);
			MyDialog.onCreateDialog(mContext, getString(R.string.login_account));
			login();
		}
	}
	
	
	/**
	 *  方法:账号密码输入的监听
	 */
	TextWatcher mWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String userNameStr = mUserName.getText().toString().trim();
			String pwdStr = mPassWord.getText().toString().trim();
			// Only the length is tested while typing; for example, "1381234567" (10 characters)
			// disables the button. The full isMobileNumber check runs only on submit.
			if (userNameStr.length() != 11 || StringHelper.isEmpty(pwdStr)) {
				loginBtn.setBackgroundResource(R.drawable.button_shape_pressed);
				loginBtn.setEnabled(false);
			} else if (userNameStr.length() == 11
					&& !StringHelper.isEmpty(pwdStr)) {
				loginBtn.setBackgroundResource(R.drawable.login_btn_selector);
				loginBtn.setEnabled(true);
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

	/**
	 * 监听软键盘登陆
	 */
	private TextView.OnEditorActionListener mOnEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// event is null for pure IME actions, so Enter is matched only when a key event is
			// present; returning true consumes the action.
			if (actionId == EditorInfo.IME_ACTION_GO
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				identifierIsNull();
				return true;
			}
			return false;
		}
	};

	/**
	 * 方法：登陆
	 */
	private void login() {
		mLoginManager.login(userName, usePwd, mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down goes to isExit. Back is consumed; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// isExit is reached only for back key-down events, not for other keys.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				UtilOperation.isExit(keyCode, event, mContext);
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
