/*
 * Screen that shows photo folders in a grid backed by FolderAdapter, with a cancel button that
 * closes it. It adds itself to PublicWay.activityList so that WriteAnnounceManager.onFinish can
 * close it after a successful publish. Layout, widget ids and strings are looked up by name
 * through Res.
 */
package com.mellemex.photo.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mellemex.base.BaseActivity;
import com.mellemex.photo.adapter.FolderAdapter;
import com.mellemex.photo.utils.PublicWay;
import com.mellemex.photo.utils.Res;

public class ImageFile extends BaseActivity {
    private Context mContext;
    private TextView titleText;
    private Button bt_cancel;
    private GridView mGridView;
    private FolderAdapter folderAdapter;


    @Override
    protected void initView() {
        mContext = this;
        // Registration happens before the layout is set, so the screen can be closed through the
        // shared list even if the later setup fails.
        PublicWay.activityList.add(this);
        setContentView(Res.getLayoutID("plugin_camera_image_file"));
    }

    @Override
    protected void initTitleBar() {
        titleText = (TextView) findViewById(Res.getWidgetID("headerTitle"));
        titleText.setText(Res.getString("photo"));
    }

    @Override
    protected void findViews() {

        bt_cancel = (Button) findViewById(Res.getWidgetID("cancel"));
        mGridView = (GridView) findViewById(Res.getWidgetID("fileGridView"));
    }

    @Override
    protected void viewSetClickListener() {
    }

    @Override
    protected void getData() {
        // initValue uses bt_cancel and mGridView, so findViews must have run before this.
        initValue();
    }

    @Override
    public void onClick(View v) {
    }

    private void initValue() {
        folderAdapter = new FolderAdapter(this);
        bt_cancel.setOnClickListener(new CancelListener());
        mGridView.setAdapter(folderAdapter);
    }


    /**
     * Back closes the screen and stops here; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Cancel only closes this screen and leaves its PublicWay.activityList entry in place until
     * onFinish clears the list.
     */
    private class CancelListener implements View.OnClickListener {// 取消按钮的监听
        @Override
        public void onClick(View v) {
            finish();
        }

    }

}
