/*
 * Turns a throwable into a one-line text (class, message, trace, direct cause and device details)
 * and reports it through A. The text and a timestamp become A's view suffix, then the last view
 * (or "Error") is sent, followed by a non-fatal exception report. Failures while building the text
 * are appended as short markers instead of being thrown.
 */
package com.zalvotec.analytics;

import android.content.Context;
import android.os.Build;

import com.zalvotec.debug.D;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EM {

	Context context;
	
	public EM(Context context) {
		this.context = context;
	}
	
	public void handleProcessError(Throwable ex, String extra) {

		String exInfo = getExceptionInfo(ex, extra, true);

		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH).format(new Date());
		// The suffix stays set in A after this call, so every later view sent through A carries it
		// too.
		A.setViewSuffix(" " + exInfo + " @" + dateTime);
		A.sendLastView("Error");
		A.sendException(exInfo, false);
	}
	
	protected String getExceptionInfo(Throwable e, String extra, boolean addDevinfo) {
		StringBuilder res = new StringBuilder();
		String packageName = context.getPackageName() + ".";
		try {
			res.append(e.getClass().getName());
			if (e.getMessage() != null)
				res.append(" \"" + e.getMessage() + "\"");
			res.append(" at ").append(D.getTrace(e.getStackTrace(), 0, packageName));
			// device info
			if (addDevinfo) {
				res.append(" [");
				// The nested call passes addDevinfo=false, which skips its own cause, so only the
				// direct cause is described.
				if (e.getCause() != null)
					res.append(", cause=(" + getExceptionInfo(e.getCause(), null, false) + ")");
				if (extra !=null)
					res.append(", extra=" + extra);
				res.append(", device=" + getDeviceName());
				res.append(", v=" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
				res.append(", platform=" + Build.CPU_ABI + "/" + Build.CPU_ABI2);
				res.append(']');
			}
		} catch (Throwable disaster) {
			// Text appended before the failure is kept, followed by "##" and the secondary error.
			_appendShortError(res, "##", disaster);
		}
		return res.toString();
	}
	
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// For example, maker "acme" and model "One" give "Acme One", while model "acme One" gives
		// "Acme One" without repeating the maker.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}


	public String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 

	void _appendShortError(StringBuilder res, String prefix, Throwable disaster) {
		String packageName = context.getPackageName() + ".";
		try {
			res.append(prefix);
			res.append(disaster.getMessage());
			res.append("@").append(D.getTrace(disaster.getStackTrace(), 0, packageName));
		} catch (Throwable disaster2) {
			res.append("####" + disaster2.getMessage());
		}
	}
}
