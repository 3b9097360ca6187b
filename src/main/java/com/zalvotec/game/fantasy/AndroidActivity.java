/*
 * Hosts the libgdx game in a full-screen window with a banner ad pinned top-left over it, and
 * serves the game's requests to its host. Ad show and hide requests are packed into a Message and
 * passed to a static Handler, which moves and toggles the shared static adView on the handler's
 * thread. Analytics start in onCreate and stop in onDestroy. The other requests go to the
 * analytics class, the Java runtime or /proc/meminfo.
 */
package com.zalvotec.game.fantasy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalvotec.analytics.A;
import com.zalvotec.debug.D;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AndroidActivity extends AndroidApplication implements IActivityRequestHandler {

	private final static int HIDE_ADS = 0;
	private final static int SHOW_ADS = 1;

	protected static AdView adView;
	
	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that initializes this class, and showAds can be called from any thread.
	 */
	protected static Handler handler = new Handler() {

		@Override
		public void handleMessage (Message msg)
		{
			switch (msg.what) {
			case HIDE_ADS:
				updateAdPos((Object[]) msg.obj);
				adView.setVisibility(View.GONE);
				break;

			case SHOW_ADS:
				AndroidActivity.updateAdPos((Object[]) msg.obj);
				adView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	public int edition = Fantasy.EDITION_FULL;
	
	/**
	 * params is the {changePos, x, y} array built by showAds; the margins take effect because
	 * onCreate placed adView in a RelativeLayout aligned top-left.
	 */
	protected static void updateAdPos (Object[] params) {
		boolean changePos = (Boolean) params[0];
		int x = (Integer) params[1];
		int y = (Integer) params[2];
	
		if (changePos) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adView.getLayoutParams();
			lp.leftMargin = x; lp.topMargin = y;
			adView.setLayoutParams(lp);
		}
	}


	@Override
	protected void onDestroy() {
		// Analytics for this activity stop before the framework teardown.
		A.activityStop(this);
		super.onDestroy();
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Analytics are enabled only in non-debug builds.
		A.Activate(BuildConfig.DEBUG==false, false);
		A.activityStart(this);

		//initialize debug stuff
		D.Activate(this);
		D.w("Full: Analytics started: "+A.on);
	
		RelativeLayout layout = new RelativeLayout(AndroidActivity.this);
		// Window features must be requested before setContentView at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Create the libgdx View
		AndroidApplicationConfiguration aac = new AndroidApplicationConfiguration ();
		View gameView = initializeForView(new Fantasy(edition, this), aac);
		
		adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.ad_code));

		// initialize the ad
		AdRequest request = new AdRequest();
		String[] test_devices = getResources().getStringArray(R.array.test_devices);
		request.addTestDevice(AdRequest.TEST_EMULATOR);
		// Ads load as test ads on the emulator and on each device listed in the test_devices
		// resource.
		for ( String device: test_devices) {
			request.addTestDevice(device);
		}
		
		adView.loadAd(request);

		layout.addView(gameView);
		
		RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Added after the game view so the banner is drawn on top of it.
		layout.addView(adView, adParams);

		setContentView(layout);
	}

	@Override
	public void showAds (boolean show, boolean changePos, int x, int y) {
		Message msg = new Message();
		msg.what = (show ? SHOW_ADS : HIDE_ADS);
		msg.obj = new Object[] {changePos, x, y};
		handler.sendMessage(msg);
	}

	@Override
	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * Returns the first number on the first line of /proc/meminfo times 1024, so "MemTotal:
	 * 2048000 kB" gives 2097152000; -1 is returned unchanged when no number is found.
	 */
	@Override
	public long getTotalMemory() {
	    RandomAccessFile reader = null;
	    String line = null;
	    try {
	        reader = new RandomAccessFile("/proc/meminfo", "r");
	        line = reader.readLine();        
	    } catch (IOException ex) {
	    	ex.printStackTrace();
	    } finally {
	        try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    // the first line of /proc/meminfo holds the total in kB
	    long num = getNumber(line);
	    if (num > -1) {
	    	num = num * 1024;
	    }
	    return num;
	}
	
	/**
	 * Returns the first whitespace-separated token that parses as a long, or -1 when none does.
	 */
	long getNumber(String str) {
		long num;
		for (String word : str.split("\\s+") ) {
			try {
				num = Long.parseLong(word);
			} catch(Throwable t) {
				continue;
			}
			return num;
		}
		return -1;
	}

	@Override
	public void sendView(String page) {
		A.sendView(page);
	}
	
	@Override
	public void sendEvent(String category, String action, String label, long value) {
		A.sendEvent(category, action, label, value);
	}

	@Override
	public void gc() {
		System.gc();
	}
}
