/*
 * One image known by path, whose thumbnail is decoded lazily on the first getBitmap and then
 * cached.
 */
package com.mellemex.photo.utils;

import android.graphics.Bitmap;

import com.mellemex.utils.ImageUtils;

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
		// A bitmap given through setBitmap takes precedence. Without a path, null is returned. A
		// failed decode leaves null, so the next call tries again.
		if (bitmap == null && imagePath != null) {
			bitmap = ImageUtils.decodeBitmap(imagePath, THUMB_SIDE);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
