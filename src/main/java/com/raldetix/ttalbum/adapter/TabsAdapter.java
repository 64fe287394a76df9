/*
 * Fills a grid with nine fixed category labels and one trailing cell that shows the up drawable
 * instead of text. Each cell's width is set once, when the cell is inflated, to a fifth of the
 * window width minus 100dp.
 */
package com.raldetix.ttalbum.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;

import java.io.Serializable;

public class TabsAdapter extends BaseAdapter implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Context mContext;
	private String[] mList;
	
	public TabsAdapter(Context context){
		this.mContext = context;
		mList = new String[]{"全部","风景","建筑","人物","动物","植物","用品","备忘","特别"};
	}

	@Override
	public int getCount() {
		// Nine labels plus the trailing image cell, so the grid always has 10 cells.
		return mList.length+1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing cell has no label, so position 9 and beyond return null.
		if (position > mList.length-1) {
			return null;
		}else{
			return mList[position];
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_tabs,null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_tab);
			// mContext must be an Activity; any other Context throws ClassCastException here.
			int windowWidth = CommonUtil.getWindowWidth((Activity) mContext);
			// Example: with a 1080px window and dip2px returning 300 for 100dp, each tab is (1080
			// − 300) / 5 = 156px wide.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv.getLayoutParams();
			//每个标签宽度为(屏宽-100dp)的1/5
			lp.width = (windowWidth - CommonUtil.dip2px(mContext, 100)) / 5 ;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position < mList.length) {
			holder.tv.setText(mList[position]);
		} else {
			holder.tv.setBackgroundResource(R.drawable.up);
		}
		return convertView;
	}
	
	static class ViewHolder{
		private TextView tv;
	}

}
