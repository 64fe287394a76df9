package com.raldetix.ttalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** On Wi-Fi each photo is compressed, sent to parsePicture with its location, and its row gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
	private Process server;
	private ActivityController<MainActivity> app;

	@Before
	public void open() throws Exception {
		server = AppTestSupport.startServer(AppTestSupport.tempDir("server"));
		File photos = AppTestSupport.tempDir("photos");
		File sea = AppTestSupport.writeJpeg(photos, "sea.jpg", Color.rgb(30, 90, 220), 64, 48, System.currentTimeMillis());
		ExifInterface exif = new ExifInterface(sea.getPath());
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,30/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "3/1,15/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
		exif.saveAttributes();
		sea.setLastModified(System.currentTimeMillis());
		AppTestSupport.writeJpeg(photos, "leaf.jpg", Color.rgb(40, 170, 40), 48, 64, System.currentTimeMillis());
		AppTestSupport.useMediaStore(photos);
		app = AppTestSupport.launch();
	}

	@After
	public void close() {
		AppTestSupport.close(app);
		server.destroy();
	}

	@Test
	public void onWifiEachPhotoIsUploadedAndLabelled() throws Exception {
		AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		AppTestSupport.uploadAll();
		for (PhotoModel photo : new Dao(app.get()).query()) {
			assertEquals(1, photo.getIsUpLoad());
			String tagOne = new JSONObject(photo.getLabel()).getJSONArray("tagOne").join(",").replace("\"", "");
			assertEquals(tagOne, photo.getCustomLabel());
			assertEquals(photo.getPhotoName().equals("sea.jpg") ? "40.5,-3.25" : "0.0,0.0", photo.getImgAddress());
		}
		assertTrue(new Dao(app.get()).queryByLabel("植物").get(0).getPhotoName().equals("leaf.jpg"));
		assertTrue(new Dao(app.get()).queryByLabel("风景").get(0).getPhotoName().equals("sea.jpg"));
	}

	@Test
	public void aPhotoWhoseThumbnailCannotBeWrittenWaitsAndTheNextOnesGoUp() throws Exception {
		AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		String first = new Dao(app.get()).query().get(0).getPhotoName();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tiantianphoto/" + first).mkdirs());
		AppTestSupport.runStartedServices();
		AppTestSupport.idleUntil("the next photo", () -> new Dao(app.get()).query().get(1).getIsUpLoad() == 1);
		assertEquals(0, new Dao(app.get()).query().get(0).getIsUpLoad());
	}

	@Test
	public void offWifiNothingIsUploaded() throws Exception {
		AppTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
		AppTestSupport.runStartedServices();
		Thread.sleep(1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		for (PhotoModel photo : new Dao(app.get()).query()) {
			assertEquals(0, photo.getIsUpLoad());
		}
	}
}
