/*
 * Exercises A, the analytics front end, against two outputs: the tracker's recorded hits and the
 * hits it dispatched, which are read from the log under the tag "EasyTracker". setUp resets A's
 * and D's static fields and empties the hits. It also saves the default uncaught-exception
 * handler, which tearDown puts back because the crash test and A's activation replace it. Each
 * activity starts non-debuggable, so a test runs as a release app unless it sets the flag.
 */
package com.zalvotec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.google.analytics.tracking.android.EasyTracker;
import com.zalvotec.debug.D;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics front end: activation, the test-device rule, what reaches the tracker. */
@RunWith(RobolectricTestRunner.class)
public class ATest {

	private final List<String> hits = EasyTracker.getTracker().hits;
	private Thread.UncaughtExceptionHandler savedHandler;
	private Activity activity;

	@Before
	public void setUp() {
		A.on = null;
		A.activityStarted = false;
		A.disableOnTestDevices = true;
		A.isOnTestDevice = false;
		A.lastView = null;
		// Empty affixes keep the views of one test from carrying another test's prefix or suffix.
		A.viewPrefix = A.viewPreSuffix = A.viewSuffix = "";
		D.on = null;
		hits.clear();
		savedHandler = Thread.getDefaultUncaughtExceptionHandler();
		activity = Robolectric.buildActivity(Activity.class).get();
		setDebuggable(false);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(savedHandler);
	}

	private void setDebuggable(boolean debuggable) {
		ApplicationInfo ai = activity.getApplicationInfo();
		// Sets or clears only the FLAG_DEBUGGABLE bit and leaves the other flags as they were.
		ai.flags = debuggable ? ai.flags | ApplicationInfo.FLAG_DEBUGGABLE : ai.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
	}

	/** Hits the tracker dispatched (the stand-in logs them under its tag when dispatching). */
	private static List<String> dispatched() {
		List<String> res = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			res.add(item.msg);
		return res;
	}

	@Test
	public void activateThenActivityStartOnReleaseAppSendsStartView() {
		A.Activate(true);
		// On a non-debuggable app, the start turns A.on true and sends the single view "start".
		A.activityStart(activity);

		assertTrue(A.on);
		assertFalse(A.isOnTestDevice);
		assertEquals(Collections.singletonList("view: start"), hits);
	}

	@Test
	public void debuggableAppDisablesTrackingUnlessTestDevicesAreAllowed() {
		setDebuggable(true);
		// With the debuggable flag set, Activate(true) alone leaves tracking off, so the view is
		// neither recorded nor dispatched.
		A.Activate(true);
		A.activityStart(activity);
		A.sendView("main");
		assertFalse(A.on);
		assertTrue(A.isOnTestDevice);
		assertTrue(hits.isEmpty());
		assertTrue(dispatched().isEmpty());

		// Kept on for test devices: every view is dispatched at once instead of waiting in the tracker.
		A.Activate(true, false);
		A.activityStart(activity);
		A.sendView("main");
		assertTrue(A.on);
		assertTrue(hits.isEmpty());
		// The views go straight to dispatch, so the recorded hits stay empty.
		assertEquals(Arrays.asList("view: start", "view: main"), dispatched());
	}

	@Test
	public void trackingIsRefusedWithoutActivateOrActivityStartOrWhenOff() {
		A.Activate(true);
		// A is activated but no activity has started yet, so the view, the event and the exception
		// are all dropped.
		A.sendView("before start");
		A.sendEvent("c", "a", "l", 1);
		A.sendException("boom", false);
		assertTrue(hits.isEmpty());

		// With on back to unset, activityStart does not activate A, and sendView does not even
		// record lastView.
		A.on = null;
		A.activityStart(activity);
		A.sendView("main");
		assertNull(A.on);
		assertNull(A.lastView);
		assertTrue(hits.isEmpty());

		// Activate(false) keeps everything off, including the exit view that activityStop would
		// send.
		A.Activate(false);
		A.activityStart(activity);
		A.sendView("main");
		A.activityStop(activity);
		assertTrue(hits.isEmpty());
		assertTrue(dispatched().isEmpty());
	}

	@Test
	public void viewsEventsAndExceptionsReachTheTracker() {
		A.Activate(true);
		A.activityStart(activity);
		hits.clear();
		// The affixes join in order: "p:" + "main" + "@xyz" + " lite" gives "p:main@xyz lite",
		// while lastView keeps the bare name.
		A.setViewPrefix("p:");
		A.setViewPreSuffix("@xyz");
		A.setViewSuffix(" lite");

		A.sendView("main");
		A.sendEvent("game", "level", "2", 7);
		A.sendException("boom", true);

		// An event joins category, action, label and value with slashes, and the fatal flag shows
		// as "(fatal)".
		assertEquals(Arrays.asList("view: p:main@xyz lite", "event: game/level/2/7", "exception (fatal): boom"), hits);
		assertEquals("main", A.lastView);
	}

	@Test
	public void sampledEventsAreMarkedAndFrequencyZeroSendsNone() {
		A.Activate(true);
		A.activityStart(activity);
		hits.clear();

		// Frequency 0 sends none of 20 tries, and frequency 1 sends every time, with the action
		// tagged "[sampling 100%]".
		for (int i = 0; i < 20; i++)
			A.sendEvent("game", "never", "x", 1, 0f);
		A.sendEvent("game", "always", "x", 3, 1f);

		assertEquals(Collections.singletonList("event: game/always [sampling 100%]/x/3"), hits);
	}

	@Test
	public void activityStopSendsExitViewWithPowerOfTwoDurationAndPages() throws Exception {
		A.Activate(true);
		A.activityStart(activity);
		A.sendView("main");
		// System.currentTimeMillis is not under Robolectric's clock, so the start time is moved back instead.
		Field startTime = A.class.getDeclaredField("startTime");
		startTime.setAccessible(true);
		// startTime is static, so setLong takes a null target; 7 200 000 ms moves the start back
		// 7200 s.
		startTime.setLong(null, System.currentTimeMillis() - 7_200_000L);

		A.activityStop(activity);

		// 7200 s rounds to 2^13 = 8192 s.
		assertEquals(Arrays.asList("view: start", "view: main", "view: exit after 2h 16m 32s (start, main, )"),
				dispatched());
	}

	@Test
	public void uncaughtExceptionIsReportedOnceThenPassedToThePreviousHandler() {
		final Throwable[] passedOn = new Throwable[1];
		// Set before activation, so A's handler finds it as the previous handler and passes the
		// crash on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		A.Activate(true);
		A.activityStart(activity);
		// A second start still yields one report, as the two hits below show.
		A.activityStart(activity);
		hits.clear();

		IllegalStateException crash = new IllegalStateException("boom");
		// Calls the handler now in place, A's, directly with the crash.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, passedOn[0]);
		assertEquals(2, hits.size());
		// The crash first sends a view made of the last view name "start" followed by the
		// exception description, then an exception hit tagged UNCAUGHT.
		assertTrue(hits.get(0), hits.get(0).startsWith("view: start java.lang.IllegalStateException \"boom\" at "));
		assertTrue(hits.get(1), hits.get(1).startsWith("exception: java.lang.IllegalStateException \"boom\" at "));
		assertTrue(hits.get(1), hits.get(1).contains(", extra=UNCAUGHT"));
	}
}
