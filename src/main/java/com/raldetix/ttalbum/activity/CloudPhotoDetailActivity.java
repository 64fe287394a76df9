/*
 * Shows one cloud photo full-screen with a top and bottom toolbar, reading a serialized CloudPhoto
 * from the "photo" extra and a URL prefix from "urlRoot". onCreate inflates the layout, initViews
 * binds the views, sizes the image from the photo's stored dimensions, greys out or hides buttons
 * whose photo fields are empty and starts the image load, and setListener then routes the buttons
 * to onClick. onClick dispatches by view id: link buttons open WebViewActivity with the field's
 * URL, the word button shows the photo's text in a dialog that closes itself, and tapping the
 * image toggles both toolbars.
 */
package com.raldetix.ttalbum.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class CloudPhotoDetailActivity extends BaseActivity implements View.OnClickListener {

	private String path;
	/**
	 * Caches decoded images in memory and on disk, and decodes as RGB_565 (2 bytes per pixel, no
	 * alpha) to halve bitmap memory against ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	private LinearLayout ll_top;
	private LinearLayout ll_bottom;
	private CloudPhoto cloudPhoto;
	private ImageView iv_back;
	private ImageView iv_distinguished;
	private ImageView iv_image;
	private ImageView iv_recommended;
	private ImageView iv_word;
	private ImageView iv_buy;
	private ImageView iv_tv;
	private ImageView iv_share;
	private ImageView iv_delete;
	private ImageView iv_collect;
	private ImageView iv_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initViews();
		// Must follow initViews, because the view fields stay null until they are bound there.
		setListener();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		iv_recommended.setOnClickListener(this);
		iv_word.setOnClickListener(this);
		iv_buy.setOnClickListener(this);
		iv_tv.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_distinguished.setOnClickListener(this);
	}

	private void initViews() {
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_recommended = (ImageView) findViewById(R.id.iv_recommended);
		iv_word = (ImageView) findViewById(R.id.iv_word);
		iv_buy = (ImageView) findViewById(R.id.iv_buy);
		iv_tv = (ImageView) findViewById(R.id.iv_tv);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_distinguished = (ImageView) findViewById(R.id.iv_distinguished);
		iv_image = (ImageView) findViewById(R.id.iv_image);

		Intent intent=getIntent();
		// The "photo" extra is required here: a missing extra leaves cloudPhoto null and the
		// getters below would fail.
		cloudPhoto=(CloudPhoto)intent.getSerializableExtra("photo");			
		FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)iv_image.getLayoutParams();
		// Height and width arrive as strings and must be plain integers, or Integer.parseInt
		// throws NumberFormatException; a width of 0 on the landscape path would divide by zero.
		int height=Integer.parseInt(cloudPhoto.getHeight());
		int width=Integer.parseInt(cloudPhoto.getWidth());
		// Fit the image to the screen while keeping its aspect ratio
		if (height>width) {
			layoutParams.height=CommonUtil.getWindowHeight(this);
			// Multiplying before dividing keeps integer precision: a 1000x2000 photo on a
			// 1920-pixel-high window gets width 1920*1000/2000 = 960.
			layoutParams.width=layoutParams.height*width/height;
		}else{
			layoutParams.width=CommonUtil.getWindowWidth(this);
			// Square photos take this branch; an 800x600 photo on a 1080-pixel-wide window gets
			// height 1080*600/800 = 810.
			layoutParams.height=layoutParams.width*height/width;
		}
		iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);        

		// The distinguish button is removed entirely, while the four buttons below stay clickable
		// but switch to grey icons, and onClick answers them with a toast.
		if (TextUtils.isEmpty(cloudPhoto.getDistinguish())) {
			iv_distinguished.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(cloudPhoto.getRecommend())) {
			iv_recommended.setImageResource(R.drawable.recommended_gray);
		}
		if (TextUtils.isEmpty(cloudPhoto.getContent())) {
			iv_word.setImageResource(R.drawable.word_gray);
		}
		if (TextUtils.isEmpty(cloudPhoto.getShopping())) {
			iv_buy.setImageResource(R.drawable.buy_gray);
		}
		if (TextUtils.isEmpty(cloudPhoto.getInteraction())) {
			iv_tv.setImageResource(R.drawable.tv_gray);
		}

		// The full image address is the "urlRoot" extra with the photo's file name appended;
		// displayImage loads it asynchronously into iv_image.
		path=intent.getStringExtra("urlRoot")+cloudPhoto.getPhotoName();
		if (path!=null) {
			Log.i("path", path);
			ImageLoader.getInstance().displayImage(path, iv_image,options);
		}		
	}

	@Override
	public void onClick(View v) {
		// Reads the same "photo" extra again rather than the field set in initViews.
		final CloudPhoto cloudPhoto = (CloudPhoto) this.getIntent().getSerializableExtra("photo");
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_image:
			// Only ll_top's visibility is checked, so both bars always show or hide together.
			if (ll_top.getVisibility()==View.GONE) {
				ll_top.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
			}else{
				ll_top.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
			}
			break;

		case R.id.iv_recommended:
			if (cloudPhoto!=null) {
				String recomendUrl=cloudPhoto.getRecommend();
				// The link opens only when it is non-empty and an http or https URL; otherwise the
				// same toast as for a missing photo is shown.
				if (!TextUtils.isEmpty(recomendUrl)&&URLUtil.isNetworkUrl(recomendUrl)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", recomendUrl);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "该图片无推荐内容", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "该图片无推荐内容", Toast.LENGTH_SHORT).show();
			}		
			break;
		case R.id.iv_word:
			if (cloudPhoto!=null) {
				String content=cloudPhoto.getContent();
				Log.i("地址", String.valueOf(content));
				if (!TextUtils.isEmpty(content)) {
					// The dialog is three fifths of the window width, e.g. 648 pixels on a
					// 1080-pixel-wide screen.
					final Dialog dialog = CommonUtil.getAlphaDialog(this, content, false, CommonUtil.getWindowWidth(this)*3/5);
					dialog.show();
					// Timer(true) runs on a daemon thread, so a pending dismissal does not keep
					// the process alive; the dialog is dismissed 3000 ms after showing.
					Timer timer = new Timer (true); 
					timer.schedule(new TimerTask() { 
						public void run() { 
							dialog.dismiss(); 
						} 
					},3 * 1000); 
				}else{
					// With a null photo this button does nothing, unlike the link buttons, which
					// toast in that case.
					Toast.makeText(getApplicationContext(), "该图片无可提取文字", Toast.LENGTH_SHORT).show();
				}			    
			}
			break;
		case R.id.iv_buy:
			if (cloudPhoto!=null) {
				String shopping=cloudPhoto.getShopping();
				if (!TextUtils.isEmpty(shopping)&&URLUtil.isNetworkUrl(shopping)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", shopping);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "该图片无商品推荐", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "该图片无商品推荐", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_tv:
			if (cloudPhoto!=null) {
				String interaction=cloudPhoto.getInteraction();
				if (!TextUtils.isEmpty(interaction)&&URLUtil.isNetworkUrl(interaction)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", interaction);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "该图片无电视互动", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "该图片无电视互动", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_share:
			CommonUtil.showShare(this);
			break;
		case R.id.iv_distinguished:
			// Opens any non-empty value without the network URL check used by the other link
			// buttons; the button is only visible when this field was non-empty at creation.
			String distinguishUrl=cloudPhoto.getDistinguish();
			if (!TextUtils.isEmpty(distinguishUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", distinguishUrl);
				startActivity(intent);
			}
			break;
		case R.id.iv_delete:
			// Delete, collect and more only show a toast saying the feature or further options are
			// not available.
			Toast.makeText(getApplicationContext(), "该功能暂无", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_collect:
			Toast.makeText(getApplicationContext(), "该功能暂无", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_more:
			Toast.makeText(getApplicationContext(), "暂无更多选项", Toast.LENGTH_SHORT).show();
			break;

		}
	}
}
