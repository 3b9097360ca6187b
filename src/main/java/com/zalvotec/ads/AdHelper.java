package com.zalvotec.ads;

import android.app.Activity;
import android.os.Build;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalvotec.analytics.A;
import com.zalvotec.debug.D;

/**
 * Builds and tears down banner ad views; build failures are reported as analytics events under
 * EVENT_CATEGORY.
 */
public class AdHelper {

	public static final String EVENT_CATEGORY = "ads";

	/** Creates an ad view with the given ad code and banner size and starts loading an ad into it */
	public static AdView buildAd(Activity activity, AdSize size, String adCode, int testDeviceIdsResourceId) {
		String[] adTestDeviceIds = null;
		// A resource id of 0 means no test device list, so the request is sent without any test
		// devices.
		if (testDeviceIdsResourceId != 0)
			adTestDeviceIds = activity.getResources().getStringArray(testDeviceIdsResourceId);
		return buildAd(activity, size, adCode, adTestDeviceIds);
	}

	/** Creates an ad view with the given ad code and banner size and starts loading an ad into it;
	 * returns null if the view could not be built */
	public static AdView buildAd(Activity activity, AdSize size, String adCode, String[] adTestDeviceIds) {
		try {
			AdView adView = new AdView(activity, size, adCode);
			// Initiate a generic request to load it with an ad
			AdRequest request = new AdRequest();
			// Test devices are added only when a list was given and the current device counts as a
			// test device.
			if (adTestDeviceIds != null && D.isTestDevice(activity)) {
				request.addTestDevice(AdRequest.TEST_EMULATOR);
				for (String id : adTestDeviceIds)
					request.addTestDevice(id);
			}
			adView.loadAd(request);
			return adView;
		} catch (Throwable e) {
			e.printStackTrace();
			_logException(e);
			return null;
		}
	}

	/**
	 * If building the report itself throws, only the two exception messages are sent.
	 */
	protected static void _logException(Throwable e) {
		try {
			String eInfo = D.getTrace(e.getStackTrace(), 0, null);
			// device info
			eInfo += ", device=" + Build.MANUFACTURER + "/" + Build.MODEL;
			eInfo += ", version=" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
			eInfo += ", platform=" + Build.CPU_ABI + "/" + Build.CPU_ABI2;
			A.sendEvent(EVENT_CATEGORY, "build exceptions", eInfo, 0);
		} catch (Throwable disaster) {
			A.sendEvent(EVENT_CATEGORY, "build exceptions", "#" + e.getMessage()
					+ "##" + disaster.getMessage(), 0);
		}
	}

	public static void pauseAd(AdView adView) {
		// nothing to do
	}

	public static void resumeAd(AdView adView) {
		// nothing to do
	}

	public static void destroyAd(AdView adView) {
		// Expects a non-null view; children are removed before it is destroyed.
		adView.removeAllViews();
		adView.destroy();
	}
}
