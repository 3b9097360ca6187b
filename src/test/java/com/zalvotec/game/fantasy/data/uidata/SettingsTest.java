package com.zalvotec.game.fantasy.data.uidata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.WR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The default pad layout from the screen's height in dp, and where a touch lands on a pad control. */
public class SettingsTest {
	private final Map<String, Object> stored = new HashMap<>();
	private final Fantasy game = new Fantasy(Fantasy.EDITION_FULL);
	private final Application app = Gdx.app;
	private final Preferences prefs = Fantasy.prefs;

	@After
	public void restore() {
		Gdx.app = app;
		Fantasy.prefs = prefs;
	}

	@Before
	public void desktopWithMemoryPrefs() {
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
				(p, m, args) -> m.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
		Fantasy.prefs = (Preferences) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Preferences.class},
				(p, m, args) -> {
					if (m.getName().startsWith("put")) stored.put((String) args[0], args[1]);
					else if (m.getName().startsWith("get"))
						return stored.containsKey(args[0]) ? stored.get(args[0]) : args.length > 1 ? args[1] : m.getReturnType() == float.class ? (Object) 0f : (Object) 0;
					Class<?> t = m.getReturnType();
					return t == Preferences.class ? p : t == boolean.class ? (Object) true : null;
				});
		Fantasy.fullscreenResolutions = new ArrayList<>();  // what Settings reads the stored size against
	}

	/** Lays the pad out for a w x h px screen at the given density; returns the pad's bottom row (pref "yd"). */
	private float padBottomOn(int w, int h, float density) {
		stored.put("resolution-d", density);
		F.updateDensity(game);
		F.updateScreenSize(game, w, h);
		new Settings(game).setDefInterface();
		return (Float) stored.get("yd");
	}

	@Test
	public void padRisesWithTheScreensHeightInDpBetween320And800() {
		assertEquals(0.3f, padBottomOn(480, 320, 1), 1e-5);
		assertEquals(0.3f, padBottomOn(960, 640, 2), 1e-5);  // 640 px at 200 % is 320 dp
		assertEquals(0.8f, padBottomOn(1600, 960, 2), 1e-5);  // 480 dp: a third of the way up
		assertEquals(1.8f, padBottomOn(1280, 800, 1), 1e-5);
		assertEquals(1.8f, padBottomOn(1920, 1200, 1), 1e-5);  // clamped above 800 dp
		// the arrows around it, and the buttons stacked 1.66 units apart
		assertEquals(3.8f, (Float) stored.get("yu"), 1e-5);
		assertEquals(2.8f, (Float) stored.get("yl"), 1e-5);
		assertEquals(2.3f, (Float) stored.get("xr"), 1e-5);
		assertEquals(1.8f, (Float) stored.get("ycam"), 1e-5);
		assertEquals(1.8f + 1.66f, (Float) stored.get("yaw"), 1e-5);
		assertEquals(1.8f + 3 * 1.66f, (Float) stored.get("yprintscreen"), 1e-4);
	}

	@Test
	public void touchHitsAControlMeasuredFromItsEdgeInUnitsOf50Dp() {
		padBottomOn(1600, 960, 2);
		assertEquals(100, WR.u2D, 0);  // 50 dp at 200 %
		Vector2 rightHand = new Vector2(1, 2);  // one unit from the right edge, two from the bottom
		assertTrue(F.pressedOnInterfaceButton(rightHand, 1600 - 150, 960 - 250, true, 1));
		assertFalse(F.pressedOnInterfaceButton(rightHand, 1600 - 250, 960 - 250, true, 1));
		assertTrue(F.pressedOnInterfaceButton(rightHand, 150, 960 - 250, false, 1));
		assertTrue(F.pressedOnInterfaceButton(new Vector2(0.3f, 0.8f), 310, 960 - 200, false, 3));  // a 3-unit joystick
	}
}
