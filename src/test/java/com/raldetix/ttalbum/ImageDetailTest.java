/*
 * Covers the screens opened from a local photo. Setup uploads two JPEGs to the album server, taps
 * the first cell of the local list's first row and builds ImageDetailActivity from the recorded
 * intent. The tests cover the pager over both photos and the label grid, which mirrors the
 * customLabel column Dao keeps for leaf.jpg. They also add and delete labels, with the server's
 * photo list showing the result, refuse bad entries and follow a label to RecommendActivity and
 * RecommendDetailActivity.
 */
package com.raldetix.ttalbum;

import static com.raldetix.ttalbum.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.RecommendActivity;
import com.raldetix.ttalbum.activity.RecommendDetailActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The local photo pager, the labels of a photo, and the recommendations of a label. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {
	private Process server;
	private ActivityController<MainActivity> app;
	private ImageDetailActivity detail;
	/**
	 * File path of leaf.jpg, the newest photo. customLabel() uses it to look up the photo's labels
	 * in Dao.
	 */
	private String leaf;

	@Before
	public void uploadAndTapTheNewestPhoto() throws Exception {
		server = AppTestSupport.startServer(AppTestSupport.tempDir("server"));
		File photos = AppTestSupport.tempDir("photos");
		long now = System.currentTimeMillis();
		// sea.jpg is a second older, so leaf.jpg is the newest and is the photo the setup taps.
		AppTestSupport.writeJpeg(photos, "sea.jpg", Color.rgb(30, 90, 220), 64, 48, now - 1000);
		leaf = AppTestSupport.writeJpeg(photos, "leaf.jpg", Color.rgb(40, 170, 40), 48, 64, now).getPath();
		AppTestSupport.useMediaStore(photos);
		AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		app = AppTestSupport.launch();
		AppTestSupport.uploadAll();

		// The local list is read from the same app that uploaded, without reopening it.
		ListView list = AppTestSupport.list(app.get(), 0);
		View row = list.getAdapter().getView(0, null, list);
		GridView photosOfTheDay = (GridView) row.findViewById(R.id.ngv_photo);
		photosOfTheDay.performItemClick(photosOfTheDay.getAdapter().getView(0, null, photosOfTheDay), 0, 0);
		Intent tapped = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), tapped.getComponent().getClassName());
		detail = Robolectric.buildActivity(ImageDetailActivity.class, tapped).setup().get();
	}

	@After
	public void close() {
		AppTestSupport.close(app);
		server.destroy();
	}

	private GridView labels() {
		return (GridView) detail.findViewById(R.id.gridview_img_detail);
	}

	/**
	 * Reads the customLabel entry of the map Dao returns for leaf's file path. Labels are stored
	 * there comma-joined, for example "植物,海边", and an empty string means none are left.
	 */
	private String customLabel() {
		return new Dao(detail).queryByFilePath_Label(leaf).get("customLabel");
	}

	/**
	 * Opens the add-label dialog, types the text and confirms. The dialog is returned so a test
	 * can check it stayed open after a refused entry.
	 */
	private Dialog addLabel(String text) {
		detail.findViewById(R.id.iv_add_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog_content)).setText(text);
		dialog.findViewById(R.id.dialog_recommendation_confirm).performClick();
		return dialog;
	}

	@Test
	public void thePagerSwipesAcrossAllPhotosCountsAndTapTogglesTheBars() {
		TextView count = (TextView) detail.findViewById(R.id.tv_count);
		// The detail opens on the tapped photo, the first of the two.
		assertEquals("1/2", count.getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_image);
		// Each page's image is laid out to the full window width as CommonUtil reports it.
		assertEquals(CommonUtil.getWindowWidth(detail),
				pager.getChildAt(0).findViewById(R.id.iv_fragment_image).getLayoutParams().width);
		pager.setCurrentItem(1);
		// The counter is polled through the main looper until it shows 2/2, rather than read
		// straight after setCurrentItem.
		idleUntil("the second page", () -> "2/2".equals(count.getText().toString()));

		// The tap goes to the parent of iv_fragment_image. The same view toggles both bars off and
		// back on.
		View picture = (View) pager.getChildAt(0).findViewById(R.id.iv_fragment_image).getParent();
		picture.performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.ll_top_image_detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom_image_detail).getVisibility());
		picture.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_top_image_detail).getVisibility());

		// Back must finish the detail activity.
		detail.findViewById(R.id.iv_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void labelsComeFromTheDatabaseAndCanBeAddedAndDeleted() throws Exception {
		// Right after the upload, leaf's row already carries 植物, and the grid shows that one
		// label.
		assertEquals("植物", customLabel());
		assertEquals(1, labels().getAdapter().getCount());

		addLabel("海边");
		assertEquals("植物,海边", customLabel());
		assertEquals(2, labels().getAdapter().getCount());
		// settle waits until the label request has been answered and handled. The photo list is
		// then fetched through the HTTPS proxy that startServer set, so the text 海边 must come from
		// the server's own records.
		AppTestSupport.settle();
		URL photoList = new URL("https://www.album-service.example/album/client/photo/getPhotoList");
		try (InputStream reply = photoList.openStream()) {
			assertTrue(new String(reply.readAllBytes(), StandardCharsets.UTF_8).contains("海边"));
		}

		// Deletes the last cell twice. First 海边 goes, leaving 植物; then 植物 goes, leaving an empty
		// string rather than null.
		for (String left : new String[] { "植物", "" }) {
			View last = labels().getAdapter().getView(labels().getAdapter().getCount() - 1, null, labels());
			last.findViewById(R.id.iv_delete_btn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_confirm).performClick();
			assertEquals(left, customLabel());
		}
	}

	@Test
	public void anEmptyLabelOrOneWithACommaIsRefusedAndAPhotoWithNoRowGetsTheNoLabelDialog() {
		// Blanks count as empty. The toast appears, the dialog stays open and nothing is stored.
		Dialog dialog = addLabel("  ");
		assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// A comma is refused because labels are stored comma-joined. The stored labels stay as
		// they were.
		addLabel("海,边");
		assertEquals("不能输入逗号", ShadowToast.getTextOfLatestToast());
		assertEquals("植物", customLabel());

		// A path that was never scanned has no Dao row. The add button must then show the dialog
		// with iv_confirm_dialog instead of the input dialog.
		PhotoModel unknown = new PhotoModel();
		unknown.setFilePath(new File(leaf).getParent() + "/not-scanned.jpg");
		DatePhotos day = new DatePhotos("2026-12-01");
		day.add(unknown);
		List<DatePhotos> days = new ArrayList<DatePhotos>();
		days.add(day);
		// The detail is built from a hand-made photoList extra holding one day with that single
		// photo.
		Intent intent = new Intent(app.get(), ImageDetailActivity.class).putExtra("photoList", (Serializable) days);
		ImageDetailActivity other = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		other.findViewById(R.id.iv_add_image).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm_dialog));
	}

	@Test
	public void tappingALabelOpensItsRecommendationsAndTheirPager() {
		// Tapping the first label, 植物, must start RecommendActivity with that label in the
		// labelChinese extra.
		labels().getAdapter().getView(0, null, labels()).findViewById(R.id.tv_label).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("植物", intent.getStringExtra("labelChinese"));

		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		GridView grid = (GridView) recommend.findViewById(R.id.gridview_recommmend);
		// The grid's adapter is set only once the server's reply has been handled, so the looper
		// is idled until it appears.
		idleUntil("the recommended pictures", () -> grid.getAdapter() != null);
		ListAdapter pictures = grid.getAdapter();
		// One recommended picture is expected for 植物. Tapping it opens RecommendDetailActivity.
		assertEquals(1, pictures.getCount());
		grid.performItemClick(pictures.getView(0, null, grid), 0, 0);
		Intent open = shadowOf(recommend).getNextStartedActivity();
		assertEquals(RecommendDetailActivity.class.getName(), open.getComponent().getClassName());

		RecommendDetailActivity pager = Robolectric.buildActivity(RecommendDetailActivity.class, open).setup().get();
		// The pager holds that one picture at full window width.
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_count_recommend)).getText().toString());
		ViewPager pages = (ViewPager) pager.findViewById(R.id.vp_image_recommend);
		assertEquals(CommonUtil.getWindowWidth(pager),
				pages.getChildAt(0).findViewById(R.id.iv_fragment_image).getLayoutParams().width);

		// Reopened after the process was killed, when no recommend screen has made the list.
		ReflectionHelpers.setStaticField(RecommendActivity.class, "netWorkImages", null);
		// With netWorkImages cleared, RecommendDetailActivity has no list to page and must already
		// be finishing after setup.
		assertTrue(Robolectric.buildActivity(RecommendDetailActivity.class, open).setup().get().isFinishing());
	}
}
