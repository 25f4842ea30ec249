/*
 * Lists device images from MediaStore in a grid, either all of them or only those of the album
 * named by the "folderName" extra. Each tapped image is toggled in or out of the shared selection
 * Bimp.tempSelectBitmap, which is capped at PublicWay.num. getImageBuckets is the static query
 * also used by FolderAdapter; it groups rows by album name, newest first. The folder button
 * switches to ImageFile and closes this screen, and the OK button just closes it, leaving the
 * selection in the shared list for whichever screen reads it next.
 */
package com.mellemex.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellemex.R;
import com.mellemex.base.BaseActivity;
import com.mellemex.photo.utils.Bimp;
import com.mellemex.photo.utils.ImageBucket;
import com.mellemex.photo.utils.ImageItem;
import com.mellemex.photo.utils.PublicWay;
import com.mellemex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：显示手机里的图片，带"folderName"时只显示该相册的图片，点击选择或取消选择
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context mContext;
	private TextView mTextTitle;
	private GridView mGridView;
	private Button mFolderBtn, mOkBtn;
	private List<ImageItem> mImageList = new ArrayList<ImageItem>();
	private AlbumAdapter mAdapter;

	@Override
	protected void initView() {
		mContext = this;
		PublicWay.activityList.add(this);
		setContentView(R.layout.activity_album);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.photo);
	}

	@Override
	protected void findViews() {
		mGridView = (GridView) findViewById(R.id.album_gridview);
		mFolderBtn = (Button) findViewById(R.id.album_folder_btn);
		mOkBtn = (Button) findViewById(R.id.album_ok_btn);
	}

	@Override
	protected void viewSetClickListener() {
		mFolderBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void getData() {
		String folderName = getIntent().getStringExtra("folderName");
		// Each screen runs the MediaStore query once here and keeps the flattened result in
		// mImageList.
		for (ImageBucket bucket : getImageBuckets(mContext)) {
			// A null extra matches every album, so the grid holds all images; otherwise only the
			// album with exactly that name is kept.
			if (folderName == null || folderName.equals(bucket.bucketName)) {
				mImageList.addAll(bucket.imageList);
			}
		}
		if (folderName != null) {
			// The title switches to the album name only when filtering; otherwise the title set in
			// initTitleBar stays.
			mTextTitle.setText(folderName);
		}
		mAdapter = new AlbumAdapter();
		mGridView.setAdapter(mAdapter);
		// The selection may already hold pictures from earlier screens, so the count can be
		// nonzero on entry.
		showSelectedCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_folder_btn:
			startActivity(new Intent(mContext, ImageFile.class));
			finish();
			break;
		case R.id.album_ok_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter maps positions one to one onto mImageList, so the tapped position indexes it
		// directly.
		String path = mImageList.get(position).getImagePath();
		// Selection is matched by path rather than by object, because each query builds fresh
		// ImageItem objects.
		int selected = selectedIndex(path);
		if (selected >= 0) {
			// A picture that is already chosen is removed, even when the limit is reached.
			Bimp.tempSelectBitmap.remove(selected);
		} else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
			ToastUtil.makeShortText(mContext, getString(R.string.picture_limit, PublicWay.num));
			return;
		} else {
			// The same ImageItem goes into the shared list, so its cached thumbnail comes along.
			Bimp.tempSelectBitmap.add(mImageList.get(position));
		}
		// The grid is redrawn so that the tapped cell's check mark follows the change.
		mAdapter.notifyDataSetChanged();
		showSelectedCount();
	}

	/**
	 * Linear search by path through the shared selection; it returns the index, or -1 when the
	 * path is absent.
	 */
	private int selectedIndex(String path) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	private void showSelectedCount() {
		// For example, 3 chosen of 9 fills the two format arguments with 3 and 9.
		mOkBtn.setText(getString(R.string.album_done, Bimp.tempSelectBitmap.size(), PublicWay.num));
	}

	/**
	 * 查询手机里的图片，按所在相册分组，新图片在前
	 */
	public static List<ImageBucket> getImageBuckets(Context context) {
		// LinkedHashMap keeps albums in the order their first, newest, image appears, so the album
		// with the latest image comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// DATE_ADDED DESC orders rows newest first, and each bucket's imageList keeps that order.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// ContentResolver.query can return null; an empty list is returned then.
		if (cursor == null) {
			return new ArrayList<ImageBucket>();
		}
		while (cursor.moveToNext()) {
			// An image without an album name is grouped under a null key, which LinkedHashMap
			// accepts.
			String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.setImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			bucket.imageList.add(item);
			// count grows together with imageList, so it equals the list size.
			bucket.count++;
		}
		cursor.close();
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled; a new one is inflated only when none is handed back.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
			}
			// getBitmap decodes the thumbnail on first use, on the UI thread, and caches it in the
			// item.
			ImageItem item = mImageList.get(position);
			((ImageView) convertView.findViewById(R.id.album_image)).setImageBitmap(item.getBitmap());
			// Visibility is set in both directions because a recycled cell may still carry the
			// mark of another image.
			convertView.findViewById(R.id.album_choose)
					.setVisibility(selectedIndex(item.getImagePath()) >= 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
