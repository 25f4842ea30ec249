/*
 * Plain album record: a name, its image list and a count kept separately from the list.
 */
package com.mellemex.photo.utils;

import java.util.List;

/**
 * 描述:相册实体
 */
public class ImageBucket {
	public int count = 0;
	public List<ImageItem> imageList;
	public String bucketName;
}
