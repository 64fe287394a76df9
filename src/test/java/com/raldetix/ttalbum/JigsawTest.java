package com.raldetix.ttalbum;

import static com.raldetix.ttalbum.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raldetix.ttalbum.jigsaw.GameUtil;
import com.raldetix.ttalbum.jigsaw.ItemBean;
import com.raldetix.ttalbum.jigsaw.JigsawActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jigsaw of a photo, played to the end, and shared through pintuer. */
@RunWith(RobolectricTestRunner.class)
public class JigsawTest {
	private Process server;
	private JigsawActivity jigsaw;
	private GridView grid;

	@Before
	public void open() throws Exception {
		server = AppTestSupport.startServer(AppTestSupport.tempDir("server"));
		File photo = AppTestSupport.writeJpeg(AppTestSupport.tempDir("photos"), "cat.jpg", Color.rgb(220, 150, 40),
				120, 90, System.currentTimeMillis());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JigsawActivity.class)
				.putExtra("imageUrl", photo.getPath()).putExtra("sign", "sign-1");
		jigsaw = Robolectric.buildActivity(JigsawActivity.class, intent).setup().get();
		grid = (GridView) jigsaw.findViewById(R.id.gridView_jigsaw);
	}

	@After
	public void close() {
		AppTestSupport.settle();
		server.destroy();
	}

	private void tap(int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void theShuffledTilesAreSwappedUntilSolvedThenTheDialogShowsTheTimeAndRestarts() {
		Dialog tips = ShadowDialog.getLatestDialog();
		tips.findViewById(R.id.iv_confirm_tip_dialog).performClick();
		assertFalse(tips.isShowing());
		assertEquals(9, grid.getAdapter().getCount());
		assertFalse(GameUtil.isJigsawSuccess());
		assertFalse(grid.isEnabled());

		jigsaw.findViewById(R.id.iv_start_game).performClick();
		assertTrue(grid.isEnabled());
		TextView time = (TextView) jigsaw.findViewById(R.id.tv_time_jigsaw);
		idleUntil("a second on the timer", () -> "耗时 0:1".equals(time.getText().toString()));

		for (int place = 0; place < 9; place++) {
			ItemBean item = GameUtil.mItemBeans.get(place);
			for (int other = 0; other < 9; other++) {
				if (GameUtil.mItemBeans.get(other).getBitmapId() == item.getItemId() && other != place) {
					tap(place);
					tap(other);
					assertEquals(item.getItemId(), item.getBitmapId());
				}
			}
		}
		assertTrue(GameUtil.isJigsawSuccess());
		Dialog solved = ShadowDialog.getLatestDialog();
		String shown = ((TextView) solved.findViewById(R.id.tv_show_time)).getText().toString();
		assertTrue(shown, shown.matches("恭喜！您用了[1-9]\\d*秒完成挑战"));

		solved.findViewById(R.id.dialog_pintu_confirm).performClick();
		assertFalse(GameUtil.isJigsawSuccess());
		assertEquals(View.VISIBLE, jigsaw.findViewById(R.id.iv_start_game).getVisibility());
		assertEquals("耗时 0:0", time.getText().toString());
	}

	@Test
	public void shareUploadsThePictureAndOpensTheShareSheetWithTheLinkOrSaysThereIsNoNetwork() {
		AppTestSupport.setNetwork(-1);
		jigsaw.findViewById(R.id.iv_share).performClick();
		assertEquals("网络异常,请检查网络状态", ShadowToast.getTextOfLatestToast());

		AppTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		File unwritable = new File(Environment.getExternalStorageDirectory(), "tiantianphoto_share/share_image.jpeg");
		assertTrue(unwritable.mkdirs());
		jigsaw.findViewById(R.id.iv_share).performClick();
		AppTestSupport.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		jigsaw.findViewById(R.id.iv_share).performClick();
		idleUntil("the share sheet",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.jigsaw-album.example/"));
	}
}
