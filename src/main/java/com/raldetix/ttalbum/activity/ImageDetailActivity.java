/*
 * Shows local photos in a full-screen pager and keeps a label grid under it in step with the photo
 * being viewed. On creation it flattens the intent's date-grouped photos into localList and builds
 * one ImageFragment per photo from that photo's decoded bounds and the screen size. It then opens
 * the pager at the "index" extra. Each page change updates the counter, moves currentIndex and
 * reloads that photo's labels from the Dao by file path, and the toolbar buttons act on localList
 * at currentIndex. Two routines write a JPEG copy of a photo to external storage and post it with
 * device details through xUtils; loadData also stores the returned labels through the Dao and
 * redraws the grid.
 */
package com.raldetix.ttalbum.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.IFPagerAdapter;
import com.raldetix.ttalbum.adapter.ImageLabelAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.fragment.ImageFragment;
import com.raldetix.ttalbum.jigsaw.JigsawActivity;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.PhotoDetail;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the four toolbar buttons, and onClick tells them
 * apart by view id.
 */
public class ImageDetailActivity extends FragmentActivity implements
		OnClickListener {
	private ViewPager viewPager;
	private IFPagerAdapter adapter;

	private ImageView iv_back;// 返回
	private ImageView iv_delete;// 删除
	private ImageView iv_add;// 添加上传
	private ImageView iv_jigsaw;// 拼贴

	private TextView tv_count;
	/**
	 * These are static so that the static onImageClick can toggle them without an instance;
	 * initViews reassigns them, so they always point at the views of the instance created last.
	 */
	private static LinearLayout ll_top;
	private static LinearLayout ll_bottom;
	private GridView gridView;
	private ImageLabelAdapter imageLabelAdapter;
	private ProgressBar progressbar_image_detail;
	private LinearLayout ll_recognition_name;

	private CloudPhoto cloudPhoto;
	private PhotoDetail detail;
	private List<CloudPhoto> cloudList;
	private String flag;

	private HttpUtils httpUtils;
	private List<Fragment> fragments;
	private List<PhotoModel> localList;
	private List<String> imageUrlList;

	/**
	 * Position shared by localList, fragments and imageUrlList; initLocal fills all three in the
	 * same order, so one index names the same photo in each.
	 */
	private int currentIndex = 0;
	/**
	 * Overwritten for each photo in initLocal and never reset, so a photo with an empty path is
	 * given the previous photo's width and height.
	 */
	private int width;// 图片的本来的宽度
	private int height;// 图片原本的高度
	/**
	 * parserCustomLabel flips this flag, and onPageSelected sets it back to true so the first
	 * parse on a new page shows the recognition row.
	 */
	private boolean isLabelVisiable = true;
	private int windowWidth;// 手机屏幕的宽度
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_detail);
		initViews();
		// Listeners are attached only after initViews, because they need the button references it
		// finds.
		setListener();
	}

	/**
	 * 按钮监听
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_jigsaw.setOnClickListener(this);
	}

	/**
	 * 加载控件
	 */
	private void initViews() {
		// Screen width is kept for later, to size the label adapter and the dialogs.
		windowWidth = CommonUtil.getWindowWidth(ImageDetailActivity.this);
		progressbar_image_detail = (ProgressBar) findViewById(R.id.progressbar_image_detail);
		gridView = (GridView) findViewById(R.id.gridview_img_detail);
		ll_recognition_name = (LinearLayout) findViewById(R.id.ll_recognition_name);
		ll_top = (LinearLayout) findViewById(R.id.ll_top_image_detail);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom_image_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_add = (ImageView) findViewById(R.id.iv_add_image);
		iv_delete = (ImageView) findViewById(R.id.iv_delete_image);
		iv_jigsaw = (ImageView) findViewById(R.id.iv_jigsaw_image);
		tv_count = (TextView) findViewById(R.id.tv_count);
		viewPager = (ViewPager) findViewById(R.id.vp_image);
		Point screenSize = CommonUtil
				.getScreenSize(ImageDetailActivity.this);
		Intent intent = getIntent();
		if (intent != null) {
			fragments = new ArrayList<Fragment>();
			imageUrlList = new ArrayList<String>();
			// fragments and imageUrlList are created just before initLocal because it appends to
			// both.
			initLocal(screenSize, intent);
		}
		// Runs after initLocal, so currentIndex already holds the intent's starting index.
		loadLabel();
	}

	/**
	 * 获取图片的标签
	 */
	public void loadLabel() {
		// Looks up the stored label row for the current photo. No row clears the grid. A non-empty
		// customLabel is split and shown through parserCustomLabel. Otherwise the grid gets an
		// adapter with an empty list and the progress bar is hidden.
		String currentFilePath = localList.get(currentIndex).getFilePath();
		Dao dao = new Dao(ImageDetailActivity.this);
		Map<String, String> map = dao.queryByFilePath_Label(currentFilePath);
		if (map == null) {
			gridView.setAdapter(null);
		} else {
			String label = map.get("label");
			String customLabel = map.get("customLabel");
			if (!TextUtils.isEmpty(customLabel)) {
				parserCustomLabel(customLabel, label);
			} else {
				List<String> mList = new ArrayList<String>();
				imageLabelAdapter = new ImageLabelAdapter(
						ImageDetailActivity.this, mList, null,
						localList.get(currentIndex), windowWidth);
				gridView.setAdapter(imageLabelAdapter);
				progressbar_image_detail.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化本地
	 * 
	 * @param screenSize
	 * @param intent
	 */
	private void initLocal(Point screenSize, Intent intent) {
		// The "photoList" extra holds DatePhotos groups, and every photo of every group is
		// appended in order, so pager positions run across groups.
		localList = new ArrayList<PhotoModel>();
		List<DatePhotos> datePhotos = (List<DatePhotos>) intent
				.getSerializableExtra("photoList");
		for (DatePhotos datePhoto : datePhotos) {
			List<PhotoModel> itemInfos = datePhoto.getPhotos();
			for (PhotoModel itemInfo : itemInfos) {
				localList.add(itemInfo);
				String filePath = itemInfo.getFilePath();
				if (!TextUtils.isEmpty(filePath)) {
					Options options = new Options();
					// With inJustDecodeBounds set, decodeFile allocates no pixels but fills
					// outWidth and outHeight, which become this photo's stored size.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					width = options.outWidth;
					height = options.outHeight;
				}
				ImageFragment imageFragment = new ImageFragment();
				Bundle bundle = new Bundle();
				bundle.putString("url", "file://" + itemInfo.getFilePath());
				bundle.putInt("height", height);
				bundle.putInt("width", width);
				bundle.putInt("screenWid", screenSize.x);
				bundle.putInt("screenHeight", screenSize.y);
				imageFragment.setArguments(bundle);
				imageUrlList.add("file://" + itemInfo.getFilePath());
				fragments.add(imageFragment);
			}
		}
		// The adapter is built only after every fragment has been added, so the pager sees the
		// full list.
		adapter = new IFPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// The index defaults to 0. The counter is 1-based: index 2 with 10 photos shows "3/10".
		currentIndex = intent.getIntExtra("index", 0);
		viewPager.setCurrentItem(currentIndex);
		tv_count.setText((currentIndex + 1) + "/" + localList.size());

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the counter, currentIndex and the label flag in step with the swipe before
				// the labels are reloaded.
				tv_count.setText((position + 1) + "/" + localList.size());
				currentIndex = position;
				isLabelVisiable = true;
				loadLabel();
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
	 * 点击图片，显示/隐藏顶部和底部栏。
	 */
	public static void onImageClick() {
		// Only the top bar's state decides the toggle, and both bars are always set together.
		if (ll_top.getVisibility() == View.GONE) {
			ll_top.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_top.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 返回，关闭activity
			ImageDetailActivity.this.finish();
			break;
		case R.id.iv_jigsaw_image:
			// 拼贴
			Intent intent = new Intent(ImageDetailActivity.this,
					JigsawActivity.class);
			// The trimmed file path and sign of the current photo go to JigsawActivity; the
			// slide-in animation is applied after startActivity.
			intent.putExtra("imageUrl", localList.get(currentIndex)
					.getFilePath().trim());
			intent.putExtra("sign", localList.get(currentIndex).getSign());
			startActivity(intent);
			CommonUtil.activityChangedAnimation(ImageDetailActivity.this,
					R.anim.in_from_bottom, R.anim.no_anim);
			break;
		case R.id.iv_add_image:
			// 上传
			String filePath = localList.get(currentIndex).getFilePath();
			Dao dao = new Dao(ImageDetailActivity.this);
			Map<String, String> map = dao.queryByFilePath_Label(filePath);
			if (map == null) {
				ShowNoLabelDialog(ImageDetailActivity.this,
						windowWidth * 4 / 5).show();
			} else {
				String customLabel = map.get("customLabel");
				if (!TextUtils.isEmpty(customLabel)) {
					// imageLabelAdapter is the one loadLabel or parserCustomLabel last built for
					// this page.
					imageLabelAdapter.getUpLoadingSuccessDialog(
							ImageDetailActivity.this, windowWidth * 4 / 5)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 本地图片上传服务器，并返回标签，保存本地数据库
	 * 
	 * @param currentFilePath
	 */
	private void loadData(final String currentFilePath) {
		// The stored URL has the file scheme, so getRealFilePath turns it back into a plain path.
		String url = imageUrlList.get(currentIndex);
		Uri imageUri = Uri.parse(url);
		// 获取图片的绝对路径
		String imagePath = getRealFilePath(this, imageUri);
		// If BitmapUtil returns null at either stage, nothing is written and nothing is sent.
		Bitmap bitmap = BitmapUtil.getimage(imagePath);
		if (bitmap == null) {
			return;
		}
		Bitmap resultBp = BitmapUtil.comp(bitmap, imagePath);
		if (resultBp == null) {
			return;
		}
		CompressFormat format = CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		// The absolute image path is appended to the external storage root. For example, root
		// "/sdcard" and path "/DCIM/a.jpg" give "/sdcard/DCIM/a.jpg".
		String thumbPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + imagePath;
		final File file = new File(thumbPath);
		if (!file.exists()) {
			// Parent directories must exist before createNewFile can create the file.
			File parent = new File(file.getParent());
			if (!parent.exists()) {
				parent.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i("thumbPath", thumbPath);
		try {
			// Opening the stream creates or truncates the copy; if it cannot be opened the method
			// returns before any request.
			stream = new FileOutputStream(thumbPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Writes the compressed bitmap as a JPEG at full quality into the copy that is uploaded as
		// imgFile.
		resultBp.compress(format, quality, stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String appVersionName = CommonUtil
				.getAppVersionName(ImageDetailActivity.this);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The request carries device and app details, plus the photo's creation time and sign.
		params.addBodyParameter("userName", "1");
		params.addBodyParameter("userPwd", "1");
		// 设备唯一标识uuid
		params.addBodyParameter("uuid", telephonyManager.getDeviceId());
		// 设备类型
		params.addBodyParameter("platForm", "android");
		// 应用名称
		params.addBodyParameter("appName", "PhotoBox_" + appVersionName);
		// 机型（例：xiaomi）
		params.addBodyParameter("deviceName", android.os.Build.MODEL);
		// 系统版本号（例：4.2.2）
		params.addBodyParameter("osNo", android.os.Build.VERSION.RELEASE);
		params.addBodyParameter("imgFile", new File(thumbPath));
		// 图片拍摄时间
		params.addBodyParameter("imgTime", localList.get(currentIndex)
				.getCreateTime());
		// 图片唯一标识sign
		params.addBodyParameter("imgId", localList.get(currentIndex).getSign());
		// 文件大小
		params.addBodyParameter("myFileofSize", "");
		// 上传后返回的图片路径
		params.addBodyParameter("imgAddress", "");
		// send is asynchronous. The callbacks read currentIndex when the response arrives, so they
		// apply to whichever page is current at that moment.
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"https://api.photobox.example/albumI/label/parsePicture",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("上传图片", responseInfo.result);
						try {
							// The response must be an object with "map". On a "success" result
							// that object also holds "label", a JSON string with a "tagOne" array.
							// A missing key throws JSONException, which is only printed.
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject mapJson = json.getJSONObject("map");
							String result = mapJson.getString("result");
							if ("success".equals(result)) {
								String label = mapJson.getString("label");
								String imgAddress = mapJson
										.getString("imgAddress");
								// 保存本地数据库
								// 上传成功，更改状态
								localList.get(currentIndex).setIsUpLoad(1);
								localList.get(currentIndex).setLabel(label);
								localList.get(currentIndex).setFilePath(
										currentFilePath);
								String customLabel = parserLabelJson(label);
								localList.get(currentIndex).setCustomLabel(
										customLabel);
								Dao mDao = new Dao(ImageDetailActivity.this);
								mDao.updateModel(localList.get(currentIndex));
								// 显示标签
								parserCustomLabel(customLabel, label);
								// The temporary copy is removed after a success, after a
								// non-success result and on failure.
								if (file.exists()) {
									file.delete();
								}
							} else {
								if (file.exists()) {
									file.delete();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (file.exists()) {
							file.delete();
						}
					}
				});
	}

	/**
	 * 解析返回的标签
	 * 
	 * @param label
	 * @return 以逗号分隔的 tagOne 标签
	 */
	private String parserLabelJson(String label) {
		// Joins the trimmed "tagOne" entries with commas: {"tagOne":[" cat","dog "]} gives
		// "cat,dog". An empty array or unparsable JSON gives "".
		StringBuffer sb = new StringBuffer();
		try {
			JSONObject jsonObject = new JSONObject(label);
			JSONArray jsonTagOne = jsonObject.getJSONArray("tagOne");
			if (jsonTagOne.length() > 0) {
				for (int i = 0; i < jsonTagOne.length(); i++) {
					if (i != jsonTagOne.length() - 1) {
						sb = sb.append(jsonTagOne.get(i).toString().trim()
								+ ",");
					} else {
						sb = sb.append(jsonTagOne.get(i).toString().trim());
					}
				}
				return sb.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void parserCustomLabel(String afterLabels, String label) {
		// Splits the comma-joined labels into grid items. "cat,dog" gives two items, and Java's
		// split turns "" into a single empty item.
		String[] split = afterLabels.split(",");
		List<String> mList = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			mList.add(split[i]);
		}
		// Each call flips the recognition row. Because a page change resets the flag to true, the
		// first call on a page shows the row and a second call hides it.
		if (isLabelVisiable) {
			isLabelVisiable = false;
			ll_recognition_name.setVisibility(View.VISIBLE);
		} else {
			isLabelVisiable = true;
			ll_recognition_name.setVisibility(View.GONE);
		}
		// The adapter also receives the raw label JSON and the current photo model.
		imageLabelAdapter = new ImageLabelAdapter(ImageDetailActivity.this,
				mList, label, localList.get(currentIndex), windowWidth);
		gridView.setAdapter(imageLabelAdapter);
		progressbar_image_detail.setVisibility(View.GONE);
	}

	/**
	 * 服务器识别本地图片
	 * 
	 * @param filePath
	 */
	public void identifyLocalImage(String filePath) {
		// Runs the same compress-and-post steps as loadData, but on a path passed in directly, and
		// only logs the response.
		Bitmap bitmap = BitmapUtil.getimage(filePath);
		if (bitmap == null) {
			return;
		}
		Bitmap resultBp = BitmapUtil.comp(bitmap, filePath);
		if (resultBp == null) {
			return;
		}
		CompressFormat format = CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		// The copy goes under a fixed subdirectory of external storage with filePath appended, so
		// an absolute filePath adds its full directory chain below that subdirectory.
		String thumbPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "tiantianphoto1"
				+ File.separator + filePath;
		File file = new File(thumbPath);
		if (!file.exists()) {
			File parent = new File(file.getParent());
			if (!parent.exists()) {
				parent.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i("thumbPath", thumbPath);
		try {
			stream = new FileOutputStream(thumbPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		resultBp.compress(format, quality, stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String appVersionName = CommonUtil
				.getAppVersionName(ImageDetailActivity.this);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", "1");
		params.addBodyParameter("userPwd", "1");
		// 设备唯一标识uuid
		params.addBodyParameter("uuid", telephonyManager.getDeviceId());
		// 设备类型
		params.addBodyParameter("platForm", "android");
		// 应用名称
		params.addBodyParameter("appName", "PhotoBox_" + appVersionName);
		// 机型（例：xiaomi）
		params.addBodyParameter("deviceName", android.os.Build.MODEL);
		// 系统版本号（例：4.2.2）
		params.addBodyParameter("osNo", android.os.Build.VERSION.RELEASE);
		params.addBodyParameter("imgFile", new File(thumbPath));
		// No labels are parsed or stored here, and failures are ignored.
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"https://api.photobox.example/albumI/label/parseImage",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("上传图片", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 获取图片的绝对路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		// A null URI gives null. A missing scheme or the file scheme gives the URI path. The
		// content scheme queries the DATA column of the first row. Any other scheme gives null.
		if (uri == null) {
			return null;
		}
		String data = null;
		final String scheme = uri.getScheme();
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row or column was found.
				cursor.close();
			}
		}
		return data;
	}

	public Dialog ShowNoLabelDialog(Context context, int dialogWidth) {
		// 创建自定义样式dialog
		final Dialog dialog = new Dialog(context, R.style.showDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.no_label_dialog, null);
		ImageView iv_confirm = (ImageView) view
				.findViewById(R.id.iv_confirm_dialog);
		iv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm image only dismisses the dialog.
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// The width is applied through the window attributes after setContentView, so it overrides
		// the layout's width.
		LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = dialogWidth;
		dialog.getWindow().setAttributes(attributes);
		return dialog;
	}

	private void initButtons(int currentIndex) {
		// The parameter shadows the field currentIndex, so the argument, not the pager position,
		// selects the cloud photo.
		cloudPhoto = cloudList.get(currentIndex);
	}

}
