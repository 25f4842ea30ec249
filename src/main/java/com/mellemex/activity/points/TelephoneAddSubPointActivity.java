/*
 * Reads a phone number typed by the user and checks that it is present and has mobile-number form.
 * Only then does it ask SearchCardInfoManager.getCardInfo for the matching card. The manager is
 * built in getData and used in commitTelephone. onClick copies the field text into mTelephone just
 * before each check, so the check sees the current entry.
 */
package com.mellemex.activity.points;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.SearchCardInfoManager;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

/**
 * 手机号操作积分界面UI控制类
 *
 * Looks up a member card by phone number before points are changed.
 */
public class TelephoneAddSubPointActivity extends BaseActivity {
    private Context mContext;

    private EditText mTelephoneEdit;
    private Button mAddSubPointBtn;
    private TextView mTextTitle;

    private String mTelephone;
    private SearchCardInfoManager mCardManager;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_telephone_add_sub_point);
    }

    @Override
    protected void initTitleBar() {
        mTextTitle = (TextView) findViewById(R.id.title_name_text);
        mTextTitle.setText(R.string.telephone_add_sub_point);
    }

    @Override
    protected void getData() {
        mCardManager = new SearchCardInfoManager(mContext);
    }

    @Override
    protected void findViews() {
        mTelephoneEdit = (EditText) findViewById(R.id.add_sub_telephone_edit);
        mAddSubPointBtn = (Button) findViewById(R.id.add_sub_confirm_btn);
    }

    @Override
    protected void viewSetClickListener() {
        mAddSubPointBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_sub_confirm_btn:
                // The text is not trimmed, so a number with surrounding spaces is passed to
                // isMobileNumber as typed.
                mTelephone = mTelephoneEdit.getText().toString();
                commitTelephone();
                break;
            default:
                break;
        }
    }

    /**
     * 提交手机号逻辑处理
     */
    private void commitTelephone() {
        // Empty input and a malformed number get separate messages, and both stop before any
        // request.
        if (StringHelper.isEmpty(mTelephone))
            ToastUtil.makeShortText(mContext,
                    getString(R.string.login_user_text));
        else if (!StringHelper.isMobileNumber(mTelephone))
            ToastUtil.makeShortText(mContext,
                    getString(R.string.login_user_error));
        else {
            UtilOperation.hideSoftInput(mContext);
            // Passes an empty string and "0" alongside the phone number; only the phone number
            // comes from this screen.
            mCardManager.getCardInfo(mTelephone, "", "0", mContext);
        }
    }

}
