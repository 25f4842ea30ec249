/*
 * Shows one picture from the shared selection Bimp.tempSelectBitmap, chosen by the "ID" int extra,
 * and offers a delete action in the title bar. Deleting removes that entry from the shared list
 * and closes the screen, so screens that read the list afterwards see it shorter.
 */
package com.mellemex.photo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.photo.utils.Bimp;

/**
 * 预览已选的一张图片（"ID"为位置），可删除
 */
public class GalleryActivity extends BaseActivity {
	private TextView mTextTitle;
	private TextView mDeleteText;
	private ImageView mImageView;
	private int mPosition;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_gallery);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.preview_text);
	}

	@Override
	protected void findViews() {
		mImageView = (ImageView) findViewById(R.id.gallery_image);
		mDeleteText = (TextView) findViewById(R.id.title_right_opera_text);
		mDeleteText.setText(R.string.delete_text);
		mDeleteText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void viewSetClickListener() {
		mDeleteText.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// A missing extra defaults to 0; the index must lie inside the selection, or get throws.
		mPosition = getIntent().getIntExtra("ID", 0);
		mImageView.setImageBitmap(Bimp.tempSelectBitmap.get(mPosition).getBitmap());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_opera_text) {
			// Removing by index shifts every later picture down by one place.
			Bimp.tempSelectBitmap.remove(mPosition);
			finish();
		}
	}
}
