/*
 * Checks EM's one-line exception description and its device name, with EM built on the Robolectric
 * application. The description gives the class, the quoted message and "at" the first frame as
 * Class.method():line, then the cause in parentheses. After that come extra, device, versions and
 * platform, with the text ending in "]".
 */
package com.zalvotec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The one-line exception description. */
@RunWith(RobolectricTestRunner.class)
public class EMTest {

	private EM em;

	@Before
	public void setUp() {
		em = new EM(RuntimeEnvironment.getApplication());
	}

	@Test
	public void descriptionIsOneLineWithCauseExtraAndDevice() {
		Throwable ex = new IllegalStateException("outer", new IllegalArgumentException("inner"));

		String info = em.getExceptionInfo(ex, "UNCAUGHT", true);

		// The exception is created in this test method, so its first frame is this method.
		assertTrue(info, info.startsWith("java.lang.IllegalStateException \"outer\" at "
				+ "com.zalvotec.analytics.EMTest.descriptionIsOneLineWithCauseExtraAndDevice():"));
		assertTrue(info, info.contains("cause=(java.lang.IllegalArgumentException \"inner\" at com.zalvotec.analytics.EMTest."));
		assertTrue(info, info.contains(", extra=UNCAUGHT, device=" + em.getDeviceName() + ", v=" + Build.VERSION.RELEASE + "/35, platform="));
		assertTrue(info, info.endsWith("]"));
		// Device details are given once, for the outer exception only.
		assertEquals(info, info.indexOf("device="), info.lastIndexOf("device="));
		// Only the outer exception's description is printed, and it stays on one line even though
		// it has a cause.
		assertFalse(info, info.contains("\n"));
	}

	@Test
	public void descriptionWithoutMessageCauseOrExtraStripsTheAppPackage() {
		Throwable ex = new RuntimeException();
		// A single fixed frame keeps the text exact: the prefix "com.zalvotec.game.fantasy." is
		// dropped, leaving "Fantasy.render():10".
		ex.setStackTrace(new StackTraceElement[] {
				new StackTraceElement("com.zalvotec.game.fantasy.Fantasy", "render", "Fantasy.java", 10) });

		String info = em.getExceptionInfo(ex, null, true);

		// Without a message there is no quoted part, and with a null extra there is no "extra="
		// entry.
		assertTrue(info, info.startsWith("java.lang.RuntimeException at Fantasy.render():10 ["));
		assertFalse(info, info.contains("\""));
		assertFalse(info, info.contains("cause="));
		assertFalse(info, info.contains("extra="));
	}

	@Test
	public void deviceNameDoesNotRepeatTheManufacturer() {
		// The manufacturer is capitalised and put in front of the model, but it is not repeated
		// when the model already starts with it.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G991B");
		assertEquals("Samsung SM-G991B", em.getDeviceName());

		ShadowBuild.setModel("samsung Galaxy");
		assertEquals("Samsung Galaxy", em.getDeviceName());
	}
}
