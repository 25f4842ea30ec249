/*
 * Drives the send-code button for an SMS verification code. startCountDown disables the button,
 * asks RegisterManager to send the code and starts a one-second Timer. Each tick posts the current
 * count to a Handler, which updates the button text. When the count reaches 0, the Handler
 * restores the button and cancels the timer.
 */
package com.mellemex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.mellemex.R;
import com.mellemex.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码：发送后每次点击进行60秒倒计时间
 * */
public class CountDownManager {
	private Context mContext;
	private Button mBtnView;
	private RegisterManager mRegiManager;
	private String telephone;
	private int count = Constants.REGISTER_CODE_TIME;
	private Timer timer;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Resetting count lets a later startCountDown begin from the full time again.
				count = Constants.REGISTER_CODE_TIME;
				timer.cancel();
				mBtnView.setEnabled(true);
				mBtnView.setText(mContext.getString(R.string.send_code));
			} else if (msg.what > 0 && msg.what < Constants.REGISTER_CODE_TIME) {
				int time = msg.what;// 自定义显示倒计时的格式
				// 设置按钮为灰色，这时是不会响应点击事件的
				mBtnView.setEnabled(false);
				if (time > 0 && time < 10) {
					mBtnView.setText(String.format(
							mContext.getString(R.string.left_second_text),
							"0" + time));
				} else {
					mBtnView.setText(String.format(
							mContext.getString(R.string.left_second_text), time));
				}
			}
		}
	};

	public void startCountDown(Context context, Button btnview,
			String telephone) {
		mContext = context;
		mBtnView = btnview;
		this.telephone = telephone;
		mRegiManager=new RegisterManager(mContext);
		initView();
		initTimer();
	}

	private void initView() {
		mBtnView.setEnabled(false);// 按钮不可点击
		mRegiManager.getVerifyCode(telephone, mContext);
	}

	private void initTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement sends the value before lowering it, so the messages run N, N-1,
				// down to 0 at one-second intervals, starting immediately.
				handler.sendEmptyMessage(count--);
			}
		}, 0, 1000);
	}
}
