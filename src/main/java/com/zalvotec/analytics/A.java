package com.zalvotec.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.zalvotec.debug.D;

public class A {
	
	/**
	 * Null means tracking was never configured; canNotTrack() reports this and then blocks all
	 * tracking.
	 */
	public static Boolean on = null;
	public static boolean activityStarted = false;
	public static boolean disableOnTestDevices = true;
	public static boolean isOnTestDevice = false;
	public static String lastView = null;
	public static String lastExceptionInfo = null;
	public static String viewPrefix = "";
	public static String viewPreSuffix = "";
	public static String viewSuffix = "";
    private static long startTime = 0L; // start time in milliseconds
    /**
     * View names sent since onStart(), each followed by ", ", for example "start, main, ".
     */
    private static String pages = "";
    /** The handler that setDefaultEM installed last, and the one that was there before it. */
    private static Thread.UncaughtExceptionHandler emHandler, previousHandler;
	
	/** Sets tracking on/off and configures the ability to disable analytics on test devices */
	@Deprecated
	public static boolean Activate(boolean active) {
		return Activate(active, disableOnTestDevices);
	}

	/** Sets tracking on/off and configures the ability to disable analytics on test devices */
	@Deprecated
	public static boolean Activate(boolean active, boolean disableOnTestDevices) {
		// note: on is used as a tracker enable/disable flag
		A.on = active;
		A.disableOnTestDevices = disableOnTestDevices;
		return active;
	}
	
	/** Stores the description of the last exception */
	public static void setLastExceptionInfo(String desc) {
		lastExceptionInfo = desc;
	}

	/** Use this for prefixing each of the captured pages */
	public static void setViewPrefix(String prefix) {
		viewPrefix = prefix;
	}

	/** Use this for suffixing each of the captured pages */
	public static void setViewSuffix(String suffix) {
		viewSuffix = suffix;
	}

	/** Use this for trailing each of the captured pages */
	public static void setViewPreSuffix(String preSuffix) {
		viewPreSuffix = preSuffix;
	}

	// ### PRIVATE "CAN NOT TRACK" CHECK

	private static boolean canNotTrack() {
		return canNotTrack(true);
	}

	/**
	 * @param checkActivityStarted - check if Analitics has been initialized;
	 * if not, prints the caller list without breaking execution
	 */
	private static boolean canNotTrack(boolean checkActivityStarted) {
		// The null check must come first, because unboxing a null `on` below would throw.
		if (on == null) {
			D.e("Analitics ERROR: Activate() was not called!");
			D.printCallers(9999);
			return true;
		}
		// The initializers pass false here, so they skip this check.
		if (checkActivityStarted && !activityStarted) {
			D.e("Analitics ERROR: activityStart() was not called!");
			D.printCallers(9999);
			return true;
		}
		if (!on) {
			return true;
		}
		return false;
	}

	// ### TRACKING METHODS
	
	/** Use this to send the last tracked view before an exception was triggered
	 * the fallback is used if lastView is not set*/
	public static void sendLastView(String fallbackView) {
		sendView(lastView != null ? lastView : fallbackView);
	}

	/** Sends a view to google analytics
	 * Examples:<br>
	 * <li>set the <code>viewPreSuffix</code> variable to <code>"@XYZ"</code> if you want to add some app local
	 * information (maybe local android version time or sim operator or whatever.<br>
	 * <li>if you publish your app under several names, you can use <code>viewSuffix</code>
	 * var to add a custom suffix to all views (e.g. <code>" dropdown calculator"</code>)
	 * This code would create a View:<br>
	 * 		<code>caller_view@XYZ dropdown calculator</code> */
	public static void sendView(String view) {
		if (canNotTrack())
			return;
		// lastView and pages change only while tracking is enabled.
		lastView = view;
		pages += view + ", ";
		EasyTracker.getTracker().sendView(viewPrefix + view + viewPreSuffix + viewSuffix);
		if (isOnTestDevice)
			dispatch();
	}
	
	/** Sends an event to the tracker */
	public static void sendEvent(String category, String action, String label, long value) {
		if (canNotTrack())
			return;
		EasyTracker.getTracker().sendEvent(category, action, label, value);
	}

	/** Sends an event to the tracker with given sampling factor
	 * @param freq - reporting frequency, between 1 (always report) and 0 (never report)
	 * A frequency of 0.5 means "report half the events (on average - technically)".
	 * Below 0 you are wading away from the originally intended use.*/
	public static void sendEvent(String category, String action, String label, long value, float freq) {
		if (canNotTrack())
			return;
		// Math.random() is in [0,1), so 0.5 sends about half the events, 1 or more sends all, and
		// 0 or less sends practically none.
		if (freq < 1.0f
			&& Math.random() > freq)
				return;
		// The percentage is cut to whole percent by integer division, for example 0.1234 gives
		// round(1234)/100 = 12, so "[sampling 12%]".
		String actionPostfix = " [sampling " + (Math.round(freq * 10000) / 100) + "%]";
		EasyTracker.getTracker().sendEvent(category, action + actionPostfix, label, value);
	}

	/** Sends an exception report to the tracker */
	public static void sendException(String description, boolean fatal) {
		if (canNotTrack())
			return;
		EasyTracker.getTracker().sendException(description, fatal);
		if (isOnTestDevice)
			dispatch();
	}

	/** Initializer; call it from the activity's onStart().
	 * Tracking is disabled on test devices if disableOnTestDevices is set.
	 * <p/>
	 * Does also a view tracking on "start" and installs the uncaught exception handler
	 * <p/>
	 * Prefer {@link #activityStart(Activity, boolean, boolean)} instead */
	@Deprecated
	public static void activityStart(Activity activity) {
		// Set before the test device check, so later calls on a test device stop quietly because
		// `on` is false, without logging "not called" errors.
		activityStarted = true;
		isOnTestDevice = D.isTestDevice(activity);
		if (disableOnTestDevices && isOnTestDevice) {
			on = false;
			D.e("!!! This is a test version. Analytics will be disabled !!!");
            return;
        }
        // Relies on an earlier Activate(); if it was never called, this logs an error and nothing
        // starts.
        if (canNotTrack(false))
            return;
        EasyTracker.getInstance().activityStart(activity);
        onStart();
        setDefaultEM(activity);
	}

	/** Initializer; call it from the activity's onStart().
	 * Sets tracking on/off; tracking is disabled on test devices if disableOnTestDevices is set.
	 * <p/>
	 * Does also a view tracking on "start" */
	public static void activityStart(Activity activity, boolean on, boolean disableOnTestDevices) {
		activityStarted = true;
		A.on = on;
		isOnTestDevice = D.isTestDevice(activity);
		// Uses the parameter, not the field; A.disableOnTestDevices is left unchanged, and no
		// exception handler is installed here.
		if (disableOnTestDevices && isOnTestDevice) {
			A.on = false;
			D.e("!!! This is a test version. Analytics will be disabled !!!");
            return;
        }
        if (canNotTrack(false))
            return;
        // The tracker is started before onStart(), so the "start" view goes through it.
        EasyTracker.getInstance().activityStart(activity);
        onStart();
	}

	/** Tracks the exit view and stops tracking for the activity */
	public static void activityStop(Activity activity) {
		if (canNotTrack())
			return;
		onStop();
		EasyTracker.getInstance().activityStop(activity);
	}

	
	public static void dispatch() {
		if (canNotTrack())
			return;
		EasyTracker.getInstance().dispatch();
	}

	/** Initializer for a context; sets the tracker context and dispatches pending hits.
	 * Tracking is disabled on test devices if disableOnTestDevices is set.
	 * <p/>
	 * Does also a view tracking on "start" and installs the uncaught exception handler
	 * <p/>
	 * Prefer {@link #activityStart(Activity, boolean, boolean)} instead */
	@Deprecated
	public static void contextstart(Context context) {
		activityStarted = true;
		isOnTestDevice = D.isTestDevice(context);
		if (disableOnTestDevices && isOnTestDevice) {
			on = false;
			D.e("!!! This is a test version. Analytics will be disabled !!!");
            return;
        }
        if (canNotTrack(false))
            return;
        EasyTracker.getInstance().setContext(context);
		// Pending hits are flushed before the new "start" view is queued.
		dispatch();
		onStart();
		setDefaultEM(context);
	}

	/** Tracks the exit view and dispatches the collected tracking info */
	public static void contextStop(Context context) {
		if (canNotTrack())
			return;
		onStop();
		dispatch();
	}
	
	// ### LOCAL METHODS
	
	/** Installs an uncaught exception handler that reports the error and then calls the previous handler
     * @see #activityStart(android.app.Activity) */
	@Deprecated
	public static void setDefaultEM(final Context context) {
		// Each call replaces the handler of the previous call, and wraps the handler that was
		// installed before the first one.
		if (Thread.getDefaultUncaughtExceptionHandler() != emHandler)
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		final Thread.UncaughtExceptionHandler defaultHandler = previousHandler;
		
		// setup handler for uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(emHandler =
				new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			// The error is reported first, then passed to the previous handler so normal crash
			// handling still runs.
			new EM(context)
				.handleProcessError(ex, "UNCAUGHT");

			System.out.println("Uncaught error: " + ex.getMessage());
			defaultHandler.uncaughtException(thread, ex);
		}
			});
	}

	private static void onStart() {
        startTime = System.currentTimeMillis();
        pages = "";
        sendView("start");
    }

    private static void onStop() {
        // The duration is rounded to a power of two, for example 100 s: log2 100 ≈ 6.64, which
        // rounds to 7, giving 128 s ("2m 8s"). For 0 s, log gives -Infinity, Math.round gives
        // Long.MIN_VALUE, the int cast gives 0, and the result is "1s".
        long sec = (System.currentTimeMillis() - startTime) / 1000;
        int base = 2;
        // round the elapsed time to a power of two
        int pow = (int) Math.round(getPower(base, sec));
        sec = (int) Math.pow(base, pow);
        String time = getTime(sec);
        sendView("exit after " + time + " (" + pages + ")");
    }

    public static double getPower(double base, double result) {
        // Logarithm of result to the given base; a result of 0 gives -Infinity and a negative
        // result gives NaN.
        return Math.log(result) / Math.log(base);
    }

    /**
     * The comparisons are strict, so exact multiples stay in the smaller unit: 60 gives "60s" and
     * 3600 gives "60m 0s".
     */
    private static String getTime(long seconds) {
        String res = "";
        long c = 3600 * 24;
        if (seconds > c) {
            res += seconds / c + "d ";
            seconds = seconds % c;
        }
        c = 3600;
        if (seconds > c) {
            res += seconds / c + "h ";
            seconds = seconds % c;
        }
        c = 60;
        if (seconds > c) {
            res += seconds / c + "m ";
            seconds = seconds % c;
        }
        return res + seconds + "s";
    }
}
