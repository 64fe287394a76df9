package com.raldetix.ttalbum;

import static com.raldetix.ttalbum.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.PhotoDetailActivity;
import com.raldetix.ttalbum.activity.WebViewActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A photo's detail, whose live buttons come from getPhotoDetail. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
	private Process server;
	private ActivityController<MainActivity> app;
	private PhotoModel photo;

	@Before
	public void upload() throws Exception {
		server = AppTestSupport.startServer(AppTestSupport.tempDir("server"));
		File photos = AppTestSupport.tempDir("photos");
		AppTestSupport.writeJpeg(photos, "sea.jpg", Color.rgb(30, 90, 220), 48, 64, System.currentTimeMillis());
		AppTestSupport.useMediaStore(photos);
		AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		app = AppTestSupport.launch();
		AppTestSupport.uploadAll();
		photo = new Dao(app.get()).query().get(0);
	}

	@After
	public void close() {
		AppTestSupport.close(app);
		server.destroy();
	}

	private PhotoDetailActivity open(String uuid) {
		Intent intent = new Intent(app.get(), PhotoDetailActivity.class)
				.putExtra("path", "file://" + photo.getFilePath()).putExtra("uuid", uuid);
		return Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
	}

	@Test
	public void theServersLinksMakeTheButtonsLive() {
		PhotoDetailActivity detail = open(photo.getSign());
		assertEquals(CommonUtil.getWindowWidth(detail), detail.findViewById(R.id.iv_image).getLayoutParams().width);
		View recommend = detail.findViewById(R.id.iv_recommended);
		idleUntil("the photo's links", () -> {
			recommend.performClick();
			return shadowOf(detail).peekNextStartedActivity() != null;
		});
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("风景") || web.getStringExtra("url").contains("label="));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_distinguished).getVisibility());
	}

	@Test
	public void anUnknownPhotoGreysEveryLink() {
		PhotoDetailActivity detail = open("not-uploaded");
		View distinguished = detail.findViewById(R.id.iv_distinguished);
		idleUntil("the server's answer", () -> distinguished.getVisibility() == View.GONE);
		ImageView buy = (ImageView) detail.findViewById(R.id.iv_buy);
		assertEquals(R.drawable.buy_gray, shadowOf(buy.getDrawable()).getCreatedFromResId());
		buy.performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
