/*
 * Shows a centered dialog with a title, a detail text and buttons, and hands every button click to
 * a caller-supplied listener. The constructor inflates the layout up front, and onCreate later
 * attaches it, fills the texts, wires the buttons and sizes the window. The five-argument
 * constructor uses the update layout with a single close button. The six-argument constructor uses
 * the common layout, and with true it wires both an ok and a cancel button.
 */
package com.mellemex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mellemex.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private View customView;
    private MyDialogListener listener;
    private boolean isTwoBtn;
    private String detailStr;
    private Button okBtn;
    private Button cancleBtn;
    private String titleStr = "";
    private TextView titleText;
    private TextView detailText;

    public CommonDialog(Context context, int themeResId, String title,String detailStr, MyDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.detailStr=detailStr;
        this.titleStr = title;
        // The cast throws if the context is not an Activity; the Activity is needed later for its
        // WindowManager when sizing the window.
        mContext = (Activity) context;
        customView = getLayoutInflater().inflate(R.layout.activity_update_dialog, null);
    }

    public CommonDialog(Context context, int themeResId, String title, String detailStr, MyDialogListener listener, boolean isTwobtn) {
        super(context, themeResId);
        this.listener = listener;
        this.titleStr = title;
        this.detailStr = detailStr;
        this.mContext = (Activity) context;
        this.isTwoBtn = isTwobtn;
        customView = getLayoutInflater().inflate(R.layout.activity_common_dialog, null);
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
        // isTwoBtn keeps its default of false for the five-argument constructor, so that dialog
        // takes the single-button path and looks up closeBtn.
        if(isTwoBtn){
            initCommontView();
        }else {
            initViews();
        }
        initDialogView();
    }

    private void initViews() {
        detailText = (TextView) findViewById(R.id.detailText);
        titleText = (TextView) findViewById(R.id.titleText);
        detailText.setText(detailStr);
        titleText.setText(titleStr);
        okBtn = (Button) findViewById(R.id.closeBtn);
        okBtn.setOnClickListener(this);
    }

    private void initCommontView() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(titleStr);
        detailText = (TextView) findViewById(R.id.detailText);
        detailText.setText(detailStr);
        okBtn = (Button) findViewById(R.id.okBtn);
        cancleBtn = (Button) findViewById(R.id.cancleBtn);
        okBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        cancleBtn.setBackgroundResource(R.drawable.dialog_btn_left);
        okBtn.setBackgroundResource(R.drawable.dialog_btn_right);
    }

    private void initDialogView() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mContext.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // For a display 1080 pixels wide the dialog becomes 1000 pixels wide; the height is left
        // as the window already had it.
        p.width = d.getWidth() - 80;    //宽度设置为屏幕宽度减80
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
            // Both buttons reach the same listener, which must tell them apart by the view's id;
            // nothing here dismisses the dialog.
            listener.onClick(v);
     }
    public interface MyDialogListener {
        public void onClick(View v);
     }
}
