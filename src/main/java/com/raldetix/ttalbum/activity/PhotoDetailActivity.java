/*
 * Shows one local photo sized to the window and offers actions on it that depend on details
 * fetched from a server. onCreate binds the views and sizes the image from its decoded bounds,
 * then starts the POST that fills detail, then attaches one click handler to the photo and each
 * toolbar button. Until the reply arrives, or if it fails, detail stays null and the click
 * handlers fall back to toasts or do nothing. The reply only greys or hides icons; each click
 * checks the detail field again.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.PhotoDetail;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_top, ll_bottom;
	private ImageView iv_back;//返回
	private ImageView iv_distinguished;//去识别
	private ImageView iv_recommended;//去推荐
	private ImageView iv_word;//去提取文字
	private ImageView iv_buy;//去购物
	private ImageView iv_tv;//去电视
	private ImageView iv_share;//分享
	private ImageView iv_delete;//删除
	private ImageView iv_collect;//收藏
	private ImageView iv_more;//更多
	private ImageView iv_image;
	/**
	 * Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of the 4
	 * of ARGB_8888, halving bitmap memory but dropping alpha.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()// 缓存
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private String path;
	/**
	 * Pixel size of the photo file, read by the bounds-only decode in initViews; stays 0 when no
	 * path extra was given.
	 */
	private int width, height;
	private PhotoModel photoModel;
	private CloudPhoto cloudPhoto;
	private Gson gson;
	/**
	 * Set only by a successful parse in downLoad; null before the reply, after an HTTP failure or
	 * after a JSONException.
	 */
	private PhotoDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// initViews must run before downLoad and setListener, since both use the ImageView fields
		// it assigns.
		initViews();
		downLoad();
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

	/**
	 * Sends the photo id from the "uuid" extra as the "photoNo" form field and, on reply, reads
	 * the "photo" member (a JSON string) into detail with Gson. Each empty link field swaps its
	 * icon for a grey one; an empty distinguish field hides that button instead. Both the HTTP
	 * failure and a JSONException apply all five of these changes at once.
	 */
	private void downLoad() {
		gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("photoNo",getIntent().getStringExtra("uuid"));
		Log.i("uuid", getIntent().getStringExtra("uuid"));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.album.example/album/client/photo/getPhotoDetail",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("加载成功", responseInfo.result);
						try {
							JSONObject jsonObject=new JSONObject(
									responseInfo.result);
							// getString("photo") throws when the member is missing, which lands in
							// the catch block below.
							detail=gson
									.fromJson(
											jsonObject.getString("photo"),
											PhotoDetail.class);
							if(TextUtils.isEmpty(detail.getDistinguish())){
								iv_distinguished.setVisibility(View.GONE);
							}
							if(TextUtils.isEmpty(detail.getRecommend())){
								iv_recommended.setImageResource(R.drawable.recommended_gray);
							}
							if(TextUtils.isEmpty(detail.getContent())){
								iv_word.setImageResource(R.drawable.word_gray);
							}
							if(TextUtils.isEmpty(detail.getShopping())){
								iv_buy.setImageResource(R.drawable.buy_gray);
							}
							if(TextUtils.isEmpty(detail.getInteraction())){
								iv_tv.setImageResource(R.drawable.tv_gray);
							}
						} catch (JSONException e) {
							// A parse failure is treated like an empty detail: every feature
							// button is greyed or hidden, matching onFailure.
							iv_distinguished.setVisibility(View.GONE);
							iv_recommended.setImageResource(R.drawable.recommended_gray);
							iv_tv.setImageResource(R.drawable.tv_gray);
							iv_buy.setImageResource(R.drawable.buy_gray);
							iv_word.setImageResource(R.drawable.word_gray);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						iv_distinguished.setVisibility(View.GONE);
						iv_recommended.setImageResource(R.drawable.recommended_gray);
						iv_tv.setImageResource(R.drawable.tv_gray);
						iv_buy.setImageResource(R.drawable.buy_gray);
						iv_word.setImageResource(R.drawable.word_gray);
					}
				});
	}

	/**
	 * Binds all views and, when the "path" extra is present, displays the photo and sizes iv_image
	 * to fit the window with its aspect ratio kept. Without the extra nothing is loaded and the
	 * image view keeps its layout size.
	 */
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
		path = getIntent().getStringExtra("path");
		if (path != null) {
			Log.i("path", path);
			// 去掉 "file://" 前缀得到文件路径
			String filePath = path.substring(7);
			ImageLoader.getInstance().displayImage(path, iv_image, options);// 显示图片
			// With inJustDecodeBounds set, decodeFile allocates no bitmap and only fills outWidth
			// and outHeight, so the size is read cheaply while ImageLoader does the real display.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			width = opts.outWidth;
			height = opts.outHeight;

			// The test below compares the two aspect ratios by cross-multiplying, height/width
			// against windowHeight/windowWidth, so the side is chosen without integer division.
			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) iv_image.getLayoutParams();
			// A photo relatively taller than the window fills its height: 3000x6000 on a 1080x1920
			// window gives 1920 * 3000 / 6000 = 960 wide. Others, such as 3000x4000 there, fill the
			// window width.
			if (height * CommonUtil.getWindowWidth(PhotoDetailActivity.this) > width
					* CommonUtil.getWindowHeight(PhotoDetailActivity.this)) {
				// 以高度为基准,调整宽度
				fl.height = CommonUtil.getWindowHeight(PhotoDetailActivity.this);// 固定高度
																					// 计算宽度
				fl.width = fl.height * width / height;
			} else {
				// 以宽为基准,调整高度
				fl.width = CommonUtil.getWindowWidth(PhotoDetailActivity.this);
				// 计算出 高度
				fl.height = fl.width * height / width;
			}
			// FIT_CENTER scales the loaded bitmap inside the sized view, centered and uncropped.
			iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	/**
	 * One handler for every view registered in setListener, dispatched on view id. The
	 * distinguish, recommend, buy and tv buttons open WebViewActivity with a "url" extra only when
	 * isWebUrl accepts the field; otherwise the last three show a toast while distinguish does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:
			// Both bars change together, so checking ll_top alone tells the current state.
			if (ll_top.getVisibility() == View.GONE) {
				ll_top.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
			} else {
				ll_top.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_distinguished:
			if (detail != null) {
				String distinguishUrl = detail.getDistinguish();
				Log.i("地址", String.valueOf(distinguishUrl));
				if (isWebUrl(distinguishUrl)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", distinguishUrl);
					startActivity(intent);
				}
			}
			break;
		case R.id.iv_recommended:
			if (detail != null) {
				String recommend = detail.getRecommend();
			if (isWebUrl(recommend)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", recommend);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "该图片无推荐内容", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "该图片无推荐内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_word:
			if (detail != null) {
				String content = detail.getContent();
				Log.i("地址", String.valueOf(content));
				// Extracted text is shown directly as a toast rather than opened as a link, so any
				// non-empty string counts.
				if (!TextUtils.isEmpty(content)) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "该图片无可提取文字", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iv_buy:
			if (detail != null) {
				String shopping = detail.getShopping();
				Log.i("地址", String.valueOf(shopping));
				if (isWebUrl(shopping)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url",shopping);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "该图片无商品推荐", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "该图片无商品推荐", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_tv:
			if (detail != null) {
				String interaction = detail.getInteraction();
				Log.i("地址", String.valueOf(interaction));
				if (isWebUrl(interaction)) {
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
			CommonUtil.showShare(PhotoDetailActivity.this);
			break;
		case R.id.iv_delete:
			Toast.makeText(getApplicationContext(), "该功能暂无", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_collect:
			Toast.makeText(getApplicationContext(), "该功能暂无", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_more:
					Toast.makeText(getApplicationContext(), "暂无更多选项", Toast.LENGTH_SHORT).show();	
			break;
		default:
			break;
		}
	}

	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url) || !url.contains("http")) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
