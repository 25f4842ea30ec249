/*
 * Composes an announcement with a title, content and optional pictures. The selected pictures live
 * in the shared static list Bimp.tempSelectBitmap, which the grid adapter shows. Tapping the slot
 * after the last picture opens an album/camera popup, and tapping a picture opens GalleryActivity.
 * A camera photo is written to a timestamped file whose File survives recreation through saved
 * state, then is decoded at reduced size and appended on the camera result. Submit checks the
 * title, then the content; it publishes directly when there are no pictures and otherwise hands
 * off to uploadImg.
 */
package com.mellemex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.SelectPictureManager;
import com.mellemex.manager.WriteAnnounceManager;
import com.mellemex.photo.activity.AlbumActivity;
import com.mellemex.photo.activity.GalleryActivity;
import com.mellemex.photo.utils.Bimp;
import com.mellemex.photo.utils.ImageItem;
import com.mellemex.photo.utils.PublicWay;
import com.mellemex.photo.utils.Res;
import com.mellemex.utils.Constants;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.StringHelper;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;
import com.mellemex.widget.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WriteAnnounceActivity extends BaseActivity{

	private Context mContext;
	private EditText mContentEdit,mTitleEdit;
	private Button mCommitBtn;
	private WriteAnnounceManager mWriteManager;
	private GridView publishMomentGridview;
	/**
	 * Public and static, so it is reachable without an instance; getData sets it from the
	 * add-picture drawable.
	 */
	public static Bitmap bimap ;
	private GridAdapter adapter;
	/**
	 * A separate inflation of the layout, not the displayed view; its only use is as the anchor
	 * passed to showPopWindow.
	 */
	private View parentView;
	private File capfile;
	private SelectPictureManager mSelectPicManager;
	private ImageView mBackImg;
	private TextView mTextTitle;
	/**
	 * Only announcePic starts as ""; mTitle and mContent stay null until commitAnnounce reads the
	 * fields.
	 */
	private String mTitle,mContent,announcePic = "";

	@Override
	protected void initView() {
		mContext = this;
		parentView = getLayoutInflater().inflate(R.layout.activity_write_anonuncement, null);
		setContentView(R.layout.activity_write_anonuncement);
	}

	@Override
	protected void findViews() {
		mTitleEdit = (EditText)findViewById(R.id.add_announce_title_edit);
		mContentEdit = (EditText)findViewById(R.id.add_announce_content_edit);
		mCommitBtn = (Button)findViewById(R.id.add_announce_confirm_btn);
		publishMomentGridview = (GridView) findViewById(R.id.publish_pic_gridview);
		mBackImg = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.write_announcement);
	}

	@Override
	protected void getData() {
		mWriteManager = new WriteAnnounceManager(mContext);
		Res.init(this);
		// Adds this screen to the shared PublicWay.activityList.
		PublicWay.activityList.add(this);
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_add_pic_img);
		initAdapter();
	}

	private void initAdapter(){
		adapter = new GridAdapter(this);
		// Refreshes the adapter from the shared picture list before it is attached.
		adapter.update();
		publishMomentGridview.setAdapter(adapter);
		publishMomentGridview.setOnItemClickListener(mOnItemListener);
	}

	private void initPopWindow() {
		// A new manager is created on every tap; onSelectCamera uses this field, so a camera
		// capture needs the popup to have been opened first.
		mSelectPicManager = new SelectPictureManager();
		mSelectPicManager.showPopWindow(mContext, parentView);
		mSelectPicManager.selectPicPopWindow(mOnSelectListener);
	}

	@Override
	protected void viewSetClickListener() {
		mCommitBtn.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// The back icon and the Back key both go through onFinish.
			mWriteManager.onFinish();
			break;
		case R.id.add_announce_confirm_btn:
			commitAnnounce();
			break;
		default:
			break;
		}
	}

	// 提交发布公告
	private void commitAnnounce() {
		mTitle = mTitleEdit.getText().toString().trim();
		mContent = mContentEdit.getText().toString().trim();
		// The title is checked first, so only the first missing field is reported.
		if(StringHelper.isEmpty(mTitle)){
			ToastUtil.makeShortText(mContext, getString(R.string.input_announcement_title));
		}else if (StringHelper.isEmpty(mContent)) {
			ToastUtil.makeShortText(mContext, getString(R.string.input_announcement_content));
		}else{
			UtilOperation.hideSoftInput(mContext);
			submitContent();	
		}
	}

	private AdapterView.OnItemClickListener mOnItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Positions 0 to size-1 are pictures and position size is the add slot. Example: with
			// 2 pictures, position 2 opens the popup, and position 1 opens the gallery with ID 1.
			if (arg2 == Bimp.tempSelectBitmap.size()) {
				UtilOperation.hideSoftInput(mContext);
				initPopWindow();
			} else {
				Intent intent = new Intent(mContext,GalleryActivity.class);
				// "position" is sent as the string "1", while "ID" is an int.
				intent.putExtra("position", "1");
				intent.putExtra("ID", arg2);
				startActivity(intent);
			}
		}
	};

	private SelectPictureManager.OnSelectPicListener mOnSelectListener = new SelectPictureManager.OnSelectPicListener() {

		@Override
		public void onSelectPhoto() {
			Intent intent = new Intent(mContext, AlbumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
		}

		@Override
		public void onSelectCamera() {
			//照相调用
			String fileName = String.valueOf(System.currentTimeMillis());
			UtilOperation.createNewFileFolder(Constants.FARMER_FILE_STORAGE);
			// The photo goes into an "image/" subfolder of the storage folder created on the line
			// above.
			capfile = new File(Constants.FARMER_FILE_STORAGE + "image/", fileName + ".JPEG");
			UtilOperation.createFileDirectory(capfile);
			mSelectPicManager.selectTakePhoto(mContext, capfile);
		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this screen; the recreated one still needs the photo's file.
		outState.putSerializable("capfile", capfile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the capture target so onActivityResult can still find the photo after
		// recreation.
		capfile = (File) savedInstanceState.getSerializable("capfile");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// MEDIA_CAMERA_REQUEST_CODE is the camera result. The photo is added only if fewer than
		// PublicWay.num pictures are selected and the result is OK; otherwise the captured file
		// stays on disk unused.
		case StatusCode.MEDIA_CAMERA_REQUEST_CODE:
			if (Bimp.tempSelectBitmap.size() < PublicWay.num
					&& resultCode == Activity.RESULT_OK) {
				//将拍照得到的图片加入已选列表
				setTakePhotoImg();
			}
			break;
		}
	}

	private void setTakePhotoImg() {
		// If the camera wrote no file, nothing is added and the list is unchanged.
		if (capfile.exists()) {
			try {
				InputStream is = new FileInputStream(capfile.getAbsolutePath());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Gives the decoder a 100 KB scratch buffer instead of letting it allocate one.
				opts.inTempStorage = new byte[100 * 1024];
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				// Each side is divided by 4 and RGB_565 uses 2 bytes per pixel, so a 4000x3000
				// photo decodes to 1000x750, about 1.5 MB instead of 48 MB at full size in
				// ARGB_8888.
				opts.inSampleSize = 4;
				opts.inInputShareable = true;
				Bitmap btp = BitmapFactory.decodeStream(is, null, opts);
				is.close();
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(btp);
				// The file path is kept next to the bitmap, so the full-size image stays
				// reachable.
				takePhoto.setImagePath(capfile.toString());
				Bimp.tempSelectBitmap.add(takePhoto);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//提交内容到服务器；
	private void submitContent(){
		// With no pictures, the announcement is published at once with an empty picture string and
		// a loading dialog. Otherwise uploadImg takes over, and this class shows no dialog on that
		// path.
		if (Bimp.tempSelectBitmap == null || Bimp.tempSelectBitmap.size() == 0) {
			announcePic = "";
			MyDialog.onCreateDialog(mContext, mContext.getString(R.string.loading));
			mWriteManager.publishAnnounce(mTitle, mContent, announcePic);
		} else {
			//图片上传；
			mWriteManager.uploadImg(mTitle, mContent);
		}
	}

	@Override
	protected void onRestart() {
		// Re-reads Bimp.tempSelectBitmap, so changes made while this screen was stopped appear in
		// the grid when it comes back.
		adapter.update();
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through mWriteManager.onFinish and is consumed; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mWriteManager.onFinish();
		} 
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
