/*
 * Grid adapter for the cloud photos of a single date group. Cells are square and sized from the
 * screen width so that four fit in a row. Each image is loaded by Universal Image Loader from the
 * URL root plus the photo's name, with memory and disk caching.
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
import com.raldetix.ttalbum.model.CloudPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 云端 ：  照片  按日期分类， 相同日期的照片的 适配器
 *
 */
public class CloudGridViewAdapter extends BaseAdapter implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<CloudPhoto> mList;
	private Context mContext;
	private String urlRoot;
	private int screenWid;

	/**
	 * The images are cached in memory and on disk, and are decoded as RGB_565, which uses 2 bytes
	 * per pixel instead of the 4 that ARGB_8888 needs.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();


	public CloudGridViewAdapter(List<CloudPhoto> mList, Context mContext,
			String urlRoot, int screenWid) {
		this.mList = mList;
		this.mContext = mContext;
		this.urlRoot = urlRoot;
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

			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_grid_photo);

			// 每行四张图片的尺寸和间距
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
			// 20 px are kept back for four 5 px left margins. With screenWid 1080 each cell is
			// (1080 - 20) / 4 = 265 px, and 4 × (265 + 5) = 1080 fills the row.
			lp.width = (screenWid - 20) / 4;
			lp.height = (screenWid - 20) / 4;
			lp.leftMargin = 5;
			lp.bottomMargin = 5;
			// Sizing happens only when a view is inflated; recycled views keep the size they
			// already have.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CloudPhoto cloudPhoto = mList.get(position);

		// The URL is a plain concatenation, and no separator is added between the root and the
		// name.
		ImageLoader.getInstance().displayImage(urlRoot + cloudPhoto.getPhotoName(),
				holder.iv, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
	}
}
