/*
 * Robolectric tests that start WelcomeActivity and check where it sends a new device, a logged-in
 * owner and an outdated version, judging by the next started intent or the dialog shown.
 * Preferences from config() and the server store are shared by all tests, so any static a test
 * changes must be put back.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bririvan.shopService.util.ConstUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Server;

/** The launcher screen checks the version, registers for push and routes by the stored user. */
public class WelcomeTest extends AppTest {

	@Test
	public void newDeviceGoesToSlides() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(SlideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		// The token kept in preferences must equal the one the server store recorded, which shows
		// registration reached the server.
		String token = config().getString("DeviceToken", null);
		assertNotNull(token);
		assertEquals(token, Server.store().deviceTokens.get(""));
	}

	@Test
	public void approvedOwnerGoesToTabsWithOwnerHome() throws Exception {
		loginOwner();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome);
		assertEquals(MenuActivityGroup.class.getName(), next.getComponent().getClassName());
		// The tab group is built from the exact intent WelcomeActivity started, so the extras it
		// passed decide which tab opens first.
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class, next).setup().get();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
	}

	@Test
	public void versionBelowTheMinimumMustUpdate() throws Exception {
		String version = ConstUtil.versionName;
		// versionName is a static field shared by later tests; the finally block puts it back so
		// they are not sent to the update prompt.
		ConstUtil.versionName = "0.5";
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			// The update dialog only appears after the version check answers, so the test waits
			// for it instead of checking at once.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("您有一个新版本需要下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		} finally {
			ConstUtil.versionName = version;
		}
	}
}
