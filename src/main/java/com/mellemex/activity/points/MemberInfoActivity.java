/*
 * Displays one member card passed in as the serializable "cardbean" extra and keeps a local copy
 * of its available points. Tapping the points row starts AddSubstractPointActivity for a result,
 * passing that balance and the phone number. onActivityResult then adjusts the shown balance from
 * the returned "type" and "point" extras without reloading the card. The title bar's right text
 * becomes a reminder action that, after a confirm dialog, asks SearchCardInfoManager to send a
 * reminder for the card number.
 */
package com.mellemex.activity.points;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.bean.CardInfoBean;
import com.mellemex.manager.SearchCardInfoManager;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

/**
 * 会员卡信息UI操作类
 *
 * Shows one member card's number, name, phone and available points, and opens point changes
 * and message reminders.
 */
public class MemberInfoActivity extends BaseActivity {
    private Context mContext;

    private TextView mTextTitle;
    private TextView mCardNoText;
    private TextView mPointRemind;//积分提醒控件
    private TextView mNameText;
    private TextView mTelephoneText;
    private TextView mAvilablePointText;
    private LinearLayout mPointOperaLine;

    private CardInfoBean mCardBean;
    private SearchCardInfoManager mCardManager;
    private String mTelephone;
    private int mAvalablePoint;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_member_info);
    }

    @Override
    protected void initTitleBar() {
        mTextTitle = (TextView) findViewById(R.id.title_name_text);
        mTextTitle.setText(R.string.member_info);
    }

    @Override
    protected void findViews() {
        mCardNoText = (TextView) findViewById(R.id.card_no_text);
        mPointRemind = (TextView) findViewById(R.id.title_right_opera_text);
        mNameText = (TextView) findViewById(R.id.name_text);
        mTelephoneText = (TextView) findViewById(R.id.telephone_text);
        mAvilablePointText = (TextView) findViewById(R.id.available_point_text);
        mPointOperaLine = (LinearLayout) findViewById(R.id.point_opera_line);

        // The shared title bar's right-side text is reused here as the point reminder button and
        // made visible for this screen.
        mPointRemind.setText(getString(R.string.point_remind));
        mPointRemind.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getData() {
        mCardManager = new SearchCardInfoManager(mContext);

        // getData fills views found in findViews, so it relies on findViews having run first.
        mCardBean = (CardInfoBean) getIntent().getSerializableExtra("cardbean");

        // Any exception while filling the fields, such as a missing bean, is swallowed, leaving
        // the remaining fields empty and the balance at 0.
        try {
            mCardNoText.setText(mCardBean.getCardNO());
            mNameText.setText(mCardBean.getNickname());
            mTelephone = mCardBean.getTelephone();
            mTelephoneText.setText(mTelephone);
            mAvalablePoint = mCardBean.getPointsCur();
            mAvilablePointText.setText(String.valueOf(mAvalablePoint));
        } catch (Exception e) {
        }
    }

    @Override
    protected void viewSetClickListener() {
        mPointOperaLine.setOnClickListener(this);
        mPointRemind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.point_opera_line:
                // The balance passed on is the locally adjusted one, so after earlier changes on
                // this screen the next subtraction limit uses the updated value.
                UtilOperation.toNewActivityWithIntStringExtraForResult(mContext, AddSubstractPointActivity.class,
                        "curPoint", mAvalablePoint, "phone", mTelephone);
                break;
            case R.id.title_right_opera_text:
                MyDialog.confirmAndCancleCommonDialog(mContext,
                        mContext.getString(R.string.reform_text),
                        mContext.getString(R.string.msg_remind_dialog),
                        true, new MyDialog.CommitConfiListener() {

                            @Override
                            public void onClik() {
                                // The reminder is sent from the dialog's confirm callback, not
                                // directly on the tap.
                                sendMsgRemind();
                            }
                        });
            default:
                break;
        }
    }

    /**
     * 发送提醒信息显示逻辑
     */
    private void sendMsgRemind() {
        mCardManager.sendMsgRemind(mCardBean.getCardNO(), mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success result code changes the balance shown here; any other result leaves it as it is.
        if (resultCode == StatusCode.COMMON_SUCCESS_RESULT_CODE) {
            // The point extra arrives as a string; an empty or missing one counts as 0, leaving
            // the balance unchanged.
            String type = data.getStringExtra("type");
            String point = data.getStringExtra("point");
            int pointInt = 0;

            if (!StringHelper.isEmpty(point)) {
                pointInt = Integer.parseInt(point);
            }

            // Any type other than ADD_POINT subtracts: with 120 shown and a returned subtract of
            // 30, the balance becomes 90.
            if (StatusCode.ADD_POINT.equals(type)) {
                mAvalablePoint = mAvalablePoint + pointInt;
                mAvilablePointText.setText(String.valueOf(mAvalablePoint));
            } else {
                mAvalablePoint = mAvalablePoint - pointInt;
                mAvilablePointText.setText(String.valueOf(mAvalablePoint));
            }

        }
    }
}
