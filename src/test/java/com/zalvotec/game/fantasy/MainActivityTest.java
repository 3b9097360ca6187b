/*
 * Starts MainActivity through Robolectric and checks the view tree it builds, with a game surface
 * and a banner inside one RelativeLayout, then calls its services for the game: banner visibility
 * and placement, the memory figure and analytics hits. The main looper is idled after each showAds
 * call so that any work posted to the main thread has run before the banner is read.
 */
package com.zalvotec.game.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Android start: MainActivity under Robolectric, with the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {

	@Test
	public void startBuildsGameViewAndBannerAndServesTheGame() {
		// setup() drives the activity through create, start and resume, so the layout exists when
		// the assertions run.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root instanceof RelativeLayout);
		assertEquals(2, root.getChildCount());
		// Child order is part of the contract: the game view at index 0 and the banner at index 1,
		// above it in drawing order.
		AdView banner = (AdView) root.getChildAt(1);
		assertTrue(root.getChildAt(0) instanceof com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20);

		activity.showAds(false, false, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		// The last two arguments end up as the banner's left and top margins, 12 and 34, as the
		// asserts below show.
		activity.showAds(true, true, 12, 34);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(12, lp.leftMargin);
		assertEquals(34, lp.topMargin);

		// This is only a lower bound of 1 MiB, enough to show that a real figure comes back.
		assertTrue(activity.getTotalMemory() > 1024L * 1024L);

		// Clearing the recorded hits drops any sent during startup, so the list holds only the two
		// sent below, in order.
		EasyTracker.getTracker().hits.clear();
		activity.sendView("playing");
		activity.sendEvent("start screen", "menu", "new", 0);
		assertEquals("[view: playing, event: start screen/menu/new/0]", EasyTracker.getTracker().hits.toString());
	}
}
