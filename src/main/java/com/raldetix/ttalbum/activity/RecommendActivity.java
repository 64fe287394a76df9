/*
 * Fetches web images for a pair of labels and shows them in a grid; tapping one opens
 * RecommendDetailActivity at that position. The image list lives in a static field so the detail
 * screen reads it through getUrlList rather than from the intent. initView creates a fresh list on
 * each onCreate, and loadData fills that list from the POST reply, building the adapter only after
 * a "success" result is parsed. The progress bar shows when the request starts and is hidden after
 * success, a non-success result, a JSONException or an HTTP failure.
 */
package com.raldetix.ttalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.RecommendGridViewAdapter;
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.raldetix.ttalbum.util.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_recomment_back;
	private GridView gridview_recommmend;
	/**标签*/
	private String labelChinese="",labelEnglish="";
	private ArrayList<Map<String, String>> picSizeList = null;
	private HttpUtils httpUtils;
	private int windowWidth;
	/**
	 * Shared with RecommendDetailActivity through getUrlList; it refers to the list of the most
	 * recently created instance and is null until the first onCreate in the process.
	 */
	private static ArrayList<NetworkImageInfor> netWorkImages = null;
	private RecommendGridViewAdapter adapter;
	private ProgressBar progressbar_frame_recommend;
	private TelephonyManager telephonyManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomment);
		initView();
		setOnClickListenner();
		// loadData runs after initView because it needs the telephony manager, the fresh list and
		// the progress bar set there.
		loadData();
	}

	private void initView() {
		labelEnglish = getIntent().getStringExtra("labelEnglish");
		labelChinese= getIntent().getStringExtra("labelChinese");
		iv_recomment_back = (ImageView)findViewById(R.id.iv_recomment_back);
		windowWidth = CommonUtil.getWindowWidth(RecommendActivity.this);
		gridview_recommmend = (GridView) findViewById(R.id.gridview_recommmend);
		gridview_recommmend.setOnItemClickListener(this);
		progressbar_frame_recommend=(ProgressBar)findViewById(R.id.progressbar_frame_recommend);
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		netWorkImages = new ArrayList<NetworkImageInfor>();

	}

	private void setOnClickListenner() {

		iv_recomment_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_recomment_back:
			finish();
			break;
		}

	}

	public void loadData() {
		httpUtils = new HttpUtils();
		// This screen's own list, which a later screen's onCreate does not replace.
		final ArrayList<NetworkImageInfor> images = netWorkImages;
		RequestParams params = new RequestParams();
		// The device id is sent as the "uuid" field of the request.
		params.addBodyParameter("uuid", telephonyManager.getDeviceId());
		params.addBodyParameter("labelEnglish", labelEnglish);
		params.addBodyParameter("labelChinese", labelChinese);
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.album.example/albumI/label/labelUrl", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						progressbar_frame_recommend.setVisibility(ProgressBar.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("RecommendActivity","由标签找出6张图片链接---》》"+responseInfo.result);
						// 解析图片url的json数据
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Expected shape:
							// {"map":{"result":"success","url":[{"width":..,"height":..,"url":..}]}};
							// a missing key throws JSONException, which only hides the progress
							// bar.
							JSONObject jsonObject = json.getJSONObject("map");
							if ("success".equals(jsonObject.getString("result"))) {
								JSONArray jsonArray = jsonObject.getJSONArray("url");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject imageJson = (JSONObject) jsonArray.get(i);
									NetworkImageInfor networkImageInfor = new NetworkImageInfor();
									networkImageInfor.setHeight(imageJson.getInt("height"));
									networkImageInfor.setWidth(imageJson.getInt("width"));
									networkImageInfor.setUrl(imageJson.getString("url"));
									// Entries are appended one by one, so a failure midway leaves
									// the earlier ones in the shared list even though no adapter
									// is set.
									images.add(networkImageInfor);
								}
								// The adapter gets the same list object the detail screen reads,
								// plus the window width read in initView.
								adapter = new RecommendGridViewAdapter(images, RecommendActivity.this, windowWidth);
								gridview_recommmend.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								progressbar_frame_recommend.setVisibility(ProgressBar.GONE);
							} else {
								progressbar_frame_recommend.setVisibility(ProgressBar.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressbar_frame_recommend.setVisibility(ProgressBar.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressbar_frame_recommend.setVisibility(ProgressBar.GONE);
					}
				});

	}

	/**
	 * Returns the shared list, possibly still empty while a request is pending, or null before any
	 * RecommendActivity was created.
	 */
	public static ArrayList<NetworkImageInfor> getUrlList() {
		return netWorkImages;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(RecommendActivity.this,
				RecommendDetailActivity.class);
		// Position goes as a decimal String extra, e.g. the third cell sends "2";
		// RecommendDetailActivity parses it back.
		intent.putExtra("position", position + "");
		startActivity(intent);
		
	}
}
