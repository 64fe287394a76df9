/*
 * Adapts one day's local photos to a grid of square thumbnails, four per row. Each cell is
 * inflated once, sized from the screen width and then recycled through a ViewHolder, and every
 * bind hands the photo's file path to Universal Image Loader, which loads and caches the picture.
 */
package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 本地 ：  照片  按日期分类， 相同日期的照片的 适配器
 *
 */
public class LocalGridViewAdapter extends BaseAdapter implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<PhotoModel> mList;
	private Context mContext;
	private int screenWid;

	/**
	 * RGB_565 uses two bytes per pixel instead of four and drops alpha, and the memory and disk
	 * caches let cells scrolled back into view reappear without decoding again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();


	public LocalGridViewAdapter(List<PhotoModel> mList, Context mContext,
			int screenWid) {
		this.mList = mList;
		this.mContext = mContext;
		this.screenWid = screenWid;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_photo, null);
			holder = new ViewHolder();

			// The sizing below casts the image's layout params to LinearLayout's, so iv_grid_photo
			// must sit directly inside a LinearLayout in the item layout.
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_grid_photo);

			// 每行四张图片的尺寸和间距
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
			// Example: screenWid 1080 gives (1080 - 20) / 4 = 265 px, and four cells plus four 5
			// px left margins fill 4*265 + 20 = 1080 px.
			lp.width = (screenWid - 20) / 4;
			lp.height = (screenWid - 20) / 4;
			lp.leftMargin = 5;
			lp.bottomMargin = 5;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoModel photoModel = mList.get(position);

		// 本地图片
		ImageLoader.getInstance().displayImage("file://" + photoModel.getFilePath(),
				holder.iv, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
	}
}
