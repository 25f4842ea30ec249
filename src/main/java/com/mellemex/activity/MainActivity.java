/*
 * Start-up screen with no controls. After a 1500 ms delay it asks UtilOperation.isLoginedAndFinish
 * whether the session is valid, and only when it is does it create a LoginManager and call
 * sessionLogin.
 */
package com.mellemex.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.LoginManager;
import com.mellemex.utils.UtilOperation;

/**
 * 
 * @类名:MainActivity
 * 
 */
public class MainActivity extends BaseActivity {

	private Context mContext;
	private LoginManager mLoginManager;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void viewSetClickListener() {

	}

	@Override
	protected void getData() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loginAccount();
			}
		}, 1500);
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 *  自动判断是否需要重新登陆，rtn true:为有效的session,false:为无效的session
	 */
	protected void loginAccount(){
		boolean rtn = UtilOperation.isLoginedAndFinish(mContext);
		if(rtn){
			// The manager is created only on the valid-session branch, so mLoginManager stays null
			// otherwise.
			mLoginManager = new LoginManager(mContext);
			mLoginManager.sessionLogin();
		}
	}
}
