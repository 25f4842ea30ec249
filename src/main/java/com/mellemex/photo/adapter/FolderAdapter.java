/*
 * Lists image albums from AlbumActivity.getImageBuckets; each row shows the album's first image as
 * a cover, its name and its image count. Tapping a row opens AlbumActivity with that album's name
 * as "folderName" and finishes the hosting screen, so mContext must be an Activity.
 */
package com.mellemex.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.photo.activity.AlbumActivity;
import com.mellemex.photo.utils.ImageBucket;

import java.util.List;

/**
 * 相册列表：封面、名称和图片数，点击打开该相册
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageBucket> mBuckets;

	public FolderAdapter(Context context) {
		mContext = context;
		// The albums are queried once, at construction; images added on the device later appear
		// only in a new adapter.
		mBuckets = AlbumActivity.getImageBuckets(context);
	}

	@Override
	public int getCount() {
		return mBuckets.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folder, parent, false);
		}
		// A bucket is created only together with its first image, so imageList.get(0), the newest
		// image, always exists.
		final ImageBucket bucket = mBuckets.get(position);
		((ImageView) convertView.findViewById(R.id.folder_image)).setImageBitmap(bucket.imageList.get(0).getBitmap());
		((TextView) convertView.findViewById(R.id.folder_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(bucket.count));
		// The listener is set again on every bind, so a recycled row opens the album it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumActivity.class);
				intent.putExtra("folderName", bucket.bucketName);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}
}
