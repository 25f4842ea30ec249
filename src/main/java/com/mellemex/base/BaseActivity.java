/*
 * Template for every screen. onCreate calls initView, initTitleBar, findViews,
 * viewSetClickListener and getData in that order, so a subclass must call setContentView in
 * initView before any findViewById.
 */
package com.mellemex.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mellemex.R;

/**
 * 所有界面的基类：依次初始化布局、标题栏、控件、监听和数据
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitleBar();
		findViews();
		// 标题栏的返回按钮默认关闭当前界面，界面可在viewSetClickListener中设置自己的监听
		View backView = findViewById(R.id.btn_back);
		// The back listener is set before viewSetClickListener, so a subclass may replace it;
		// layouts without btn_back skip it.
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		viewSetClickListener();
		// getData runs last, so it can fill views that were found and wired earlier.
		getData();
	}

	protected abstract void initView();

	protected abstract void initTitleBar();

	protected abstract void findViews();

	protected abstract void viewSetClickListener();

	protected abstract void getData();
}
