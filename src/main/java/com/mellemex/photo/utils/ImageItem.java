package com.mellemex.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 描述:选择的图片
 */
public class ImageItem {
	/** 未设置图片时按路径解码的缩略图最长边 */
	private static final int THUMB_SIDE = 256;
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			opts.inSampleSize = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > THUMB_SIDE) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
