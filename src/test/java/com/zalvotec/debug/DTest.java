/*
 * Tests D, the debug logger: isTestDevice and Activate follow the app's FLAG_DEBUGGABLE, and
 * getTrace formats stack frames. setUp resets D's static fields to their unset values. This
 * includes the pattern callerBreakerReg, so each test starts inactive with a non-debuggable app.
 */
package com.zalvotec.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Debug logger: activation from the debuggable flag and the compact trace. */
@RunWith(RobolectricTestRunner.class)
public class DTest {

	private Application app;

	@Before
	public void setUp() {
		D.on = null;
		D.TAG = "";
		// getTrace stops at frames whose class matches this pattern, that is Android, Dalvik and
		// reflection frames.
		D.callerBreakerReg = "^(com.android|android|dalvik|java.lang.reflect)\\..*";
		app = RuntimeEnvironment.getApplication();
		setDebuggable(false);
	}

	private void setDebuggable(boolean debuggable) {
		ApplicationInfo ai = app.getApplicationInfo();
		ai.flags = debuggable ? ai.flags | ApplicationInfo.FLAG_DEBUGGABLE : ai.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
	}

	@Test
	public void isTestDeviceReadsTheDebuggableFlagAndFailsToFalse() {
		assertFalse(D.isTestDevice(app));
		setDebuggable(true);
		assertTrue(D.isTestDevice(app));
		// A context with no base throws when asked for its ApplicationInfo.
		assertFalse(D.isTestDevice(new ContextWrapper(null)));
	}

	@Test
	public void activateTurnsLoggingOnOnlyForDebuggableAppsAndKeepsAPresetValue() {
		// Activate returns the resulting on state, and it also sets TAG to "Fantasy".
		assertFalse(D.Activate(app));
		assertEquals("Fantasy", D.TAG);

		D.on = null;
		setDebuggable(true);
		assertTrue(D.Activate(app));

		// A value already set is kept, even for a debuggable app.
		D.on = false;
		assertFalse(D.Activate(app));
		assertFalse(D.on);

		// Unlike isTestDevice, a null context makes Activate throw an Error instead of giving
		// false.
		assertThrows(Error.class, () -> D.Activate(null));
	}

	@Test
	public void getTraceDropsTrailingFrameworkFramesAndThePackagePrefix() {
		StackTraceElement[] frames = {
				new StackTraceElement("com.zalvotec.game.Foo", "bar", "Foo.java", 42),
				new StackTraceElement("android.os.Handler", "dispatchMessage", "Handler.java", 1),
				new StackTraceElement("java.lang.reflect.Method", "invoke", "Method.java", 2) };

		// From index 0 only the first frame is kept, because the next one matches the pattern; the
		// prefix is stripped only when the frame's class starts with it.
		assertEquals("game.Foo.bar():42", D.getTrace(frames, 0, "com.zalvotec."));
		assertEquals("com.zalvotec.game.Foo.bar():42", D.getTrace(frames, 0, "org.other."));
		// Starting at index 1 begins on a framework frame, so the trace is empty.
		assertEquals("", D.getTrace(frames, 1, "com.zalvotec."));
	}
}
