package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.FrameLayout;

/**
 * Stand-in for the legacy ad SDK's banner view, which is not served: it loads no ad and shows a
 * plain grey placeholder of the banner's size with the word "Ad".
 */
public class AdView extends FrameLayout {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.width * density));
		setMinimumHeight(Math.round(size.height * density));
		setBackgroundColor(Color.DKGRAY);
		TextView label = new TextView(activity);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		addView(label);
	}

	/** No ad is fetched: the placeholder stays as it is. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
