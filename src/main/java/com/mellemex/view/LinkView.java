/*
 * A WebView that loads a page only when an active network exists, and sets up zoom, overview mode
 * and JavaScript just before loading. Its client keeps every followed link inside this view and
 * ties a progress dialog to page loading. onPageStarted opens the dialog once, and onPageFinished
 * or onReceivedError closes it. mIsGettingData is the shared flag that keeps redirects from
 * stacking dialogs.
 */
package com.mellemex.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class LinkView extends WebView{
	protected boolean mIsGettingData;
    private ProgressDialog dialog;
    private WebViewClient mWebViewClient = new WebViewClient()
    {
        // 当点击链接时,又会被拦截到这里
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	// Returning true tells the WebView the app has handled the link; a null or empty url
        	// is simply dropped.
        	if(url!=null&&!"".equals(url)) {
        		view.loadUrl(url);		
			}
            return true;
        }

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			onfinishDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			//开始loading
            if (!mIsGettingData) {
                // Set before the dialog is shown, so repeated onPageStarted calls such as
                // redirects reuse one dialog; onfinishDialog clears it.
                mIsGettingData = true;
                onCreateDialog();
            }
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onfinishDialog();
		}
    };
    
    
    public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	public void load(String url) {
		ConnectivityManager connectivityManager = (ConnectivityManager)  getContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo		net = connectivityManager.getActiveNetworkInfo();
		// With no active network only a toast is shown; settings and clients are left untouched
		// and nothing loads.
		if (net==null) {
			Toast.makeText(getContext(), "请检查网络连接！",Toast.LENGTH_SHORT).show();
		}else {		
		WebSettings webSettings = getSettings();				
		webSettings.setBuiltInZoomControls(true);//支持放大、缩小按钮
		webSettings.setLoadWithOverviewMode(true);//自适应屏幕的大小
		webSettings.setSavePassword(false);//不保存用户密码		
		webSettings.setAllowFileAccess(true);		
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		// The client is attached only here, so pages loaded through plain loadUrl before load()
		// get no dialog.
		setWebViewClient(mWebViewClient);
		loadUrl(url);
		}
		
	}
	public void onCreateDialog() {
	    dialog = new ProgressDialog(getContext());
	    dialog.setMessage("请稍候……");
	    dialog.setIndeterminate(true);
	    // If the user cancels, the flag stays set until the page finishes or fails, so no new
	    // dialog appears meanwhile.
	    dialog.setCancelable(true);
	    dialog.show();
	}
	public void onfinishDialog(){
		mIsGettingData = false;
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
