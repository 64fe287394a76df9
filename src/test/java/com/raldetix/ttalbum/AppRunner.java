/*
 * Drives the whole app once and prints what it shows. It starts a server process, hands the photo
 * folder and a WiFi network to the helpers, opens MainActivity, lists the local album by day,
 * uploads every photo and prints the album table. It then opens the activity again and prints the
 * cloud album and the cloud table's row count, saves screenshots of both pages under target/, and
 * destroys the server process even when a step fails.
 */
package com.raldetix.ttalbum;

import static com.raldetix.ttalbum.AppTestSupport.idleUntil;
import static com.raldetix.ttalbum.AppTestSupport.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.DateCloudPhotos;
import com.raldetix.ttalbum.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its users would, here: the album server stand-in, then the launcher activity
 * inside Robolectric over the JPEGs of the folder named by -Dphotos. Not a test: the README's start
 * command runs it, and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		// Defaults to a folder named photos in the working directory, made absolute so the printed
		// heading shows the full path.
		File photos = new File(System.getProperty("photos", "photos")).getAbsoluteFile();
		Process server = AppTestSupport.startServer(AppTestSupport.tempDir("album-server"));
		try {
			AppTestSupport.useMediaStore(photos);
			AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);

			ActivityController<MainActivity> first = AppTestSupport.launch();
			// Page 0 is the local album because MainActivity adds LocalPhotoFragment first.
			ListView local = list(first.get(), 0);
			System.out.println("== Local album (" + photos + ")");
			ListAdapter days = local.getAdapter();
			for (int i = 0; i < days.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row for each day, independent
				// of what the list shows on screen.
				View row = days.getView(i, null, local);
				System.out.println(text(row, R.id.tv_date_photo) + "  " + text(row, R.id.tv_item_photo_num));
			}
			screenshot(first.get().getWindow().getDecorView(), "target/local-page.png");

			AppTestSupport.uploadAll();
			System.out.println("== Uploaded and labelled (album table)");
			for (PhotoModel photo : new Dao(first.get()).query()) {
				System.out.println(photo.getPhotoName() + "  isUpload=" + photo.getIsUpLoad() + "  labels="
						+ photo.getCustomLabel() + "  imgAddress=" + photo.getImgAddress());
			}
			AppTestSupport.close(first);

			// Opened again, the cloud page lists what the upload sent.
			ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
			final ListView cloud = list(second.get(), 1);
			idleUntil("the cloud album", () -> cloud.getAdapter() != null);
			((ViewPager) second.get().findViewById(R.id.vp_main)).setCurrentItem(1, false);
			// The condition turns true only after 2000 ms of wall-clock time, which gives the page
			// time to load its pictures before printing.
			final long until = System.currentTimeMillis() + 2000;
			idleUntil("the cloud pictures", () -> System.currentTimeMillis() > until);
			System.out.println("== Cloud album");
			ListAdapter cloudDays = cloud.getAdapter();
			for (int i = 0; i < cloudDays.getCount(); i++) {
				// The cast requires the cloud list adapter's items to be DateCloudPhotos.
				DateCloudPhotos day = (DateCloudPhotos) cloudDays.getItem(i);
				System.out.println(day.getDate());
				for (CloudPhoto photo : day.getPhotos()) {
					System.out.println("  " + day.getUrlRoot() + photo.getPhotoName() + "  label=" + photo.getLabel());
				}
			}
			List<CloudPhoto> stored = new Dao(second.get()).queryCloud();
			// A null from queryCloud is printed as 0 rows.
			System.out.println("cloud table rows: " + (stored == null ? 0 : stored.size()));
			screenshot(second.get().getWindow().getDecorView(), "target/cloud-page.png");
			AppTestSupport.close(second);
		} finally {
			server.destroy();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void screenshot(View root, String path) throws Exception {
		// createBitmap rejects a zero width or height, so the decor view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless and ignores the quality value, and the target directory must exist
			// or FileOutputStream throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + new File(path).getAbsolutePath());
	}
}
