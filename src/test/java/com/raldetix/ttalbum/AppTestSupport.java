package com.raldetix.ttalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the host does for the app in tests and in AppRunner: the album server stand-in as a process
 * behind the JVM's proxy setting, a media store over a folder of JPEGs, the network state, started
 * services run as Android would, and a main looper idled until something has happened.
 */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/**
	 * Starts stubs/server/AlbumServer.java on a free port and points the JVM's HTTPS proxy at it. All
	 * its runs share one certificate, which this JVM trusts, since the JVM reads its trust store once.
	 */
	public static Process startServer(File dataDir) throws Exception {
		// Port 0 lets the OS pick a free port; the socket is closed again so the server process
		// can bind that port itself.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The server runs on the same JDK as this JVM, which launches the single source file
		// directly.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String keyStore = new File("target/album-server.p12").getAbsolutePath();
		Process server = new ProcessBuilder(java, "stubs/server/AlbumServer.java", String.valueOf(port),
				dataDir.getAbsolutePath(), keyStore).redirectError(new File(dataDir, "server.log")).start();
		// Its output is not this JVM's, so a server left running cannot keep the test run open.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// Blocks until the server prints a line containing "listening", so no request is sent
		// before it accepts connections.
		while ((line = out.readLine()) != null && !line.contains("listening")) {
		}
		// A null line means the server's output ended before it said it was listening.
		if (line == null) {
			throw new IllegalStateException("AlbumServer did not start");
		}
		// Every HTTPS request from this JVM, whatever its host, now goes through the stub. The
		// trust store is the same file the server's certificate comes from.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		System.setProperty("javax.net.ssl.trustStore", keyStore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		return server;
	}

	/** Media store for authority "media": _id and _data of the folder's JPEGs, oldest first. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so useMediaStore must set it before the first query. Every provider instance
		 * shares it.
		 */
		public static File folder;
		public static Cursor last;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
			// Oldest first. Equal times fall back to the name, so the order never depends on the
			// file system.
			Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
			for (int i = 0; i < files.length; i++) {
				// Ids run from 1 in that order, so adding an older file shifts the ids of every
				// newer one.
				cursor.addRow(new Object[] { i + 1, files[i].getAbsolutePath() });
			}
			last = cursor;
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void useMediaStore(File folder) {
		MediaStoreProvider.folder = folder;
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Writes a solid-colour JPEG with the given modification time. */
	public static File writeJpeg(File folder, String name, int color, int width, int height, long modified)
			throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Set after the file is written, since writing stamps it with the current time. The media
		// store's order rests on this value.
		file.setLastModified(modified);
		return file;
	}

	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all. Any other value is a connected network
		// of that ConnectivityManager type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** Runs the services the app has started, as Android would; Robolectric only records them. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// The loop polls again after each run, so services started by a running service are run
		// too. Start ids count from 1 on each call.
		for (int startId = 1; (intent = shadowOf(app).getNextStartedService()) != null; startId++) {
			// The intent must name its component; the class is loaded from that name.
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each start gets a new service instance, created and then started with flags 0.
			Robolectric.buildService(type, intent).create().startCommand(0, startId);
		}
	}

	/** Idles the main looper until the condition holds, for at most 30 seconds. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Advancing the looper's clock runs delayed posts. The real sleep gives background
			// threads time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the last change posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until every request in flight has been answered and its reply handled. */
	public static void settle() {
		// A request counts as in flight while any thread named with the "HttpUtils" prefix is
		// alive.
		idleUntil("the requests in flight", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().startsWith("HttpUtils"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Closes an activity once its replies have come, so that none reaches it closed or reaches the next test. */
	public static void close(ActivityController<?> activity) {
		settle();
		// Settled first, so no reply arrives at a destroyed activity.
		activity.pause().stop().destroy();
	}

	/** The view of the main ViewPager's page: 0 local, 1 cloud (FragmentPagerAdapter's tag). */
	public static View page(FragmentActivity activity, int page) {
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + page);
		return fragment.getView();
	}

	public static ListView list(FragmentActivity activity, int page) {
		return (ListView) page(activity, page).findViewById(R.id.lv_photo);
	}

	/** Opens the app from its launcher activity and waits until the local album has loaded. */
	public static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView local = list(controller.get(), 0);
		// The local list gets its adapter only once the album has loaded.
		idleUntil("the local album", () -> local.getAdapter() != null);
		return controller;
	}

	/** Runs the upload service the app has started and waits until every photo is uploaded. */
	public static void uploadAll() throws Exception {
		runStartedServices();
		idleUntil("the upload", () -> {
			for (PhotoModel photo : new Dao(RuntimeEnvironment.getApplication()).query()) {
				// A value of 1 marks a photo as uploaded.
				if (photo.getIsUpLoad() != 1) {
					return false;
				}
			}
			return true;
		});
	}

	public static File tempDir(String prefix) throws Exception {
		return Files.createTempDirectory(prefix).toFile();
	}
}
