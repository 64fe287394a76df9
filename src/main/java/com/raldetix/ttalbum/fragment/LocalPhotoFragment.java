/*
 * Lists the device's images in groups by day and lets the user filter them by label. refresh
 * starts a background scan of the media store that builds a PhotoModel per image, with its file
 * path, day, EXIF location and a path-derived sign, and groups them into DatePhotos. The result is
 * posted to the handler on the UI thread, which stores the photos through Dao, shows them with
 * LocalAdapter and starts UploadService. Label search, from the text box or the popup grid,
 * queries Dao and regroups the hits by their stored day. A PhotographReceiver listener set in
 * onResume triggers a new refresh, and touches on the frame or list hide the soft keyboard.
 */
package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.UploadService;
import com.raldetix.ttalbum.adapter.LocalAdapter;
import com.raldetix.ttalbum.adapter.TabsAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.LabelList;
import com.raldetix.ttalbum.model.LabelModel;
import com.raldetix.ttalbum.model.LabelPhotoList;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.PhotographReceiver;
import com.raldetix.ttalbum.util.PhotographReceiver.OnSystemPhotographListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own click listener for the search and popup buttons, and as its own touch listener
 * for hiding the keyboard.
 */
public class LocalPhotoFragment extends Fragment implements OnClickListener, OnTouchListener {
	private ListView lv_photo;
	/**
	 * Replaced by each scan method; the handler works on the list carried in its message, not on
	 * this field.
	 */
	private List<DatePhotos> datePhotos;
	private LocalAdapter adapter;
	/**
	 * Folder read by checkPhotos, fixed once at field initialisation from the external storage
	 * root.
	 */
	private String dirPath = Environment.getExternalStorageDirectory() + "/TTAlbum";
	/**
	 * Day key for grouping: two images fall into one group only when their modification times
	 * format to the same yyyy-MM-dd string in the device time zone, so times of 23:59 and 00:01 on
	 * consecutive days land in different groups.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private ProgressBar progressbar_local_fragment;
	private Gson gson;
	private EditText et;
	private ImageView iv_search;
	private ImageView iv_showAll;
	private TextView tv_empty;
	private FrameLayout frame_layout_home;
	/**
	 * Rebuilt by downLabel on each successful response, holding one label/sign pair per server
	 * photo.
	 */
	private List<PhotoModel> models;
	private ListView listView;
	private List<DatePhotos> datePhotos_thumb;
	/**
	 * Screen width passed to every LocalAdapter this fragment creates.
	 */
	private int screenWid;
	private PhotographReceiver photographReceiver;
	boolean isPopDown = true;
	private String[] mList = { "\u5168\u90e8", "\u98ce\u666f", "\u5efa\u7b51", "\u4eba\u7269", "\u52a8\u7269",
			"\u690d\u7269", "\u7528\u54c1", "\u5907\u5fd8", "\u7279\u522b" };
	private int currentPoint = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Measured at attach so the width is known before onCreateView or any later scan builds an
		// adapter.
		screenWid = CommonUtil.getWindowWidth(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo, null);
		// Views must be found before refresh, since the handler that receives the scan result
		// writes to listView and the progress bar.
		initViews(v);
		
		refresh();

		return v;
	}

	// 刷新界面
	public void refresh() {
		// Each call starts a new thread. The scans run one at a time, and each hands its own list
		// to the handler, so a scan started while another runs cannot change that one's groups.
		new Thread() {
			public void run() {
				super.run();
				// Locking on the fragment makes overlapping refresh calls wait, so only one media
				// scan writes the datePhotos field at a time.
				synchronized (LocalPhotoFragment.this) {
					loadLocalImage();
				}
			};
		}.start();
	}

	/**
	 * Runs on every scan result; each call replaces the previous listeners rather than adding
	 * more, so repeated scans do not stack handlers. Until the first result arrives the buttons
	 * have no listeners and taps do nothing.
	 */
	private void setListener() {
		iv_showAll.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		frame_layout_home.setOnTouchListener(this);
		listView.setOnTouchListener(this);
	}

	// 初始化控件
	private void initViews(View v) {
		// The receiver is bound here and bound again in every onResume; only the listener set in
		// onResume calls refresh.
		photographReceiver = new PhotographReceiver();
		photographReceiver.bind(getActivity());
		
		frame_layout_home = (FrameLayout) v.findViewById(R.id.frame_layout_home);
		listView = (ListView) v.findViewById(R.id.lv_photo);
		progressbar_local_fragment = (ProgressBar) v.findViewById(R.id.progressbar_local_fragment);
		et = (EditText) v.findViewById(R.id.et);
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		tv_empty = (TextView) v.findViewById(R.id.tv_empty);
		iv_showAll = (ImageView) v.findViewById(R.id.iv_showAll);

	}

	/**
	 * Fetches the label list with a GET request. A failed request is ignored, and the local
	 * database is left untouched.
	 */
	private void downLabel() {
		gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.album.example/album/client/photo/getLabelList";

		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LabelModel labelModel;
				try {
					// Malformed JSON surfaces as a RuntimeException from Gson and ends the
					// callback before any database write.
					labelModel = gson.fromJson(responseInfo.result, LabelModel.class);
				} catch (RuntimeException e) {
					return;
				}
				if (labelModel == null || labelModel.getLabelList() == null) {
					return;
				}
				List<LabelList> labelList = labelModel.getLabelList();
				models = new ArrayList<PhotoModel>();
				// Flattens label → photos into one model per photo, skipping null labels, null
				// photo lists and null entries, so a label with three photos yields three models
				// that share its name.
				for (int i = 0; i < labelList.size(); i++) {
					LabelList item = labelList.get(i);
					if (item == null) {
						continue;
					}
					String labelName = item.getLabelName();
					List<LabelPhotoList> photoList = item.getPhotoList();
					if (photoList == null) {
						continue;
					}
					for (LabelPhotoList labelPhotoList : photoList) {
						if (labelPhotoList == null) {
							continue;
						}
						PhotoModel model = new PhotoModel();
						model.setLabel(labelName);
						model.setSign(labelPhotoList.getPhotoNo());
						models.add(model);
					}
				}
				// 更新数据库
				Dao dao = new Dao(getActivity());
				// Each model carries only a label and a sign, the server photo number, for Dao to
				// apply.
				dao.update(models);
			}

		});

	}

	/** popUpwindow */
	// 创建popupWindow
	private void showPopupWindow() {
		// Builds a label grid in a popup that drops down under the search box. The grid's first
		// item shows all photos, its last item only closes the popup, and any other item filters
		// by that tab's text.
		final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
		
		GridView gridView = (GridView) popView.findViewById(R.id.grid);
		TabsAdapter tabsAdapter = new TabsAdapter(getActivity());
		gridView.setAdapter(tabsAdapter);

		// Width is the screen width minus 40 dp converted to pixels; the final true makes the
		// popup focusable, which lets an outside touch dismiss it.
		final PopupWindow popWindow = new PopupWindow(popView, CommonUtil.getWindowWidth(getActivity())
				- CommonUtil.dip2px(getActivity(), 40), LayoutParams.WRAP_CONTENT, true);
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_coner_bg2));
		// popWindow在et下方显示的位置
		popWindow.showAsDropDown(et, -3, 5);

		
		// 设置菜单中的条目的单击事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击了最后一项
				if(position==parent.getAdapter().getCount()-1){
					// The last grid item is handled first, so it only closes the popup even when
					// the grid has a single item at position 0.
					popWindow.dismiss();
				}else if (position == 0) {
					popWindow.dismiss();
					// Restores the full adapter built by the latest scan without querying again.
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					tv_empty.setVisibility(View.GONE);
				} else {
					// The label to search is the visible text of the tapped tab.
					TextView tv = (TextView) view.findViewById(R.id.tv_tab);
					String label = tv.getText().toString();
					
					popWindow.dismiss();
					listView.setVisibility(View.VISIBLE);
					tv_empty.setVisibility(View.GONE);
					Dao dao = new Dao(getActivity());
					List<PhotoModel> labelPhotos = dao.queryByLabel(label);
					if (labelPhotos != null && labelPhotos.size() > 0) {
						// Groups hits by stored create time in order of first appearance: times
						// D1, D2, D1 yield [D1: first, third] and [D2: second]. Unlike the scan
						// result, neither the groups nor the photos in them are reversed.
						List<DatePhotos> photos = new ArrayList<DatePhotos>();
						for (PhotoModel photo : labelPhotos) {
							String date = photo.getCreateTime();
							if (photos.size() == 0) {
								DatePhotos datePhotos = new DatePhotos(date);
								datePhotos.add(photo);
								photos.add(datePhotos);
							} else {
								boolean flag = false;
								// This loop does not stop at a match, but since each group has a
								// distinct date at most one group can match.
								for (int i = 0; i < photos.size(); i++) {
									DatePhotos datePhoto = photos.get(i);
									if (date.equals(datePhoto.getDate())) {
										flag = true;
										datePhoto.add(photo);
									}
								}
								if (!flag) {
									DatePhotos datePhotos = new DatePhotos(date);
									datePhotos.add(photo);
									photos.add(datePhotos);
								}
							}
						}
						LocalAdapter localAdapter = new LocalAdapter(photos, getActivity(),screenWid);
						listView.setAdapter(localAdapter);
					} else {
						// An empty or null Dao result hides the list and shows the empty-state
						// text.
						listView.setVisibility(View.GONE);
						tv_empty.setVisibility(View.VISIBLE);
					}
				}
			}

		});

	}

	/** 监听事件 */
	@Override
	public void onClick(View v) {
		// Handles the search button, which filters by typed label, and the popup button.
		switch (v.getId()) {
		// 搜索
		case R.id.iv_search:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			// The typed text is used exactly as entered, with no trimming, as the label for Dao.
			String label = et.getText().toString();

			// A list hidden by an earlier empty result is shown again before the query, and hidden
			// again below if this query also finds nothing.
			if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
			}
			Dao dao = new Dao(getActivity());
			List<PhotoModel> labelPhotos = dao.queryByLabel(label);
			if (labelPhotos != null && labelPhotos.size() > 0) {
				List<DatePhotos> photos = new ArrayList<DatePhotos>();
				for (PhotoModel photo : labelPhotos) {
					String date = photo.getCreateTime();
					if (photos.size() == 0) {
						DatePhotos datePhotos = new DatePhotos(date);
						datePhotos.add(photo);
						photos.add(datePhotos);
					} else {
						boolean flag = false;
						for (int i = 0; i < photos.size(); i++) {
							DatePhotos datePhoto = photos.get(i);
							if (date.equals(datePhoto.getDate())) {
								flag = true;
								datePhoto.add(photo);
							}
						}
						if (!flag) {
							DatePhotos datePhotos = new DatePhotos(date);
							datePhotos.add(photo);
							photos.add(datePhotos);
						}
					}
				}
				LocalAdapter localAdapter = new LocalAdapter(photos, getActivity(),screenWid);
				listView.setAdapter(localAdapter);
			} else {
				listView.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_showAll:
			// 打开popuWindow
			showPopupWindow();
			// Swaps the button background after the popup is shown.
			iv_showAll.setBackgroundResource(R.drawable.pop_down);
			break;

		default:
			break;
		}
	}

	

	/**
	 * 遍历媒体库中的图片（跳过/TTAlbum/image/下的） 包含路径、创建时间和名称
	 */
	private void loadLocalImage() {
		// Each call starts a fresh list, so groups never carry entries from an earlier scan.
		datePhotos = new ArrayList<DatePhotos>();
		Cursor cursor = null;
		Uri image_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// From API 19 all columns are requested; below it only the file path column, which is the
		// only one read here.
		if (VERSION.SDK_INT >= 19) {
			cursor = getActivity().getContentResolver().query(image_uri, null, null, null, null);
		} else {
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			cursor = getActivity().getContentResolver().query(image_uri, projection, null, null, null);
		}

		// With no rows the empty list is still posted, so the handler clears the progress bar,
		// shows an empty adapter and still starts the service.
		if (cursor.moveToFirst()) {
			do {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String path = cursor.getString(column_index);
				// Skips any path containing the app's own image folder, so the app's stored copies
				// are not listed beside the originals.
				if (path.contains("/TTAlbum/image/")) {
					continue;
				}
				File file = new File(path);
				boolean flag = false;
				String name = file.getName();

				PhotoModel model = new PhotoModel();
				model.setPhotoName(name);
				// The day comes from the file's last-modified time on disk, not from any media
				// store date column.
				model.setCreateTime(sdf.format(new Date(file.lastModified())));
				model.setFilePath(file.getAbsolutePath());
				// Built from the file name alone, so two images with the same name in different
				// folders get the same thumbPath.
				String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tiantianphoto"
						+ File.separator + name;
				Log.i("LocalPhoto", getlocation(file.getAbsolutePath()));
				// getlocation is called twice per image, once for the log and once for the model,
				// so EXIF is parsed twice.
				model.setImgAddress(getlocation(file.getAbsolutePath()));
				// The sign is derived from the file's path, so the same file keeps the sign it was
				// uploaded under on every refresh.
				model.setSign(UUID.nameUUIDFromBytes(file.getAbsolutePath().getBytes()).toString());
				model.setThumbPath(thumbPath);
				// Every scanned image starts as not uploaded (0) on each refresh.
				model.setIsUpLoad(0);
				// Linear search over existing groups that stops at the first matching day; a miss
				// appends a new group below.
				for (int j = 0; j < datePhotos.size(); j++) {
					DatePhotos datePhoto = datePhotos.get(j);
					String date = datePhoto.getDate();
					if (date.equals(sdf.format(new Date(file.lastModified())))) {
						datePhoto.add(model);
						flag = true;
						break;
					}
				}
				if (!flag) {
					DatePhotos datePhoto = new DatePhotos(sdf.format(new Date(file.lastModified())));
					datePhoto.add(model);
					datePhotos.add(datePhoto);
				}
			} while (cursor.moveToNext());
			// Groups are appended in cursor order of first appearance and then reversed, so [G1,
			// G2, G3] becomes [G3, G2, G1]. The photos inside each group are reversed later by the
			// handler.
			Collections.reverse(datePhotos);
		}

		cursor.close();
		// Posts the list as message 0 to the UI-thread handler, which is where views and Dao
		// inserts are touched.
		handler.obtainMessage(0, datePhotos).sendToTarget();

	}

	/**
	 * 遍历媒体库中的图片（跳过/TTAlbum/image/下的） 包含图片的路径、创建时间、名称、标识、上传状态
	 */
	private void loadLocalImage_1() {
		// Same scan as loadLocalImage, except that location is read from thumbPath instead of the
		// image file, and the sign is a new random UUID on each call, so an image's sign changes
		// on every scan.
		datePhotos = new ArrayList<DatePhotos>();
		Cursor cursor = null;
		Uri image_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (VERSION.SDK_INT >= 19) {
			cursor = getActivity().getContentResolver().query(image_uri, null, null, null, null);
		} else {
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			cursor = getActivity().getContentResolver().query(image_uri, projection, null, null, null);
		}

		if (cursor.moveToFirst()) {
			do {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String path = cursor.getString(column_index);
				if (path.contains("/TTAlbum/image/")) {
					continue;
				}
				File file = new File(path);
				boolean flag = false;
				String name = file.getName();

				PhotoModel model = new PhotoModel();
				model.setPhotoName(name);
				model.setCreateTime(sdf.format(new Date(file.lastModified())));
				model.setFilePath(file.getAbsolutePath());
				String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tiantianphoto"
						+ File.separator + name;
				Log.i("LocalPhoto", getlocation(thumbPath));
				model.setImgAddress(getlocation(thumbPath));
				model.setSign(UUID.randomUUID().toString());
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(0);
				for (int j = 0; j < datePhotos.size(); j++) {
					DatePhotos datePhoto = datePhotos.get(j);
					String date = datePhoto.getDate();
					if (date.equals(sdf.format(new Date(file.lastModified())))) {
						datePhoto.add(model);
						flag = true;
						break;
					}
				}
				if (!flag) {
					DatePhotos datePhoto = new DatePhotos(sdf.format(new Date(file.lastModified())));
					datePhoto.add(model);
					datePhotos.add(datePhoto);
				}
			} while (cursor.moveToNext());
			Collections.reverse(datePhotos);
		}

		handler.obtainMessage(0, datePhotos).sendToTarget();

	}

	// 加载缩略图
	private void loadLocalImage_thumbnail() {
		// Requests three columns and adds each row's thumbnail path and image id to the model
		// alongside the fields the other scans set. The groups are collected in the datePhotos
		// field, and that list is what gets posted.
		datePhotos_thumb = new ArrayList<DatePhotos>();
		Uri image_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { MediaStore.Images.Thumbnails._ID,// 这个是将缩略图绑定在source中的id
				MediaStore.Images.Thumbnails.IMAGE_ID,// 这个是thumbnail在source照片的所对应的id
				MediaStore.Images.Thumbnails.DATA };// 这个就是路径
		Cursor cursor = getActivity().getContentResolver().query(image_uri, projection, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				int thumbnails_image_id = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int thumbnails_data = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String column = cursor.getString(column_index);
				File file = new File(column);
				boolean flag = false;
				String name = file.getName();

				PhotoModel model = new PhotoModel();
				model.setThumbnailPath(cursor.getString(thumbnails_data));
				model.setImageId(cursor.getInt(thumbnails_image_id));
				model.setCreateTime(sdf.format(new Date(file.lastModified())));
				model.setFilePath(file.getAbsolutePath());
				String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tiantianphoto"
						+ File.separator + name;
				Log.i("LocalPhoto", getlocation(thumbPath));
				model.setImgAddress(getlocation(thumbPath));
				model.setSign(UUID.randomUUID().toString());
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(0);
				for (int j = 0; j < datePhotos.size(); j++) {
					DatePhotos datePhoto = datePhotos.get(j);
					String date = datePhoto.getDate();
					if (date.equals(sdf.format(new Date(file.lastModified())))) {
						datePhoto.add(model);
						flag = true;
						break;
					}
				}
				if (!flag) {
					DatePhotos datePhoto = new DatePhotos(sdf.format(new Date(file.lastModified())));
					datePhoto.add(model);
					datePhotos.add(datePhoto);
				}
			} while (cursor.moveToNext());
			Collections.reverse(datePhotos);
		}

		handler.obtainMessage(0, datePhotos).sendToTarget();

	}

	// 加载ListView
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<DatePhotos> datePhotos = (List<DatePhotos>) msg.obj;
				setListener();
				progressbar_local_fragment.setVisibility(View.GONE);
				for (DatePhotos item : datePhotos) {
					// Reverses each group's photos in place; the same lists go to Dao and to the
					// adapter, so both see the reversed order.
					Collections.reverse(item.getPhotos());
				// 添加到数据库
					Dao dao = new Dao(getActivity());
					List<PhotoModel> photos = item.getPhotos();
					// Inserts one group at a time with a new Dao each time, so a scan of N day
					// groups makes N insert calls.
					dao.insert(photos);
				}
				// Kept in a field so popup position 0 can restore the full list later.
				adapter = new LocalAdapter(datePhotos, getActivity(),screenWid);
				listView.setAdapter(adapter);
				// 开启服务
				Intent intent = new Intent(getActivity(), UploadService.class);
				// Started after every scan result, once that result's insert calls have been made;
				// starting an already running service delivers a new start request to it.
				getActivity().startService(intent);
				Log.i("local", "" + datePhotos.size());
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onResume() {
		super.onResume();

		// Paired with onPageEnd in onPause, so each visible period is reported as one page view.
		MobclickAgent.onPageStart(getClass().getName());
		photographReceiver.bind(getActivity());
		// Every resume installs a listener that runs refresh, a full media rescan, each time the
		// receiver reports a new system photo.
		photographReceiver.setOnSystemPhotographListener(new OnSystemPhotographListener() {
			
			@Override
			public void onSystemPhotograph() {
				refresh();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbound only when the fragment is destroyed, not on pause.
		photographReceiver.unbind(getActivity());
	}

	/**
	 * Returns "latitude,longitude" in decimal degrees from EXIF GPS tags; missing tags or any read
	 * failure leave both values at 0 and give "0.0,0.0".
	 */
	public String getlocation(String path) {
		String attrLATITUDE = "";
		String attrLATITUDE_REF = "";
		String attrLONGITUDE = "";
		String attrLONGITUDE_REF = "";
		Float LATITUDE = 0.0f;
		Float LONGITUDE = 0.0f;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);

			attrLATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

			attrLATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

			attrLONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

			attrLONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

			// All four tags must be present; if any is missing both values stay 0.
			if ((attrLATITUDE != null) && (attrLATITUDE_REF != null) && (attrLONGITUDE != null)
					&& (attrLONGITUDE_REF != null)) {

				try {
					LATITUDE = convertRationalLatLonToFloat(attrLATITUDE, attrLATITUDE_REF);
					LONGITUDE = convertRationalLatLonToFloat(attrLONGITUDE, attrLONGITUDE_REF);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The float values are widened to double when set, so the text may show extra float
		// rounding digits, e.g. 30.26f printing as about 30.2600002.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LATITUDE);
		location.setLongitude(LONGITUDE);
		double dlat = location.getLatitude();
		double dlon = location.getLongitude();
		String latLon = dlat + "," + dlon;
		Log.i("Location", "---->>>>" + latLon);
		return latLon;
	}

	/**
	 * Parses three comma-separated rationals as degrees, minutes and seconds: "30/1,15/1,3600/100"
	 * with "N" gives 30 + 15/60 + 36/3600 = 30.26. The same value with "S" gives -30.26.
	 */
	private static float convertRationalLatLonToFloat(String attrLatLon, String attrLatLonRef) {
		try {
			String[] astDegMinSec = attrLatLon.split(",");
			String[] astNom = astDegMinSec[0].split("/");
			double dDegree = Double.parseDouble(astNom[0].trim()) / Double.parseDouble(astNom[1].trim());
			astNom = astDegMinSec[1].split("/");
			double dMinute = Double.parseDouble(astNom[0].trim()) / Double.parseDouble(astNom[1].trim());
			astNom = astDegMinSec[2].split("/");
			double dSecond = Double.parseDouble(astNom[0].trim()) / Double.parseDouble(astNom[1].trim());

			double dRet = dDegree + dMinute / 60 + dSecond / 3600;
			// Only uppercase "S" or "W" makes the value negative; any other reference string
			// leaves it positive.
			if (attrLatLonRef.equals("S") || attrLatLonRef.equals("W"))
				return (float) -dRet;
			else {
				return (float) dRet;
			}
		} catch (NumberFormatException e) {
			// Fewer than three parts, a part without "/", or a non-number all become
			// IllegalArgumentException, which getlocation catches. A zero denominator does not
			// throw: double division yields Infinity or NaN instead.
			throw new IllegalArgumentException();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 遍历当前文件夹下的图片进行封装
	 */
	private void checkPhotos() {
		// Groups the files directly inside dirPath by day, without posting the result; subfolders
		// are skipped and not searched.
		File dirFile = new File(dirPath);
		File[] listFiles = dirFile.listFiles();
		datePhotos = new ArrayList<DatePhotos>();

		// With a missing or unreadable folder the field is left as an empty list.
		if (listFiles == null) {// 目录不存在或无法读取时listFiles返回null
			return;
		}
		for (File file : listFiles) {
			boolean flag = false;
			if (file.isDirectory()) {// 跳过此次循环
				continue;
			}

			String name = file.getName();

			PhotoModel model = new PhotoModel();
			model.setPhotoName(name);

			model.setCreateTime(sdf.format(new Date(file.lastModified())));

			model.setFilePath(file.getAbsolutePath());
			Log.i("filename", name);
			String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tiantianphoto"
					+ File.separator + name;
			// File names in this chain are marked uploaded (1), and all but 10005.jpg get a fixed
			// sign. Any other name gets a random UUID sign and 0, so its sign changes on every
			// call.
			if (name.equals("10001.jpg")) {
				model.setSign("1");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10002.jpg")) {
				model.setSign("2");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10003.jpg")) {
				model.setSign("3");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10004.jpg")) {
				model.setSign("4");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10005.jpg")) {
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10006.jpg")) {
				model.setSign("6");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10007.jpg")) {
				model.setSign("7");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10008.jpg")) {
				model.setSign("8");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10009.jpg")) {
				model.setSign("9");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10010.jpg")) {
				model.setSign("10");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10011.jpg")) {
				model.setSign("11");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10012.jpg")) {
				model.setSign("12");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else if (name.equals("10013.jpg")) {
				model.setSign("13");
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(1);
			} else {
				model.setSign(UUID.randomUUID().toString());
				model.setThumbPath(thumbPath);
				model.setIsUpLoad(0);
			}
			// Same first-match day grouping as the scans, but the groups keep directory-listing
			// order and are not reversed.
			for (int j = 0; j < datePhotos.size(); j++) {
				DatePhotos datePhoto = datePhotos.get(j);
				String date = datePhoto.getDate();
				if (date.equals(sdf.format(new Date(file.lastModified())))) {
					datePhoto.add(model);
					flag = true;
					break;
				}
			}
			if (!flag) {
				DatePhotos datePhoto = new DatePhotos(sdf.format(new Date(file.lastModified())));
				datePhoto.add(model);
				datePhotos.add(datePhoto);
			}

		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the soft keyboard when the frame or list is touched while some view in the
		// activity has focus.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View focus = getActivity().getCurrentFocus();
		if (focus == null) {
			return false;
		}
		// Returns true only when the keyboard was actually hidden, which consumes that touch, so
		// the list does not scroll or click on it; later touches pass through as usual.
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
