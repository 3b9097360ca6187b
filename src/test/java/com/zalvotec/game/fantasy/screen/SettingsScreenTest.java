/*
 * Runs the game twice over one preferences folder. The first run changes every control on the
 * Settings screen, checks what was written and that the window shrinks to 800 by 480, then drags
 * the joystick in the interface editor and checks both the stored place and a newly built HUD. The
 * second run checks that the static Settings read those values back at start, then Reset to
 * Default and Escape back to the start screen. movedUpX carries the dragged joystick x from the
 * first run into the second.
 */
package com.zalvotec.game.fantasy.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.uidata.DeviceResolution;
import com.zalvotec.game.fantasy.data.uidata.Settings;
import com.zalvotec.game.fantasy.data.uidata.pad.JoyPad;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.screen.world.IR;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Settings and the interface editor as a player uses them, and what a restart reads back. */
public class SettingsScreenTest {
	/**
	 * Both runs use prefs.getRoot(), so the second run starts from what the first wrote.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/**
	 * Expected stored joystick x after the drag, in 2D units.
	 */
	private float movedUpX;

	/** The text button or image text button under root that reads text, or null. */
	static Button textButton(Group root, String text) {
		for (Actor a : root.getChildren()) {
			if (a instanceof TextButton && text.equals(((TextButton) a).getText().toString())) return (Button) a;
			if (a instanceof ImageTextButton && text.equals(((ImageTextButton) a).getText().toString())) return (Button) a;
			if (a instanceof Group) {
				Button found = textButton((Group) a, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void settingsAndPadPlacesAreWrittenAppliedAndReadBackAfterARestart() throws Exception {
		DeviceResolution window = new DeviceResolution(800, 480, 1, false);
		DesktopRun.play(prefs.getRoot(), 900,
				game -> {
					// a pad place of the player's own; opening Settings must leave it alone
					game.getPrefs().putFloat("xu", 5f).flush();
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "settings"));
					return true;
				},
				game -> {
					SettingsScreen s = game.settingsScreen;
					assertSame(s, game.curScreen);
					assertEquals(5f, game.getPrefs().getFloat("xu"), 0);
					// the list offers the display's modes and the test sizes
					assertTrue(Fantasy.resolutions.containsAll(Fantasy.fullscreenResolutions));
					// The 800 by 480 windowed size must be in the list (index above -1) before it
					// is selected.
					assertTrue(F.getIndex(Fantasy.resolutions, window, true) > -1);
					// Sliders run from 0 to 100 and are stored as fractions: 50 becomes 0.5 and 30
					// becomes 0.3.
					s.sld_graphics.setValue(50);
					s.sld_difficulty.setValue(30);
					s.chk_autodifficulty.setChecked(false);
					s.selPad.setSelectedIndex(0);
					s.chk_sound.setChecked(false);
					s.selResolution.setSelectedIndex(F.getIndex(Fantasy.resolutions, window, true));
					return true;
				},
				game -> Gdx.graphics.getWidth() == 800,
				game -> {
					Preferences p = game.getPrefs();
					assertEquals(0.5f, p.getFloat("graphics"), 0);
					assertEquals(37, Settings.graphicsFps);
					assertEquals(0.3f, p.getFloat("difficulty"), 0);
					assertEquals(0, p.getInteger("auto-difficulty"));
					// Pad index 0, selected above, is stored as controller type 1.
					assertEquals(1, p.getInteger("controller-type"));
					assertEquals(0, p.getInteger("sound-on"));
					assertEquals(0, p.getInteger("full-screen"));
					assertEquals(800, p.getInteger("resolution-x"));
					// the size applies at once, and the screen fits it
					assertEquals(480, WR.scrHpx);
					DesktopRun.click(textButton(game.settingsScreen.stage.getRoot(), "Interface"));
					return true;
				},
				game -> {
					assertSame(game.customArrowsScreen, game.curScreen);
					// drag the joystick (controller type 1) by 100 px to the right
					Vector2 pos = new Vector2(game.getPrefs().getFloat("x"), game.getPrefs().getFloat("y"));
					// Touches one unit in from the joystick's stored corner; y is flipped because
					// input y grows down: with pos (2, 3), u2D 40 and scrHpx 480 the touch is at
					// (120, 320).
					int x = (int) ((pos.x + 1) * WR.u2D), y = (int) (WR.scrHpx - (pos.y + 1) * WR.u2D);
					Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
					// Ten moves of 10 px each, 100 px in all, then release at x + 100.
					for (int i = 1; i <= 10; i++) Gdx.input.getInputProcessor().touchDragged(x + 10 * i, y, 0);
					Gdx.input.getInputProcessor().touchUp(x + 100, y, 0, 0);
					// The stored x puts the release point at the base's centre: release x in units
					// minus half of JoyPad.BSIZE.
					movedUpX = (x + 100) / WR.u2D - JoyPad.BSIZE / 2;
					DesktopRun.key(Input.Keys.ESCAPE, (char) 27);
					return true;
				},
				game -> {
					assertSame(game.settingsScreen, game.curScreen);
					assertEquals(movedUpX, game.getPrefs().getFloat("x"), 0.01f);
					// the world's HUD takes its pad from the same places
					IR ir = new IR(game, null, game.settingsScreen.spriteBatch, game.textureRegions);
					assertEquals(movedUpX, ir.getJoyPad().getPos().x, 0.01f);
					DesktopRun.click(textButton(game.settingsScreen.stage.getRoot(), "Close"));
					return true;
				},
				game -> {
					assertSame(game.startScreen, game.curScreen);
					return DesktopRun.close(game);
				});
		DesktopRun.play(prefs.getRoot(), 600,
				game -> {
					assertEquals(0.5f, Settings.graphics, 0);
					assertEquals(0.3f, Settings.difficulty, 0);
					assertFalse(Settings.autoDifficulty);
					assertEquals(1, Settings.controllerType);
					assertFalse(Settings.sound);
					assertFalse(Settings.fullscreen);
					// The size chosen in the first run is read back and applied at start.
					assertTrue(F.isSame(window, Settings.resolution, true));
					assertEquals(800, Gdx.graphics.getWidth());
					assertEquals(movedUpX, game.getPrefs().getFloat("x"), 0.01f);
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "settings"));
					return true;
				},
				game -> {
					// Reset puts back graphics 1, sound on and controller type 0, and moves the
					// joystick away from the dragged place.
					DesktopRun.click(textButton(game.settingsScreen.stage.getRoot(), "Reset to Default"));
					assertEquals(1f, Settings.graphics, 0);
					assertTrue(Settings.sound);
					assertEquals(0, Settings.controllerType);
					assertNotEquals(movedUpX, game.getPrefs().getFloat("x"), 0.01f);
					DesktopRun.key(Input.Keys.ESCAPE, (char) 27);
					assertSame(game.startScreen, game.curScreen);
					assertNotNull(game.startScreen.stage);
					return DesktopRun.close(game);
				});
	}
}
