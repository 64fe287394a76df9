/*
 * Shows a list of bitmaps as grid cells, one plain ImageView per bitmap, created in code and
 * reused when the grid hands back an old cell.
 */
package com.raldetix.ttalbum.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * 拼图小块的适配器，每格一张图片块
 */
public class GridItemsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bitmap> mBitmapItemLists;

	public GridItemsAdapter(Context context, List<Bitmap> picList) {
		this.mContext = context;
		this.mBitmapItemLists = picList;
	}

	@Override
	public int getCount() {
		return mBitmapItemLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmapItemLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_pic_item;
		if (convertView == null) {
			iv_pic_item = new ImageView(mContext);
		} else {
			// A recycled view is one of this adapter's own ImageViews, so the cast holds as long
			// as the grid uses only this adapter.
			iv_pic_item = (ImageView) convertView;
		}
		Bitmap bitmap = mBitmapItemLists.get(position);
		// 格子大小与图片块一致
		iv_pic_item.setLayoutParams(new GridView.LayoutParams(
				bitmap.getWidth(), bitmap.getHeight()));
		// FIT_XY stretches without keeping aspect, which changes nothing here because the cell was
		// just given the bitmap's exact size.
		iv_pic_item.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_pic_item.setImageBitmap(bitmap);
		return iv_pic_item;
	}
}
