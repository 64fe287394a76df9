/*
 * Runs a tile-swap jigsaw game on an image file passed in the intent, then uploads a copy of that
 * image and the solve time to a server so the result can be shared. onCreate decodes and scales
 * the picture, builds the tiles through ImagesUtil and GameUtil, and shows them in a disabled grid
 * until the start button is pressed. Tapping one tile and then another swaps them, and each swap
 * rebuilds the adapter's bitmap list from GameUtil.mItemBeans. A Timer posts once a second to
 * mHandler, which updates the static counters that the dialog and uploads later read. cleanConfig
 * resets the shared GameUtil and timer state and runs before any new board is built.
 */
package com.raldetix.ttalbum.jigsaw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back, restart, share and start buttons, and
 * onClick routes each by view id.
 */
public class JigsawActivity extends Activity implements View.OnClickListener {

	private TextView mTvTimer;
	private GridView mGvPuzzleMainDetail;
	private ImageView mBtnBack;
	private ImageView mBtnRestart;
	private ImageView iv_share;
	private ImageView iv_start_game;

	private TimerTask mTimerTask;
	private Timer mTimer;
	private long deltaTime = 0;
	private int windowWidth;
	private Bitmap mPicSelected;
	/**
	 * Set by saveBitmap; the upload callbacks delete the file at this path once the request
	 * finishes.
	 */
	private String thumbSharePath;
	/**
	 * Taken from the intent and sent as the image id in uploads.
	 */
	private String sign;

	private boolean isClickedInterrupt = false;

	/**
	 * Created on the activity's thread, so ticks sent from the timer thread run here, where
	 * mTvTimer can be updated. After 75 ticks TIMER_INDEX is 15 and TIME_SECOND is 1, so the label
	 * reads "1:15".
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TIMER_INDEX++;
				if (TIMER_INDEX % 60 == 0) {
					TIMER_INDEX = 0;
					TIME_SECOND++;
				}
				if (TIME_SECOND % 60 == 0) {
					TIME_SECOND = 0;
				}

				mTvTimer.setText("耗时 " + TIME_SECOND + ":" + TIMER_INDEX);

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Grid size per side; it sets the column count and is passed to createInitBitmaps.
	 */
	public static int TYPE = 3;

	public static int COUNT_INDEX = 0;

	/**
	 * Counts timer ticks and wraps at 60. TIME_SECOND counts the wraps, so the total in ticks is
	 * TIMER_INDEX + TIME_SECOND * 60.
	 */
	public static int TIMER_INDEX = 0;

	public static int TIME_SECOND = 0;

	private int mResId;
	private String mPicPath;

	// mAdapter为展示要拼成图案碎片的图片集合的适配器;
	private GridItemsAdapter mAdapter;

	public static Bitmap mFirstBitmap, mSecondBitmap, mLastBitmap;

	// 图片初始化时生成的Bitmap集合，即游戏块集合
	private List<Bitmap> mBitmapItemLists = new ArrayList<Bitmap>();

	private Bitmap picSelectedTemp;
	/**
	 * False means the next tap picks a tile; true means the next tap swaps it with the picked one.
	 */
	private boolean isExchangeable = false;
	/**
	 * Guards against a second share upload while one is in flight, and is set back to true when
	 * the request ends or the network check fails.
	 */
	private boolean isClickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jigsaw);

		String imageUrl = getIntent().getStringExtra("imageUrl");
		sign = getIntent().getStringExtra("sign");
		// The unscaled decode is kept in picSelectedTemp because that is the copy later saved and
		// uploaded for sharing.
		picSelectedTemp = decodeBitmap(imageUrl);
		picSelectedTemp = BitmapUtil.adjustBitmapOrientation(picSelectedTemp,
				imageUrl);
		handlerImage(picSelectedTemp);
		// Must come after handlerImage, since the grid size is taken from mPicSelected.
		initViews();
		generateExchangeGame();
		// 拼图小块的点击事件：第一次点击选中，第二次点击与选中的小块交换
		mGvPuzzleMainDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Second tap: the stored tile and the tapped one go to GameUtil.swapItems, then
				// the adapter list is rebuilt so the grid shows the new order.
				if (isExchangeable) {

					GameUtil.swapItems(GameUtil.mItemBeans.get(position),
							GameUtil.mBlankItemBean);

					recreateData();

					mAdapter.notifyDataSetChanged();

					// Once solved, input and timer stop before the dialog reads the counters, so
					// the time it shows is the time of the last swap.
					if (GameUtil.isJigsawSuccess()) {
						mGvPuzzleMainDetail.setEnabled(false);
						mTimer.cancel();
						mTimerTask.cancel();
						jigsawSuccessDialog(JigsawActivity.this,
								windowWidth * 4 / 5).show();
					}

					isExchangeable = false;

				} else {
					// First tap only records the tile in GameUtil.mBlankItemBean; nothing moves
					// yet.
					GameUtil.mBlankItemBean = GameUtil.mItemBeans.get(position);

					isExchangeable = true;
				}

			}
		});

		mBtnBack.setOnClickListener(this);
		mBtnRestart.setOnClickListener(this);
        iv_share.setOnClickListener(this);
		iv_start_game.setOnClickListener(this);

	}

	// 主要进行关于图片的处理
	private void handlerImage(Bitmap bitmap) {

		// On a 1080x1920 screen the picture is fitted within 972x1728.
		int screenWidth = ScreenUtil.getScreenSize(this).widthPixels;
		int screenHeigt = ScreenUtil.getScreenSize(this).heightPixels;

		// 缩放到屏幕宽高的90%以内
		mPicSelected = new ImagesUtil().resizeBitmap(
				screenWidth * 0.9f, screenHeigt * 0.9f, bitmap);

	}

	private void initViews() {

		windowWidth = CommonUtil.getWindowWidth(this);
		iv_start_game = (ImageView) findViewById(R.id.iv_start_game);
		mBtnBack = (ImageView) findViewById(R.id.iv_back_jigsaw);
		mBtnRestart = (ImageView) findViewById(R.id.iv_reSet_img);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		mGvPuzzleMainDetail = (GridView) findViewById(R.id.gridView_jigsaw);
		// GridView属性
		mGvPuzzleMainDetail.setNumColumns(TYPE);
		// With TYPE columns there are TYPE - 1 gaps of 3 px, so for 3 columns the extra 6 px holds
		// the two gaps.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(mPicSelected.getWidth() + 6,
				mPicSelected.getHeight() + 6);
		mGvPuzzleMainDetail.setLayoutParams(gridParams);
		mGvPuzzleMainDetail.setHorizontalSpacing(3);
		mGvPuzzleMainDetail.setVerticalSpacing(3);
		// Tiles can't be tapped until the start button enables the grid.
		mGvPuzzleMainDetail.setEnabled(false);
		mTvTimer = (TextView) findViewById(R.id.tv_time_jigsaw);
		mTvTimer.setText("耗时 0:0");
	}

	// 重写onStop();这样当界面退出时就可以终止定时器;
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the timer, clears the shared tile list and resets the counters;
		// finish then ends the activity, so a paused game is not resumed.
		cleanConfig();

		finish();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.iv_share:

			// When solved, sharing only uploads. Otherwise the game is paused first: the start
			// button reappears, the grid is disabled and the timer stops, while the counters keep
			// their values.
			if (GameUtil.isJigsawSuccess()) {
				if (isClickable) {
					isClickable = false;
					upDateImageToService();
				} else {
					CommonUtil.toast(getApplicationContext(), "正在努力为您加载分享的图片...");
				}

			}else {
				if (isClickable) {
					isClickable = false;
					iv_start_game.setVisibility(View.VISIBLE);
					mGvPuzzleMainDetail.setEnabled(false);
					if (mTimer != null) {
						mTimer.cancel();
					}
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}

					upDateImageToService();
				} else {
					iv_start_game.setVisibility(View.VISIBLE);
					mGvPuzzleMainDetail.setEnabled(false);
					if (mTimer != null) {
						mTimer.cancel();
					}
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					CommonUtil.toast(getApplicationContext(), "正在努力为您加载分享的图片...");
				}

			}



			break;

		case R.id.iv_back_jigsaw:

			finish();
			CommonUtil.activityChangedAnimation(JigsawActivity.this,
					R.anim.no_anim, R.anim.out_to_bottom);

			break;

		case R.id.iv_start_game:
			// A fresh Timer is made on each start, so after a pause the count carries on from the
			// kept counters.
			mGvPuzzleMainDetail.setEnabled(true);
			iv_start_game.setVisibility(View.GONE);
			startGameTimer();
			break;

		case R.id.iv_reSet_img:

			restartChallenge();

			break;

		}

	}

	private void restartChallenge() {
		isExchangeable = false;

		// cleanConfig has to run first, or the new tiles would be added to the old
		// GameUtil.mItemBeans.
		cleanConfig();

		generateExchangeGame();

		iv_start_game.setVisibility(View.VISIBLE);

		mTvTimer.setText("耗时 0:0");

		// Rebuilding from GameUtil.mItemBeans keeps the adapter in step with the new board.
		recreateData();

		mAdapter.notifyDataSetChanged();

		mGvPuzzleMainDetail.setEnabled(false);

	}

	private void generateExchangeGame() {
		// Fills GameUtil.mItemBeans with TYPE x TYPE tiles cut from mPicSelected;
		// getPuzzleGenerator then works on that shared list.
		new ImagesUtil().createInitBitmaps(TYPE, mPicSelected, this);

		GameUtil.getPuzzleGenerator();

		for (ItemBean temp : GameUtil.mItemBeans) {
			mBitmapItemLists.add(temp.getBitmap());
		}

		mAdapter = new GridItemsAdapter(this, mBitmapItemLists);
		mGvPuzzleMainDetail.setAdapter(mAdapter);
	}

	// 游戏计时器
	public void startGameTimer() {
		// A daemon timer; its first tick fires at once, so the label shows 0:1 as soon as the game
		// starts.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {

			@Override
			public void run() {

				// TimerTask runs on the timer's own thread, so the view update is handed to
				// mHandler.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}

		};
		mTimer.schedule(mTimerTask, 0, 1000);

	}

	public void startInterruptGameTimer() {
		
	}

	// 清空所有数据
	private void cleanConfig() {
		
		GameUtil.mItemBeans.clear();

		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}

		// The counters are static and outlive the activity, so they are reset here by hand.
		COUNT_INDEX = 0;
		TIMER_INDEX = 0;
		TIME_SECOND = 0;

	}

	private void recreateData() {

		mBitmapItemLists.clear();

		for (ItemBean temp : GameUtil.mItemBeans) {
			mBitmapItemLists.add(temp.getBitmap());
		}

	}

	// 压缩图片

	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		// 获取图片的宽和高，并不把图片加载到内存中；
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		// The sample size is the smaller of the two ratios: a 2000x1000 image aimed at 200x200
		// gives 10 and 5, so 5. A result of 0 (image smaller than the target) becomes 1.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		// 重新读入图片，注意这次要把options.inJustDecodeBounds设为false；

		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	// 初始化 bitmap 找到自适应的size
	public Bitmap decodeBitmap(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 只读取尺寸
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		float realWidth = opts.outWidth;
		float realHeight = opts.outHeight;
		Log.i("Jigsaw", "真实图片高度：" + realHeight + "宽度:" + realWidth);
		// 取长边
		float imgLong = Math.max(realWidth, realHeight);
		// 找到比例
		int scale = (int) (imgLong / 300);
		if (scale <= 0) {
			scale = 1;
		}
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Log.i("Jigsaw", "缩略图高度：" + h + "宽度:" + w);
		return bitmap;
	}

	// 第一次运行引导图
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences sp = CommonUtil.getSP(this);
		// The tip dialog shows only while this flag is still at its default of true; it is written
		// false before the dialog is shown.
		boolean isFirstRun = sp.getBoolean("firstShowTips", true);

		if (isFirstRun) {

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("firstShowTips", false);
			editor.commit();
			ShowTipsDialog(this, windowWidth * 4 / 5).show();
		}
	}

	/**
	 * 上传拼图时间
	 */
	public void upDateITimeToService() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String uuid = tm.getDeviceId();

		params.addBodyParameter("uuid", uuid);
		// Total time in ticks: TIMER_INDEX 15 and TIME_SECOND 2 send "135".
		params.addBodyParameter("totalTime", TIMER_INDEX + TIME_SECOND * 60 + "");
		params.addBodyParameter("imgNo", sign);
		params.addBodyParameter("imgId", "");

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.jigsaw-album.example/albumI/pintu/pintuer", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.i("上传图片", responseInfo.result);
						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);

							JSONObject map = jsonObject.getJSONObject("map");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The temporary share image is removed whether the request succeeds or
						// fails.
						File file = new File(thumbSharePath);
						if (file.exists())
							file.delete();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						File file = new File(thumbSharePath);
						if (file.exists())
							file.delete();

					}
				});
	}

	/**
	 * 上传分享图片
	 */
	public void upDateImageToService() {

		// With no network, the share flag is set back at once, because no callback will come to do
		// it.
		if (NetWorkUtils.getNetState(JigsawActivity.this) == NetWorkUtils.NET_NOT_PREPARE) {
			CommonUtil.toast(getApplicationContext(), "网络异常,请检查网络状态");
			isClickable = true;
			return;
		}

		// Writes the unscaled image to disk and sets thumbSharePath, which the multipart body then
		// reads.
		saveBitmap(picSelectedTemp);

		HttpUtils httpUtils = new HttpUtils();
		// Turns off the xUtils response cache for POST requests.
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
		RequestParams params = new RequestParams();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String uuid = tm.getDeviceId();

		params.addBodyParameter("uuid", uuid);

		params.addBodyParameter("imgFile", new File(thumbSharePath), "jpeg");
		params.addBodyParameter("totalTime", TIMER_INDEX + TIME_SECOND * 60 + "");
		params.addBodyParameter("imgId", sign);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.jigsaw-album.example/albumI/pintu/pintuer", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.i("上传图片", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							boolean status = jsonObject.getBoolean("status");
							// The share sheet opens only when the server reports status true and
							// every field is present; a missing field throws JSONException and
							// skips the share.
							if (status) {

								String pintuUrl = jsonObject
										.getString("pintuUrl");
								String title = jsonObject.getString("title");
								String imgUrl = jsonObject.getString("imgUrl");
								String content = jsonObject
										.getString("content");
								CommonUtil.showSDKShare(getApplicationContext(), pintuUrl, thumbSharePath, title, content);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						File file = new File(thumbSharePath);
						if (file.exists())
							file.delete();

						isClickable = true;

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						File file = new File(thumbSharePath);
						if (file.exists())
							file.delete();

						isClickable = true;

					}
				});
	}

	/**
	 * 保存位图
	 */
	public void saveBitmap(Bitmap bitmap) {

		if (bitmap != null) {

			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 80;
			OutputStream stream = null;

			// A fixed path, so each share overwrites the last image.
			thumbSharePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "tiantianphoto_share"
					+ File.separator
					+ "share_image.jpeg";

			File file = new File(thumbSharePath);

			if (!file.exists()) {
				File parentFile = new File(file.getParent());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Log.i("thumbPath", thumbSharePath);

			// If the stream can't be opened the method returns early, and thumbSharePath still
			// points at the path just set.
			try {
				stream = new FileOutputStream(thumbSharePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// Saved as JPEG at quality 80.
			bitmap.compress(format, quality, stream);
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 对话框
	 */
	public Dialog jigsawSuccessDialog(Context context, int dialogWidth) {
		final Dialog dialog = new Dialog(context, R.style.showDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pintu_success_dialog, null);
		Button btn_confirm = (Button) view
				.findViewById(R.id.dialog_pintu_confirm);
		Button btn_cancel = (Button) view
				.findViewById(R.id.dialog_pintu_cancel);

		TextView tv_showTime = (TextView) view.findViewById(R.id.tv_show_time);

		// Shows total ticks, treated as seconds: 1:15 on the timer reads as 75.
		tv_showTime.setText("恭喜！您用了" + (TIMER_INDEX + TIME_SECOND * 60)
				+ "秒完成挑战");


		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The dialog's cancel button starts a share upload, with the flag set to block a
				// second one.
				isClickable = false;
				upDateImageToService();
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The confirm button builds a new board, and the game waits for the start button
				// again.
				restartChallenge();

				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Sets the dialog's width to the caller's value, which callers pass as four fifths of the
		// window width.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	public Dialog ShowTipsDialog(Context context, int dialogWidth) {
		final Dialog dialog = new Dialog(context, R.style.showDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.show_tips_dialog, null);

		TextView btn_cancel = (TextView) view
				.findViewById(R.id.iv_confirm_tip_dialog);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
}
