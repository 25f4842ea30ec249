/*
 * Member catalogue screen. On setup, MemberCatalogListAdapter fills the list itself through
 * getMemberCatalogList, which is handed the ListView. Two title/search actions are wired up. The
 * right title slot opens the QR scan screen with ADD_SUB_POINT_COMMON_PARAMS. The search button
 * takes the phone text, validates it like the other screens, hides the keyboard and queries
 * SearchCardInfoManager.getCardInfo with the fixed extra arguments "" and "0".
 */
package com.mellemex.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.activity.qr_codescan.MipcaActivityCapture;
import com.mellemex.adapter.MemberCatalogListAdapter;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.SearchCardInfoManager;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

/**
 * @类名:MemberCatalogActivity
 */
public class MemberCatalogActivity extends BaseActivity {

	private Context mContext;
	private TextView mScanText, mTextTitle, mSearchText;
	private SearchCardInfoManager mCardManager;
	private EditText mTelephoneEdit;
	private String mTelephone;
	private MemberCatalogListAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_member_catalog);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.member_catalogue);
	}

	@Override
	protected void findViews() {
		mTelephoneEdit = (EditText) findViewById(R.id.search_text_edit);
		mScanText = (TextView) findViewById(R.id.title_right_opera_img_text);
		mSearchText = (TextView) findViewById(R.id.customer_data_search_text);
		mListView = (ListView) findViewById(R.id.common_listview);
		// The shared title bar's right slot is shown here and used as the scan entry handled in
		// onClick.
		mScanText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getData() {
		mCardManager = new SearchCardInfoManager(mContext);
		mAdapter = new MemberCatalogListAdapter(mContext);
		// The adapter receives the ListView directly; this activity never calls setAdapter itself.
		mAdapter.getMemberCatalogList(mListView);
	}

	@Override
	protected void viewSetClickListener() {
		mScanText.setOnClickListener(this);
		mSearchText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_opera_img_text: // 扫描二维码
			UtilOperation.toNewActivityWithStringExtra(mContext, MipcaActivityCapture.class, "scanparams", StatusCode.ADD_SUB_POINT_COMMON_PARAMS);
			break;
		case R.id.customer_data_search_text: // 查询事件
			// The text is taken without trimming, unlike the other phone screens, so surrounding
			// spaces reach the checks and getCardInfo exactly as typed.
			mTelephone = mTelephoneEdit.getText().toString();
			commitTelephone();
			break;
		default:
			break;
		}
	}

	/**
	 * 电话使用严格的校验规则
	 */
	private void commitTelephone() {
		if (StringHelper.isEmpty(mTelephone)) {
			ToastUtil.makeShortText(mContext, getString(R.string.login_user_text));
		} else if (!StringHelper.isMobileNumber(mTelephone)) {
			ToastUtil.makeShortText(mContext, getString(R.string.login_user_error));
		} else {
			// The keyboard is hidden only once both checks pass, so it stays open while the user
			// corrects the input.
			UtilOperation.hideSoftInput(mContext);
			mCardManager.getCardInfo(mTelephone, "", "0", mContext);
		}
	}
}
