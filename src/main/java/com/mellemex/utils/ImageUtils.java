/*
 * Decodes images at a reduced size and saves a smaller JPEG copy for upload.
 */
package com.mellemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/** 上传图片的最长边 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 把图片缩小后以JPEG保存到图片目录，返回保存的路径；图片无法读取时返回原路径
	 */
	public static String saveBitmap(Context context, String path) {
		Bitmap bitmap = decodeBitmap(path, MAX_SIDE);
		if (bitmap == null) {
			// An image that cannot be decoded is uploaded from its own path unchanged.
			return path;
		}
		String folder = Constants.FARMER_FILE_STORAGE + Constants.IMAGE_FILE_STORAGE;
		UtilOperation.createNewFileFolder(folder);
		try {
			// createTempFile adds a unique part to the prefix, so each save makes a new file
			// rather than overwriting an earlier one.
			File file = File.createTempFile(Constants.UPLOAD_IMG_PIC, ".jpg", new File(folder));
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return path;
		}
	}

	/**
	 * 按2的倍数缩小解码图片，使最长边不超过maxSide；无法读取时返回null
	 */
	public static Bitmap decodeBitmap(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// The sample size doubles until the longest side fits. A 4000x3000 image with maxSide 1024
		// goes 1, 2, 4 and decodes as 1000x750. An unreadable file reports -1 sizes, so the loop
		// stops at 1 and the second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
