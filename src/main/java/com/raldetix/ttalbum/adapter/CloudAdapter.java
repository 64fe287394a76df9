/*
 * Adapter for the outer list of cloud photos grouped by date. Each row shows one group's date
 * above a NoScrollGridView, which gets a new CloudGridViewAdapter holding that group's photos.
 * Tapping a grid cell turns the row and cell position into a single index over all groups. It then
 * opens CloudPhotoDetailActivity with that index, the tapped photo, the group's URL root and the
 * whole group list, so the detail screen can page across every date.
 */
package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.CloudPhotoDetailActivity;
import com.raldetix.ttalbum.customview.NoScrollGridView;
import com.raldetix.ttalbum.model.DateCloudPhotos;

import java.io.Serializable;
import java.util.List;

/**
 * 云端照片   页面  两层  的适配器
 *
 */
public class CloudAdapter extends BaseAdapter implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<DateCloudPhotos> mList;
	private Context mContext;
	/**
	 * Screen width in pixels, passed on to each inner grid adapter so it can size its cells.
	 */
	private int screenWid;

	public CloudAdapter(List<DateCloudPhotos> mList,Context mContext,int screenWid){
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, and the holder caches the date view and grid for
			// recycled rows.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
			holder = new ViewHolder();

			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date_photo);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.ngv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 当前日期分组对象
		final DateCloudPhotos cloudPhotos = mList.get(position);

		// //设置 日期  字符串类型  
		holder.tv_date.setText(cloudPhotos.getDate());
		// A new inner adapter is built on every call, including for recycled rows, so the grid
		// always shows this position's group.
		CloudGridViewAdapter adapter =  new CloudGridViewAdapter(cloudPhotos.getPhotos(),mContext,cloudPhotos.getUrlRoot(),screenWid);
		holder.gridView.setAdapter(adapter);

		// gridview的条目点击监听，跳转到详细页面
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int gridPosition, long id) {
				// Adds the photo counts of all rows above this one to the cell position. With
				// groups of 3 and 5 photos, tapping cell 2 in row 1 gives 2 + 3 = 5.
				int index = gridPosition;

				//计算当前item上面的View有多少个  =  listAdapte的下标
				for(int i = 0; i < position; i++){
					index += mList.get(i).getPhotos().size();
				}
				// mList is sent as one Serializable extra, so every group and photo in it must be
				// serializable.
				Intent intent = new Intent(mContext, CloudPhotoDetailActivity.class);

				//当前图片根路径
				intent.putExtra("urlRoot", cloudPhotos.getUrlRoot());

				//点击时，本条ite的 对象
				intent.putExtra("photo", cloudPhotos.getPhotos().get(gridPosition));

				// 所有数据源的对象
				intent.putExtra("photoList", (Serializable) mList);

				// 当前图片在数据源所有图片中的下标，用于左右滑动翻页
				intent.putExtra("index", index);
				// The "cloud" flag tells the detail screen that the photos come from the cloud
				// list.
				intent.putExtra("flag", "cloud");

				// 从item上面元素  跳转到指定的 详细对象界面
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		NoScrollGridView gridView;
		TextView tv_date;
	}
}
