package com.bririvan.shopService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.Server;

/** Runs each test against a freshly seeded stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() {
		Server.start();
	}

	public static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Stores the seed's approved nail-shop owner as RegisterActivity does after login. */
	public static void loginOwner() {
		config().edit().putString("UserId", "u_owner").putString("username", "13000000000").putString("status", "O")
				.putString("userStatus", "O").putString("Role", "0").putString("ShopId", "s1").putString("TypeId", "1")
				.putString("EmployeeId", "e_owner").commit();
	}

	/** The next screen that the given one starts, waiting for it. */
	public static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Lets the main looper run until the condition holds, as replies arrive from the network. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}
}
