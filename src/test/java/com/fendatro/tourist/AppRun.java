package com.fendatro.tourist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendatro.server.FendatroServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the host does: the replacement server on 127.0.0.1, the launcher from the
 * manifest, and the screens that the app itself starts.
 */
public class AppRun {
	public static FendatroServer server;
	/** The services that service() ran in this process. */
	private static final List<android.app.Service> services = new ArrayList<>();

	/** Starts the replacement server once and points the app at it. */
	public static FendatroServer server() throws Exception {
		if (server == null) {
			server = FendatroServer.start();
			System.setProperty("fendatro.server", server.baseUrl());
			System.setProperty("fendatro.socket", server.socketAddress());
		}
		// the Application of this test was made before the properties were set
		com.fendatro.base.FendatroBaseApp.resetFendatroUrlService();
		return server;
	}

	/** Logs in on the server and keeps the login in fendatro_config as the app does after a real one (id, token, IM password). */
	public static void savedLogin(String phone, String password) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + "/users/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("user_phone=" + phone + "&password=" + password).getBytes("UTF-8"));
		com.fendatro.base.bean.UserLoginBean bean = com.fendatro.base.net.FendatroParse.getParseBean(c.getInputStream().readAllBytes(),
				com.fendatro.base.bean.UserLoginBean.class);
		com.fendatro.base.FendatroBaseSharedPreference p = new com.fendatro.base.FendatroBaseSharedPreference(RuntimeEnvironment.getApplication());
		p.setUserLoginBean(bean.getResult());
		p.setUserPwd(bean.getIm_pwd());
	}

	/**
	 * Robolectric keeps static fields from one test to the next where a device starts a new process: forgets the
	 * login, the preference objects, the screen stack, the order manager, the local broadcast receivers of the old screens
	 * and the image loader (bound to the old Application) kept in them.
	 * The old process's notice socket ends too (closed as on logout, so it neither reconnects nor hands the new one pushes).
	 */
	public static void newProcess() throws Exception {
		for (android.app.Service s : services) {
			if (s instanceof com.fendatro.base.message.service.FendatroBaseMessageService) {
				s.onStartCommand(new Intent().putExtra("type", "logout"), 0, 0);
			}
		}
		services.clear();
		String[][] fields = {{"com.fendatro.base.FendatroBaseApp", "userLoginBean", "userInfoBean", "fendatroPassportBean",
				"fendatroBaseSharedPreference"}, {"com.fendatro.base.FendatroBaseSharedPreference", "unique"}, {"com.fendatro.base.ScreenManager", "instance"},
				{"com.fendatro.base.helper.BitmapHelper", "unique", "imageLoader"}, {"com.fendatro.base.order.BaseOrderManager", "mInstance"},
				{"android.support.v4.content.LocalBroadcastManager", "mInstance"}};
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
		for (String[] f : fields) {
			for (int i = 1; i < f.length; i++) {
				java.lang.reflect.Field x = Class.forName(f[0]).getDeclaredField(f[i]);
				x.setAccessible(true);
				x.set(null, null);
			}
		}
	}

	/** The launcher activity as the manifest names it. */
	public static Activity launch() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		return open(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** The main tabs after a start from the launcher, the app intro of a first run finished. */
	public static Activity pastIntro() throws Exception {
		Activity intro = follow(launch());
		intro.finish();
		return next(intro);
	}

	/** On the area search screen: types the name and picks the first area found. */
	public static void searchArea(Activity search, String name) {
		((EditText) search.findViewById(R.id.et_search)).setText(name);
		ExpandableListView tree = search.findViewById(R.id.eplv);
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
	}

	/** Opens the screen that the activity started last, or null when it started none. */
	public static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null || i.getComponent() == null ? null : open(i);
	}

	/** Follows the screens that the app opens by itself, from the given one. */
	public static Activity follow(Activity a) throws Exception {
		for (Activity n = next(a); n != null; n = next(a)) {
			a = n;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		return a;
	}

	/** In a new process, the main tabs as StartActivity opens them, once the area service has synced the areas. */
	public static Activity mainTabs() throws Exception {
		newProcess();
		server();
		Activity main = open(new Intent(RuntimeEnvironment.getApplication(), com.fendatro.tourist.activity.FendatroTouristActivity.class));
		service(com.fendatro.base.db.area.AreaService.class);
		waitFor(() -> com.fendatro.base.FendatroBaseApp.getInstance().getDB_Area().getAreaItem("1") != null);
		return main;
	}

	/** Runs the service that the app has started (Robolectric only records startService); false if it started none. */
	public static boolean service(Class<? extends android.app.Service> c) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
				services.add(Robolectric.buildService(c, i).create().startCommand(0, 1).get());
				return true;
			}
		}
		return false;
	}

	/** The views of a class that the activity shows, in layout order. */
	public static <T extends View> List<T> views(Activity a, Class<T> c) {
		return views(a.getWindow().getDecorView(), c);
	}

	/** The views of a class under the root (a dialog's decor view, say), in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> c) {
		List<View> all = new ArrayList<>();
		all(root, all);
		List<T> out = new ArrayList<>();
		for (View v : all) {
			if (c.isInstance(v)) {
				out.add(c.cast(v));
			}
		}
		return out;
	}

	/** Clicks the view under the root that shows the text (a button or label without an id). */
	public static void clickText(View root, String text) {
		for (TextView t : views(root, TextView.class)) {
			if (text.contentEquals(t.getText())) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** The list that the activity shows with an adapter of the given class (headers aside), or null. */
	public static android.widget.ListView list(Activity a, Class<?> adapter) {
		for (android.widget.ListView v : views(a, android.widget.ListView.class)) {
			Object x = v.getAdapter();
			if (x instanceof android.widget.HeaderViewListAdapter) {
				x = ((android.widget.HeaderViewListAdapter) x).getWrappedAdapter();
			}
			if (adapter.isInstance(x)) {
				return v;
			}
		}
		return null;
	}

	private static void all(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A database file as an older version of the app left it: its tables and rows, at that version. */
	public static void oldDatabase(String name, int version, String... sql) {
		java.io.File f = RuntimeEnvironment.getApplication().getDatabasePath(name);
		f.getParentFile().mkdirs();
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(f, null);
		for (String s : sql) {
			db.execSQL(s);
		}
		db.setVersion(version);
		db.close();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (server replies come on it), for at most 10 s;
	 * the looper's clock moves on as the time passes, so delayed tasks (first loads) run too.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts that the activity shows. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
