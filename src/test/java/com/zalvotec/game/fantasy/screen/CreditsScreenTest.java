/*
 * Runs the desktop game through DesktopRun.play in two steps. The first swaps Fantasy's private
 * uiHandler, by reflection, and the global Gdx.net for proxies that record sendEvent and openURI
 * calls, then clicks the start screen's market button to reach the credits. The second clicks both
 * credits buttons, checks the recorded calls in order, and returns with Escape. Gdx.net is
 * restored after each test because it is global.
 */
package com.zalvotec.game.fantasy.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.IActivityRequestHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Credits from the start screen: both buttons open their address and send their event; Back returns. */
public class CreditsScreenTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private final List<String> calls = new ArrayList<>();

	/** A stand-in of iface that records the calls named in names, with their arguments. */
	private <T> T recorder(Class<T> iface, String... names) {
		// Null can't be unboxed to a primitive, so boolean and long methods get false and 0L
		// instead; other return types get null.
		return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (p, m, args) -> {
			if (Arrays.asList(names).contains(m.getName())) calls.add(m.getName() + " " + Arrays.toString(args));
			return m.getReturnType() == boolean.class ? false : m.getReturnType() == long.class ? 0L : null;
		}));
	}

	@After
	public void restoreNet() {
		Gdx.net = net;
	}

	/**
	 * Captured when the test object is built, before a step replaces Gdx.net.
	 */
	private final Net net = Gdx.net;

	@Test
	public void creditsButtonsOpenTheirAddressesAndSendEventsThenBackReturns() throws Exception {
		DesktopRun.play(prefs.getRoot(), 600,
				game -> {
					Field handler = Fantasy.class.getDeclaredField("uiHandler");
					handler.setAccessible(true);
					handler.set(game, recorder(IActivityRequestHandler.class, "sendEvent"));
					Gdx.net = recorder(Net.class, "openURI");
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "market"));
					return true;
				},
				game -> {
					assertSame(game.creditsScreen, game.curScreen);
					// Drops the calls made while opening the credits, so the list holds only those
					// from the two buttons.
					calls.clear();
					DesktopRun.click(game.button(game.creditsScreen.stage.getRoot(), "market"));
					DesktopRun.click(SettingsScreenTest.textButton(game.creditsScreen.stage.getRoot(), "More apps from Nimbus Games"));
					assertEquals(Arrays.asList(
							"sendEvent [credits screen, buttons, web, 0]",
							"openURI [https://play.google.com/store/apps/details?id=YOUR_APP_ID]",
							"sendEvent [credits screen, buttons, more apps, 0]",
							"openURI [https://play.google.com/store/apps/developer?id=Nimbus%20Games]"), calls);
					// Escape, character 27, acts as Back.
					DesktopRun.key(Input.Keys.ESCAPE, (char) 27);
					assertSame(game.startScreen, game.curScreen);
					// Closing the game ends the step sequence.
					return DesktopRun.close(game);
				});
	}
}
