/*
 * Builds the home screen as a two-page swiper: the local album fragment at index 0 and the cloud
 * album fragment at index 1, served to the ViewPager through IFPagerAdapter.
 */
package com.raldetix.ttalbum.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.IFPagerAdapter;
import com.raldetix.ttalbum.fragment.CloudPhotoFragment;
import com.raldetix.ttalbum.fragment.LocalPhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：本地相册、云相册 两页
 */
public class MainActivity extends BaseActivity {

	private ViewPager vp_main;
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or vp_main would be null.
		setContentView(R.layout.activity_main);
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		fragments = new ArrayList<Fragment>();
		// Insertion order fixes the page numbers, and code that selects a page by index relies on
		// local being 0 and cloud 1.
		fragments.add(new LocalPhotoFragment());	// 本地
		fragments.add(new CloudPhotoFragment());	// 云端
		vp_main.setAdapter(new IFPagerAdapter(getSupportFragmentManager(), fragments));
	}
}
