/*
 * Shows one web page in a LinkView, taking the page title and URL from the launching intent's
 * "title" and "url" extras.
 */
package com.mellemex.activity;

import android.view.View;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.view.LinkView;

/**
 * 
 * @类名:LinkActivity
 * 
 */
public class LinkActivity extends BaseActivity{

	private LinkView linkView;
	private TextView mTextTitle;
	private String url;    
	private String mTitle;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_link);
		// linkView is bound here while the title view is bound in findViews, and getData needs
		// both to be set.
		linkView = (LinkView)findViewById(R.id.web);
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void findViews() {
		mTextTitle = (TextView)findViewById(R.id.title_name_text);
	}

	@Override
	protected void viewSetClickListener() {
		
	}

	@Override
	protected void getData() {
		try {
			mTitle = getIntent().getStringExtra("title");
			// getExtras() is null when the intent carries no extras, so this throws and is caught
			// below; the title is then never set and nothing is loaded.
			url = getIntent().getExtras().getString("url");
			mTextTitle.setText(mTitle);
			linkView.load(url);
		} catch (Exception e) {
		}
		
	}

}
