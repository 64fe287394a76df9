/*
 * Drives the cloud page of MainActivity against the album server that AppTestSupport starts. Setup
 * writes two JPEGs a day apart and uploads them over Wi-Fi. It then closes that first app and
 * launches a second one, waiting until the cloud table holds both photos with labels. The tests
 * read the cloud list, whose adapter items are DateCloudPhotos grouped by date. They use the
 * search field and the label tabs of the popup grid, and follow a tapped photo into
 * CloudPhotoDetailActivity and on to WebViewActivity. Photos are identified through Dao by label,
 * 植物 for the newer one and 风景 for the older.
 */
package com.raldetix.ttalbum;

import static com.raldetix.ttalbum.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.raldetix.ttalbum.activity.CloudPhotoDetailActivity;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.WebViewActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.DateCloudPhotos;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud album after an upload, its search and tabs, a photo's detail, links. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {
	/**
	 * One day in milliseconds. sea.jpg is dated a day before leaf.jpg, and the tests expect the
	 * two to land in separate date groups of the cloud list.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private Process server;
	private ActivityController<MainActivity> app;
	private ListView list;
	private View page;

	@Before
	public void uploadAndReopen() throws Exception {
		server = AppTestSupport.startServer(AppTestSupport.tempDir("server"));
		File photos = AppTestSupport.tempDir("photos");
		long now = System.currentTimeMillis();
		AppTestSupport.writeJpeg(photos, "sea.jpg", Color.rgb(30, 90, 220), 64, 48, now - DAY);
		AppTestSupport.writeJpeg(photos, "leaf.jpg", Color.rgb(40, 170, 40), 48, 64, now);
		AppTestSupport.useMediaStore(photos);
		AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		// The first launch exists only to upload. launch waits for the local album, and uploadAll
		// runs the service the app recorded as started, waiting until every Dao row has isUpLoad
		// 1. close then settles the requests in flight before destroying the activity, so the
		// reopened app starts from what the upload left behind.
		ActivityController<MainActivity> first = AppTestSupport.launch();
		AppTestSupport.uploadAll();
		AppTestSupport.close(first);

		app = AppTestSupport.launch();
		list = AppTestSupport.list(app.get(), 1);
		// An adapter alone is not enough to go on. The condition also needs exactly two cloud
		// rows, each with a non-null label, because every test below looks photos up by label.
		idleUntil("the cloud album and its labels", () -> {
			List<CloudPhoto> rows = new Dao(app.get()).queryCloud();
			return list.getAdapter() != null && rows != null && rows.size() == 2 && rows.get(0).getLabel() != null
					&& rows.get(1).getLabel() != null;
		});
		page = AppTestSupport.page(app.get(), 1);
	}

	@After
	public void close() {
		// close settles the replies still in flight before the activity is destroyed. Only then is
		// the server process ended, so no request meets a dead server.
		AppTestSupport.close(app);
		server.destroy();
	}

	/**
	 * Flattens the list adapter into text with one ';'-ended segment per day: the date, then a
	 * space and a name for each photo. With dates D1 and D2 and names n1 and n2 this gives "D1
	 * n1;D2 n2;", so split(";") yields two parts.
	 */
	private String shown() {
		StringBuilder text = new StringBuilder();
		ListAdapter days = list.getAdapter();
		for (int i = 0; i < days.getCount(); i++) {
			DateCloudPhotos day = (DateCloudPhotos) days.getItem(i);
			text.append(day.getDate());
			for (CloudPhoto photo : day.getPhotos()) {
				text.append(' ').append(photo.getPhotoName());
			}
			text.append(';');
		}
		return text.toString();
	}

	@Test
	public void theCloudPageListsTheUploadedPhotosByDateWithTheirLabels() {
		// Names are fetched by label, not taken from the file names. queryByLabelCloud matches a
		// label exactly, and each of the two labels is expected on exactly one photo.
		List<CloudPhoto> rows = new Dao(app.get()).queryByLabelCloud("植物");
		assertEquals(1, rows.size());
		String leaf = rows.get(0).getPhotoName();
		String sea = new Dao(app.get()).queryByLabelCloud("风景").get(0).getPhotoName();
		String[] days = shown().split(";");
		assertEquals(2, days.length);
		// Day 0 ends with the 植物 photo, the newer one, so the list is expected to run newest date
		// first.
		assertTrue(days[0].endsWith(" " + leaf));
		assertTrue(days[1].endsWith(" " + sea));
		// Only the https scheme of the day's URL root is checked here.
		assertTrue(((DateCloudPhotos) list.getAdapter().getItem(0)).getUrlRoot().startsWith("https://"));
		View row = list.getAdapter().getView(0, null, list);
		// The first space-separated token of a day segment is its date, and the row's date view
		// must show the same text.
		assertEquals(days[0].split(" ")[0], ((TextView) row.findViewById(R.id.tv_date_photo)).getText().toString());
		// After loading, the cloud page's progress bar must be gone.
		assertEquals(View.GONE, page.findViewById(R.id.progressbar_local_fragment).getVisibility());

		// The reopened app's local list hands on the sign each photo was uploaded under.
		ListView local = AppTestSupport.list(app.get(), 0);
		// Row 0 of the local list is the newest day, so its first grid cell is the newer photo.
		// The tap records an activity start whose uuid extra must equal the photoNo of the cloud
		// row with that name.
		GridView grid = (GridView) local.getAdapter().getView(0, null, local).findViewById(R.id.ngv_photo);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		String uuid = shadowOf(app.get()).getNextStartedActivity().getStringExtra("uuid");
		assertEquals(leaf, new Dao(app.get()).queryCloud().stream().filter(p -> p.getPhotoNo().equals(uuid))
				.findFirst().get().getPhotoName());
	}

	@Test
	public void searchAndTabsFilterTheCloudTable() {
		((EditText) page.findViewById(R.id.et)).setText("风景");
		// Searching 风景 must narrow the list to one day group holding the older photo. The detail
		// opened from that group's first cell must show its image.
		page.findViewById(R.id.iv_search).performClick();
		assertEquals(1, list.getAdapter().getCount());
		String sea = ((DateCloudPhotos) list.getAdapter().getItem(0)).getPhotos().get(0).getPhotoName();
		assertEquals(new Dao(app.get()).queryByLabelCloud("风景").get(0).getPhotoName(), sea);
		View row = list.getAdapter().getView(0, null, list);
		GridView found = (GridView) row.findViewById(R.id.ngv_photo);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		Intent tapped = shadowOf(app.get()).getNextStartedActivity();
		// Robolectric only records the start, so the detail activity is built by hand from the
		// recorded intent.
		CloudPhotoDetailActivity detail = Robolectric.buildActivity(CloudPhotoDetailActivity.class, tapped).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image).getVisibility());

		page.findViewById(R.id.iv_showAll).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.grid);
		// Tab position 2 is expected to be a label neither photo carries, so the list hides and
		// tv_empty shows. Tab 0 then brings back both days.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());

		page.findViewById(R.id.iv_showAll).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		grid = (GridView) popup.getContentView().findViewById(R.id.grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Two day groups again, the same count as before any filter.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void tappingACloudPhotoOpensItsDetailWithLiveLinksThatOpenTheWebPage() {
		// Row 0, cell 0 is the newer photo labelled 植物, the label the word dialog below is
		// expected to show.
		View row = list.getAdapter().getView(0, null, list);
		GridView photos = (GridView) row.findViewById(R.id.ngv_photo);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent tapped = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(CloudPhotoDetailActivity.class.getName(), tapped.getComponent().getClassName());

		CloudPhotoDetailActivity detail = Robolectric.buildActivity(CloudPhotoDetailActivity.class, tapped).setup().get();
		// The first tap on the image hides both bars and the second tap shows them again. Only
		// ll_bottom is rechecked after the second tap.
		detail.findViewById(R.id.iv_image).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.ll_top).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
		detail.findViewById(R.id.iv_image).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());

		detail.findViewById(R.id.iv_word).performClick();
		TextView word = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alpha_dialog);
		assertTrue(word.getText().toString().contains("植物"));

		// Share is expected to start a chooser rather than a fixed target.
		detail.findViewById(R.id.iv_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

		// The recommend button of a photo that has a link opens WebViewActivity with an https url
		// extra.
		detail.findViewById(R.id.iv_recommended).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("https://"));

		// WebViewActivity built from that same intent must load exactly that url into wv_web.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.wv_web);
		assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aLinkButtonWhoseLinkIsEmptyIsGreyAndSaysSo() {
		// The photo comes from the list with its recommend link blanked. It is handed to a detail
		// activity built by hand with an explicit urlRoot, so only the empty link decides the
		// button's look.
		CloudPhoto photo = ((DateCloudPhotos) list.getAdapter().getItem(0)).getPhotos().get(0);
		photo.setRecommend("");
		Intent intent = new Intent(app.get(), CloudPhotoDetailActivity.class).putExtra("photo", photo)
				.putExtra("urlRoot", "https://www.album-service.example/album/photos/");
		CloudPhotoDetailActivity detail = Robolectric.buildActivity(CloudPhotoDetailActivity.class, intent).setup().get();
		ImageView recommend = (ImageView) detail.findViewById(R.id.iv_recommended);
		// An empty link gives the grey drawable. A tap then only shows the toast and starts no
		// activity.
		assertEquals(R.drawable.recommended_gray, shadowOf(recommend.getDrawable()).getCreatedFromResId());
		recommend.performClick();
		assertEquals("该图片无推荐内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
