/*
 * Entry screen of the point flow, offering two choices: typing a phone number opens
 * TelephoneAddSubPointActivity, and scanning opens the capture activity MipcaActivityCapture. The
 * scanner is started with the "scanparams" extra set to StatusCode.ADD_SUB_POINT_COMMON_PARAMS.
 */
package com.mellemex.activity.points;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.activity.qr_codescan.MipcaActivityCapture;
import com.mellemex.base.BaseActivity;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.UtilOperation;

/**
 * 选择加减积分方式UI操作类
 *
 * Screen for choosing how to find the member whose points change: by phone number or by
 * scanning a code.
 */
public class SelectAddSubPointTypeActivity extends BaseActivity {
    private Context mContext;

    private LinearLayout mTelephoneLin;
    private LinearLayout mScanLin;
    private TextView mTextTitle;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_select_type_add_sub_point);
    }

    @Override
    protected void initTitleBar() {
        mTextTitle = (TextView) findViewById(R.id.title_name_text);
        mTextTitle.setText(R.string.select_opera_type);
    }

    /**
     * Nothing is loaded here; the screen only routes to the next step.
     */
    @Override
    protected void getData() {
    }

    @Override
    protected void findViews() {
        mTelephoneLin = (LinearLayout) findViewById(R.id.telephone_point_lin);
        mScanLin = (LinearLayout) findViewById(R.id.scan_point_lin);
    }

    @Override
    protected void viewSetClickListener() {
        mTelephoneLin.setOnClickListener(this);
        mScanLin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.telephone_point_lin:
                // The phone path starts with no extras; the number is entered on the next screen.
                UtilOperation.toNewActivity(mContext, TelephoneAddSubPointActivity.class);
                break;
            case R.id.scan_point_lin:
                // Unlike the phone path, this start carries a value for the capture activity under
                // the key "scanparams".
                UtilOperation.toNewActivityWithStringExtra(mContext, MipcaActivityCapture.class,
                        "scanparams", StatusCode.ADD_SUB_POINT_COMMON_PARAMS);
                break;
            default:
                break;
        }
    }
}
