package com.raldetix.ttalbum;

import static com.raldetix.ttalbum.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.UploadService;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.fragment.LocalPhotoFragment;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.PhotoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The local album by day, its label search and tabs, and the rescan on a new photo. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {
	private static final long DAY = 24L * 3600 * 1000;
	private final long now = System.currentTimeMillis();
	private File photos;
	private Process server;
	private ActivityController<MainActivity> app;
	private View page;
	private ListView list;

	@Before
	public void open() throws Exception {
		// The cloud page, opened beside this one, asks the server for its list.
		server = AppTestSupport.startServer(AppTestSupport.tempDir("server"));
		photos = AppTestSupport.tempDir("photos");
		AppTestSupport.writeJpeg(photos, "a.jpg", Color.BLUE, 64, 48, now - 2 * DAY);
		AppTestSupport.writeJpeg(photos, "b.jpg", Color.GREEN, 64, 48, now - 2 * DAY + 1000);
		AppTestSupport.writeJpeg(photos, "c.jpg", Color.RED, 64, 48, now);
		AppTestSupport.useMediaStore(photos);
		app = AppTestSupport.launch();
		list = AppTestSupport.list(app.get(), 0);
		page = AppTestSupport.page(app.get(), 0);
	}

	@After
	public void close() {
		AppTestSupport.close(app);
		server.destroy();
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	private String shown() {
		StringBuilder text = new StringBuilder();
		ListAdapter days = list.getAdapter();
		for (int i = 0; i < days.getCount(); i++) {
			View row = days.getView(i, null, list);
			text.append(((TextView) row.findViewById(R.id.tv_date_photo)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_item_photo_num)).getText());
			for (PhotoModel photo : ((DatePhotos) days.getItem(i)).getPhotos()) {
				text.append(' ').append(photo.getPhotoName());
			}
			text.append(';');
		}
		return text.toString();
	}

	private void label(String name, String label, String customLabel) {
		for (PhotoModel photo : new Dao(app.get()).query()) {
			if (photo.getPhotoName().equals(name)) {
				photo.setLabel(label);
				photo.setCustomLabel(customLabel);
				new Dao(app.get()).updateModel(photo);
			}
		}
	}

	@Test
	public void opensOnTheLocalAlbumByDayNewestFirstAndStartsTheUpload() {
		assertEquals(day(now) + " 共1张 c.jpg;" + day(now - 2 * DAY) + " 共2张 b.jpg a.jpg;", shown());
		assertEquals(3, new Dao(app.get()).query().size());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void searchShowsPhotosWhoseLabelsContainTheTextAndTheEmptyTextOtherwise() {
		label("a.jpg", "{\"tagOne\":[\"风景\"]}", "风景");
		label("c.jpg", null, "人物,特别");
		((EditText) page.findViewById(R.id.et)).setText("特别");
		page.findViewById(R.id.iv_search).performClick();
		assertEquals(day(now) + " 共1张 c.jpg;", shown());

		((EditText) page.findViewById(R.id.et)).setText("雪山");
		page.findViewById(R.id.iv_search).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());
	}

	private GridView openTabs() {
		page.findViewById(R.id.iv_showAll).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (GridView) popup.getContentView().findViewById(R.id.grid);
	}

	private void tap(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, position);
	}

	@Test
	public void tabsFilterByLabelRestoreAllAndTheLastCellCloses() {
		ListAdapter all = list.getAdapter();
		label("b.jpg", "{\"tagOne\":[\"植物\"]}", "植物");
		tap(openTabs(), 5);
		assertEquals(day(now - 2 * DAY) + " 共1张 b.jpg;", shown());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		tap(openTabs(), 0);
		assertSame(all, list.getAdapter());

		GridView grid = openTabs();
		tap(grid, grid.getAdapter().getCount() - 1);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertSame(all, list.getAdapter());
	}

	@Test
	public void aNewPictureFromTheCameraMakesTheAlbumRescan() throws Exception {
		final ListAdapter before = list.getAdapter();
		File taken = AppTestSupport.writeJpeg(photos, "d.jpg", Color.WHITE, 64, 48, now + 1000);
		Intent broadcast = new Intent("android.hardware.action.NEW_PICTURE");
		broadcast.setDataAndType(Uri.fromFile(taken), "image/jpeg");
		app.get().sendBroadcast(broadcast);
		idleUntil("the rescan", () -> list.getAdapter() != before);
		String rescanned = day(now) + " 共2张 d.jpg c.jpg;" + day(now - 2 * DAY) + " 共2张 b.jpg a.jpg;";
		assertEquals(rescanned, shown());
		List<PhotoModel> rows = new Dao(app.get()).query();
		assertEquals(4, rows.size());

		// Two rescans at once: each one's groups reach the list as it made them.
		LocalPhotoFragment local = (LocalPhotoFragment) app.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
		local.refresh();
		local.refresh();
		for (Thread scan : Thread.getAllStackTraces().keySet()) {
			if (scan.getClass().getEnclosingClass() == LocalPhotoFragment.class) {
				scan.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rescanned, shown());
		assertTrue(AppTestSupport.MediaStoreProvider.last.isClosed());
	}
}
