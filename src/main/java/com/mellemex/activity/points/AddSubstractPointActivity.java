/*
 * Takes a point amount for one member card from either the add field or the subtract field, checks
 * it, and passes it to SearchCardInfoManager.addSubPoint with the card's phone number. The current
 * balance and the phone number arrive as the "curPoint" and "phone" extras read in getData. The
 * balance is used only to refuse subtractions larger than it. Exactly one of the two fields must
 * be filled, and the chosen amount and its type are kept in fields until the submit call.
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
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

/**
 * 积分加减UI操作类
 *
 * Activity for adding or subtracting points on one member card, opened with the card's current
 * points and phone number.
 */
public class AddSubstractPointActivity extends BaseActivity {
    private Context mContext;

    private EditText mAddPointEdit;
    private EditText mSubPointEdit;
    private Button mAddSubPointBtn;
    private TextView mTextTitle;

    private SearchCardInfoManager mCardManager;
    private String mTelephone;
    private int mAvalablePoint;//当前可用积分
    private int mOperationPoint;//操作积分
    private String mType;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_add_sub_point);
    }

    @Override
    protected void initTitleBar() {
        mTextTitle = (TextView) findViewById(R.id.title_name_text);
        mTextTitle.setText(R.string.point_change);
    }

    @Override
    protected void findViews() {
        mAddSubPointBtn = (Button) findViewById(R.id.add_sub_confirm_btn);
        mAddPointEdit = (EditText) findViewById(R.id.add_point_edit);
        mSubPointEdit = (EditText) findViewById(R.id.sub_point_edit);
    }

    @Override
    protected void getData() {
        mCardManager = new SearchCardInfoManager(mContext);
        // Balance defaults to 0 when the extra is absent, in which case any positive subtraction
        // is refused.
        mAvalablePoint = getIntent().getIntExtra("curPoint", 0);
        mTelephone = getIntent().getStringExtra("phone");

    }

    @Override
    protected void viewSetClickListener() {
        mAddSubPointBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_sub_confirm_btn:
                commitAddSubPoint();
            default:
                break;
        }
    }

    /**
     * 提交加减积分逻辑处理
     */
    private void commitAddSubPoint() {
        String addPoint = mAddPointEdit.getText().toString().trim();
        String subPoint = mSubPointEdit.getText().toString().trim();

        // Both fields empty and both fields filled are each refused with their own message, so the
        // final branch sees exactly one non-empty field.
        if (StringHelper.isEmpty(addPoint) && StringHelper.isEmpty(subPoint)) {
            ToastUtil.makeShortText(mContext,
                    getString(R.string.add_sub_point_error));
        } else if (!StringHelper.isEmpty(addPoint)
                && !StringHelper.isEmpty(subPoint)) {
            ToastUtil.makeShortText(mContext,
                    getString(R.string.add_sub_point_same_error));
        } else {
            // A number too large for an int is refused like a missing one.
            try {
                if (!StringHelper.isEmpty(addPoint)) {
                    mOperationPoint = Integer.parseInt(addPoint);
                    mType = StatusCode.ADD_POINT;
                } else if (!StringHelper.isEmpty(subPoint)) {
                    mOperationPoint = Integer.parseInt(subPoint);
                    mType = StatusCode.SUBTRACT_POINT;

                    // Only subtraction is capped: with 50 available, entering 60 shows the
                    // over-limit message and nothing is sent, while 50 goes through.
                    if (mOperationPoint > mAvalablePoint) {
                        ToastUtil.makeShortText(mContext,
                                getString(R.string.sub_point_over_error));
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                ToastUtil.makeShortText(mContext,
                        getString(R.string.add_sub_point_error));
                return;
            }

            // The keyboard is hidden only once the input has passed every check.
            UtilOperation.hideSoftInput(mContext);
            // The amount is sent as the re-formatted int, so an entry of "007" reaches the manager
            // as "7".
            mCardManager.addSubPoint(mTelephone, mType,
                    String.valueOf(mOperationPoint), mContext);
        }
    }

}
