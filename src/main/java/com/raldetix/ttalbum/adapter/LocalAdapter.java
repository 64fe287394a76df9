/*
 * Shows a list where each row is one date's group of photos, with a date heading, a photo count
 * and a non-scrolling grid filled by a LocalGridViewAdapter built from that group. Tapping a grid
 * cell opens ImageDetailActivity. The intent carries the photo's file URI, its sign, the "local"
 * flag, the whole date-grouped list and the photo's position counted across all groups.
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
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.customview.NoScrollGridView;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.PhotoModel;

import java.io.Serializable;
import java.util.List;

/**
 * 相册 adapter
 */
public class LocalAdapter extends BaseAdapter implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<DatePhotos> mList;
	private Context mContext;
	/**
	 * Screen width as given by the caller, passed unchanged to every row's grid adapter.
	 */
	private int screenWid;
	/**
	 * One flag shared by all rows; a tap in any grid is handled only while it is true.
	 */
	private boolean isCouldClickable = true;
	
	public LocalAdapter(List<DatePhotos> mList,Context mContext,int screenWid) {
		super();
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
		ViewHolder holder = null;
		// Kept for the click listener, whose own position parameter is the cell index inside the
		// grid, not the row index.
		final int listPosition = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date_photo);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_item_photo_num);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.ngv_photo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final DatePhotos datePhotos = mList.get(position);
		holder.tv_date.setText(datePhotos.getDate());
		holder.tv_num.setText("共" + datePhotos.getPhotos().size() + "张");
		// A new grid adapter is built on every bind, so a recycled row never keeps the photos of
		// the group it showed before.
		LocalGridViewAdapter adapter = new LocalGridViewAdapter(datePhotos.getPhotos(), mContext,screenWid);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isCouldClickable) {
					isCouldClickable = false;
					int index = position;
					// Adds the sizes of all earlier groups to the cell index. Example: groups of 3
					// and 5 photos, third cell (position 2) of the second row (listPosition 1)
					// gives 2 + 3 = 5, the photo's place when all groups are laid end to end.
					for (int i = 0; i < listPosition; i++) {
						index += mList.get(i).getPhotos().size(); 
					}
					Intent intent = new Intent(mContext,ImageDetailActivity.class);
					intent.putExtra("path","file://"+datePhotos.getPhotos().get(position).getFilePath());
					intent.putExtra("uuid", datePhotos.getPhotos().get(position).getSign());
					intent.putExtra("flag", "local");
					// The list must be a Serializable implementation, such as ArrayList, holding
					// serializable DatePhotos, or this cast throws ClassCastException.
					intent.putExtra("photoList",(Serializable)mList);
					intent.putExtra("index", index);
					mContext.startActivity(intent);
					isCouldClickable = true;
				}
			}
		});
		return convertView;
	}
	
	private static class ViewHolder{
		TextView tv_date,tv_num;
		NoScrollGridView gridView;
	}
}
