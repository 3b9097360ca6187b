/*
 * Checks AdHelper.buildAd for both ways of naming test devices, a resource id and a string array,
 * first on a plain activity and then with the debuggable flag set. It also checks that a build
 * that throws gives null and exactly one analytics event. setUp resets A's static state and
 * empties the recorded hits, so each test counts only its own hits.
 */
package com.zalvotec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.google.ads.AdSize;
import com.google.analytics.tracking.android.EasyTracker;
import com.zalvotec.analytics.A;
import com.zalvotec.game.fantasy.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Banner building and the report of a failed build. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

	/**
	 * The tracker's recorded hits are shared by all tests, so setUp empties them before each one.
	 */
	private final List<String> hits = EasyTracker.getTracker().hits;
	private Activity activity;

	@Before
	public void setUp() {
		// A's fields are static and outlive each test, so they are set back to unset here.
		A.on = null;
		A.activityStarted = false;
		A.disableOnTestDevices = true;
		hits.clear();
		activity = Robolectric.buildActivity(Activity.class).get();
	}

	@Test
	public void buildsBannerWithAndWithoutTestDevices() {
		assertNotNull(AdHelper.buildAd(activity, AdSize.BANNER, "code", 0));
		assertNotNull(AdHelper.buildAd(activity, AdSize.BANNER, "code", new String[] {"DEVICE-1"}));

		// Only this bit is added, so the second pair runs the same two overloads as a debuggable
		// app.
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertNotNull(AdHelper.buildAd(activity, AdSize.BANNER, "code", R.array.test_devices));
		assertNotNull(AdHelper.buildAd(activity, AdSize.BANNER, "code", new String[] {"DEVICE-1"}));
	}

	@Test
	public void failedBuildReturnsNullAndIsReportedAsAdsEvent() {
		// Events reach the hits only after Activate and an activity start.
		A.Activate(true);
		A.activityStart(activity);
		// Drops the start view so that the count below sees only the failure report.
		hits.clear();

		// A null activity makes the build fail, and the failure comes back as null rather than as
		// a thrown exception.
		assertNull(AdHelper.buildAd(null, AdSize.BANNER, "code", (String[]) null));

		assertEquals(1, hits.size());
		assertTrue(hits.get(0), hits.get(0).startsWith("event: " + AdHelper.EVENT_CATEGORY + "/build exceptions/"));
		// The report carries the trace and the device, not the fallback of two messages.
		assertTrue(hits.get(0), hits.get(0).contains(", device="));
	}
}
