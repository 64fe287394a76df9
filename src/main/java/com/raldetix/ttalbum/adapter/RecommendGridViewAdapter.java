/*
 * Adapts a list of network images to a grid of square cells, three per row. Each inflated cell is
 * recycled through a ViewHolder, and Universal Image Loader fetches and caches every picture
 * straight from its URL.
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
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 推荐图片 的适配器
 */
public class RecommendGridViewAdapter extends BaseAdapter {
	private ArrayList<NetworkImageInfor> mList;
	private Context mContext;
	private int windowWidth;

	/**
	 * Same decode setup as the local grid: two-byte RGB_565 pixels with both memory and disk
	 * caching.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();

	public RecommendGridViewAdapter(ArrayList<NetworkImageInfor> mList,
			Context mContext, int windowWidth) {
		this.mList = mList;
		this.mContext = mContext;
		this.windowWidth = windowWidth;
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
					R.layout.item_gridview_recommend, null);
			holder = new ViewHolder();
			// The sizing below casts the image's layout params to LinearLayout's, so
			// iv_grid_recommend must sit directly inside a LinearLayout in the item layout.
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_grid_recommend);

			// 每行三张图片的尺寸和间距
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
			// Example: windowWidth 1080 gives 1060 / 3 = 353 px, and three cells plus three 5 px
			// margins take 1074 px, leaving 6 px of the row unused.
			lp.width = (windowWidth - 20) / 3;
			lp.height = (windowWidth - 20) / 3;
			lp.leftMargin = 5;
			lp.bottomMargin = 5;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(mList.get(position).getUrl(),
				holder.iv, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
	}
}
