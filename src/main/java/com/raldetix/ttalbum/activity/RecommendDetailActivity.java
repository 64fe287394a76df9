/*
 * Pages through the images RecommendActivity fetched, one fragment per image, starting at the
 * tapped position. The list comes from RecommendActivity's static field rather than from the
 * intent; when it is null the activity finishes at once. A 1-based counter tracks the visible
 * page, and a static method toggles the top bar of the latest instance.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.IFPagerAdapter;
import com.raldetix.ttalbum.fragment.RecommendImageFragement;
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.raldetix.ttalbum.util.CommonUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private List<Fragment> fragments;
	private IFPagerAdapter adapter;
	/**
	 * Static so the static onImageClick can reach it; it holds the bar of the latest instance to
	 * run initViews.
	 */
	private static LinearLayout ll_top;
	private ImageView iv_back;
	private TextView tv_count;
	private ViewPager viewPager;
	/**
	 * 当前位置
	 */
	private int currentIndex = 0;
	/**
	 * 图片链接集合
	 */
	private ArrayList<NetworkImageInfor> imageUrlList;
	private HttpUtils httpUtils;
	private String flag;
	/*屏幕宽高*/
	private int width, height;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_detail);
		initViews();
		setListener();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
	}

	private void initViews() {
		ll_top = (LinearLayout) findViewById(R.id.ll_top_recommend);
		iv_back = (ImageView) findViewById(R.id.iv_back_recommend);
		tv_count = (TextView) findViewById(R.id.tv_count_recommend);
		viewPager = (ViewPager) findViewById(R.id.vp_image_recommend);
		// Read once here and passed to each fragment as arguments.
		Point screenSize = CommonUtil.getScreenSize(RecommendDetailActivity.this);
		Intent intent = getIntent();
		if (intent != null) {
			fragments = new ArrayList<Fragment>();
			imageUrlList = RecommendActivity.getUrlList();
			// After the process was killed, no RecommendActivity has made the list yet.
			if (imageUrlList == null) {
				finish();
				return;
			}
			currentIndex = intent.getIntExtra("position", 0);			
			initLocal(screenSize, intent);
		}
	}

	/**
	 * 从本地.加载数据
	 * 
	 */
	private void initLocal(Point screenSize, Intent intent) {
		// Builds one fragment per list entry, with its url, image size and the screen size as
		// arguments, then hands the fixed fragment list to the pager adapter.
		width = CommonUtil.getWindowWidth(RecommendDetailActivity.this);
		for (int i = 0; i < imageUrlList.size(); i++) {
			RecommendImageFragement fragment = new RecommendImageFragement();
			Bundle args = new Bundle();
			args.putString("url", imageUrlList.get(i).getUrl());
			args.putInt("height", imageUrlList.get(i).getHeight());
			args.putInt("width", imageUrlList.get(i).getWidth());
			args.putInt("screenWid", screenSize.x);
			args.putInt("screenHeight", screenSize.y);
			fragment.setArguments(args);
			fragments.add(fragment);

		}
		adapter = new IFPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		
		// The position extra is a String, so it is read with getStringExtra and parsed; for "2"
		// the pager opens on the third page and the counter shows "3/6" for six images.
		String currentIndexString=intent.getStringExtra("position");
			currentIndex = Integer.parseInt(currentIndexString.trim());
		viewPager.setCurrentItem(currentIndex);
		tv_count.setText((currentIndex + 1) + "/" + imageUrlList.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based while position is 0-based.
				tv_count.setText((position + 1) + "/" + imageUrlList.size());
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 图片被点击
	 */
	public static void onImageClick() {
		// Touches a view, so it must be called on the main thread and only after initViews has set
		// ll_top.
		if (ll_top.getVisibility() == View.GONE) {
			ll_top.setVisibility(View.VISIBLE);
		} else {
			ll_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_recommend:
			finish();
			break;
		default:
			break;
		}
	}
}
