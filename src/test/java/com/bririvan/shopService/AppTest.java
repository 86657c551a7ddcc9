package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bririvan.shopService.service.BDLocationService;
import com.bririvan.shopService.util.GeoInfoListener;
import com.bririvan.shopService.util.OtherUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.Server;

/** Runs each test against a freshly seeded stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** OtherUtil keeps the last tap's time across tests, while each test's clock starts anew. */
	@Before
	public void startServer() {
		Server.start();
		ReflectionHelpers.setStaticField(OtherUtil.class, "lastClickTime", -1L);
	}

	/**
	 * The same file and mode the screens read, so values written here are what they see.
	 */
	public static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Stores the seed's approved nail-shop owner as RegisterActivity does after login. */
	public static void loginOwner() {
		// commit writes at once, before the caller builds a screen that reads these values.
		config().edit().putString("UserId", "u_owner").putString("username", "13000000000").putString("status", "O")
				.putString("userStatus", "O").putString("Role", "0").putString("ShopId", "s1").putString("TypeId", "1")
				.putString("EmployeeId", "e_owner").commit();
	}

	/** The next screen that the given one starts, waiting for it. */
	public static Intent nextStarted(final Activity from) throws Exception {
		// A one-element array, since the lambda may only capture effectively final locals and
		// still has to hand the intent back.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue of started screens, so each call
		// returns a later start and nothing is seen twice.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Lets the main looper run until the condition holds, as replies arrive from the network. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline of ten seconds, because replies arrive on real network threads while
		// the main looper stays paused.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition that becomes true right at the deadline
			// still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The sleep gives the network threads time to post their replies before the next idle.
			Thread.sleep(20);
		}
	}

	public static void waitForToast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** A tap after the 500 ms that OtherUtil.isFastClick asks between taps. */
	public static void tap(View view) {
		// Advancing the paused clock by 600 ms also runs any tasks that were posted with a delay
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
	}

	public static void tap(Activity screen, int id) {
		tap(screen.findViewById(id));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps the positive button of the latest dialog. */
	public static void confirm() {
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Runs the click handler and whatever it posts before returning, so callers see its effect
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the positive button of the latest dialog, which has this title. */
	public static void confirm(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title means a different dialog on top fails the test instead of being
		// confirmed.
		assertEquals(title, shadowOf(dialog).getTitle());
		confirm();
	}

	public static GridView grid(Activity screen, int id) {
		// The adapter and rows live on the wrapped GridView, not on the pull-to-refresh wrapper.
		return ((PullToRefreshGridView) screen.findViewById(id)).getRefreshableView();
	}

	/** What releasing a pull from the grid's end does: its listener asks for the next page. */
	@SuppressWarnings("unchecked")
	public static void pullUp(Activity screen, int id) throws Exception {
		PullToRefreshGridView view = (PullToRefreshGridView) screen.findViewById(id);
		((PullToRefreshBase.OnRefreshListener2<GridView>) ReflectionHelpers.getField(view, "mOnRefreshListener2")).onPullUpToRefresh(view);
	}

	/**
	 * Taps the open photo panel's gallery button, answers the pick (5002) with a photo and the crop (5003) the screen
	 * then asks for. The photo is a plain file, on 4.4.2, whose own branch reads only a document's id.
	 */
	public static void pickPhoto(Activity screen) throws Exception {
		ShadowBuild.setVersionRelease("4.4.2");
		tap(screen, R.id.pic_bt);
		Intent pick = nextStarted(screen);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals(5002, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// REPLACE_EXISTING lets a second pick in the same test overwrite the earlier copy.
		Files.copy(new File("stubs/images/headImg/shop1.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextStarted(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(5003, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		// The crop step is answered by writing the file where the screen's EXTRA_OUTPUT points,
		// creating its folder first.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		Files.copy(photo.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// No result data: the screen reads the cropped file, not the reply intent.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Runs the location service, as WelcomeActivity starts it, until it knows the city. */
	public static void locate() throws Exception {
		// The field is static, so it is cleared first; otherwise a city left by an earlier test
		// would end the wait at once.
		GeoInfoListener.rCodeResult = null;
		Robolectric.setupService(BDLocationService.class);
		waitFor(() -> GeoInfoListener.rCodeResult != null);
	}
}
