/*
 * Feeds a grid with the pictures in Bimp.tempSelectBitmap, a list shared with the album and
 * gallery screens. While fewer than PublicWay.num pictures are chosen, it adds one trailing cell
 * showing WriteAnnounceActivity.bimap. Other screens change the shared list, then a caller invokes
 * update so the grid reads it again.
 */
package com.mellemex.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellemex.R;
import com.mellemex.photo.utils.Bimp;
import com.mellemex.photo.utils.PublicWay;

/**
 * 发布公告界面的图片表格：已选图片，未选满时最后一格为添加图片
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;

	public GridAdapter(Context context) {
		mContext = context;
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = Bimp.tempSelectBitmap.size();
		// One extra cell appears while under the limit. With a limit of 9 and 3 chosen the grid
		// has 4 cells; with 9 chosen it has exactly 9 and no add cell.
		return size < PublicWay.num ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// The trailing add cell has no picture behind it, so it yields null.
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_published_grida, parent, false);
		}
		if (position < Bimp.tempSelectBitmap.size()) {
			imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
		} else {
			// Only the add cell reaches this branch, since its position equals the list size.
			imageView.setImageBitmap(WriteAnnounceActivity.bimap);
		}
		return imageView;
	}
}
