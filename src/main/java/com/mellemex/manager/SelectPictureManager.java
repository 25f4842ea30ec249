/*
 * Shows a bottom popup offering camera, album or cancel, and helps take and decode a photo. A
 * caller first registers an OnSelectPicListener with selectPicPopWindow, then calls showPopWindow,
 * which inflates a fresh popup and slides it in. Each click dismisses the popup and forwards the
 * choice to the listener; camera and album are allowed only when UtilOperation reports an SD card.
 * selectTakePhoto starts the camera writing to a given file. After the result,
 * takePhotoResultNoCrop decodes that file at reduced size and reports through an
 * OnTakePicResultListener.
 */
package com.mellemex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mellemex.R;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SelectPictureManager implements View.OnClickListener {
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private RelativeLayout parent;
	private View popWindowView;
	private Button mCameraBtn ;
	private Button mAlbumBtn;
	private Button mCancelBtn;
	private Context mContext;
	/**
	 * Must be set through selectPicPopWindow before any popup click, since onClick calls it
	 * without a null check.
	 */
	private OnSelectPicListener onSelectListener;
	
	
	public void showPopWindow(Context context,View parentView){
		this.mContext=context;
		initView();
		showPopView(parentView);
	}
	/**
	 * 设置选择图片方式的监听
	 * 
	 * @param listener
	 */
	public void selectPicPopWindow(OnSelectPicListener listener) {
		onSelectListener=listener;
	}
	private void initView() {
		popWindowView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);//获取pop窗口
		ll_popup = (LinearLayout) popWindowView.findViewById(R.id.ll_popup);
		parent = (RelativeLayout) popWindowView.findViewById(R.id.parent);
		mCameraBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_camera);
		mAlbumBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_Photo);
		mCancelBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_cancel);

		pop = new PopupWindow(mContext);
		pop.setContentView(popWindowView);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets touches outside
		// the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		
		// Taps on the outer parent layout are handled like Cancel.
		parent.setOnClickListener(this);
		mCameraBtn.setOnClickListener(this);
		mAlbumBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}
	/**
	 * 点击更换头像-弹出选择照片的弹出框
	 */
	private void showPopView(View parentView) {
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

		// 这里是位置显示方式,在屏幕的底部
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); 
	}
	/**
	 * 选择调用摄像头拍照
	 * 
	 * @param mContext
	 * @param capfile
	 */
	public void selectTakePhoto(Context mContext, File capfile) {
		// 调用摄像头拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size image to capfile instead of returning a thumbnail.
		// The Activity then receives MEDIA_CAMERA_REQUEST_CODE in onActivityResult and can pass
		// the same file to takePhotoResultNoCrop.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capfile));
		((Activity)mContext).startActivityForResult(intent, StatusCode.MEDIA_CAMERA_REQUEST_CODE);
	}
	/**
	 * 拍照获取图片结果
	 * 
	 * @param capfile
	 * @param mContext
	 * @param listener
	 */
	public void takePhotoResultNoCrop(File capfile, Context mContext,OnTakePicResultListener listener) {
		try {
			InputStream is = new FileInputStream(capfile.getAbsolutePath());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTempStorage = new byte[100 * 1024];
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			// inSampleSize 4 keeps one pixel in four in each direction, and RGB_565 uses 2 bytes
			// per pixel. A 4000×3000 photo becomes 1000×750, about 1.5 MB, instead of 48 MB at
			// full size in ARGB_8888.
			opts.inSampleSize = 4;
			opts.inInputShareable = true;
			Bitmap btp = BitmapFactory.decodeStream(is, null, opts);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 // decodeStream returns null when the file is not a decodable image, and that null
			 // still reaches onGetSuccess; only a missing file leads to onGetFail.
			 listener.onGetSuccess(btp, capfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			listener.onGetFail();
		}
	}
	@Override
	public void onClick(View v) {
		// The popup is dismissed and its animation cleared before dispatching, so every button
		// closes it whatever the choice.
		if (pop != null) {
			pop.dismiss();
		}
		if (ll_popup != null) {
			ll_popup.clearAnimation();
		}
		switch (v.getId()) {
		case R.id.parent:
		case R.id.item_popupwindows_cancel:
			onSelectListener.onCancel();
			break;
		case R.id.item_popupwindows_camera:
			if (UtilOperation.existSDcard()) {
				onSelectListener.onSelectCamera();
			} else {
				ToastUtil.makeShortText(mContext, mContext.getString(R.string.sdcard_error));
			}
			break;
		case R.id.item_popupwindows_Photo:
			if (UtilOperation.existSDcard()) {
				onSelectListener.onSelectPhoto();
			} else {
				ToastUtil.makeShortText(mContext, mContext.getString(R.string.sdcard_error));
			}
			break;

		default:
			break;
		}
	}
	/*********************接口*************************************/
	
	public interface OnTakePicResultListener{
		public void onGetSuccess(Bitmap btp,File capfile);
		public void onGetFail();
	}
	public interface OnSelectPicListener{
		public void onSelectCamera();
		public void onSelectPhoto();
		public void onCancel();
	}

}
