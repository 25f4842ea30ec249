/*
 * Holds the shared picture selection that the album, gallery and grid screens read and change.
 */
package com.mellemex.photo.utils;

import java.util.ArrayList;

/**
 * 描述:已选择的图片
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
