/*
 * Saves a new game, moves the player's NpcBase in the save from the first area to the last and
 * sets curLevel to that area, then continues it. A polling step kills the first living creature
 * with debug key 1 and presses Escape every 30 paused frames to close what a discovery opens,
 * until the win screen replaces the world. It then checks the saved level is one past the last and
 * the game data is cleared, leaves by a touch, and on Continue sees the win screen again and
 * leaves it by Back.
 */
package com.zalvotec.game.fantasy.screen;

import static com.zalvotec.game.fantasy.screen.GameSteps.newGame;
import static com.zalvotec.game.fantasy.screen.GameSteps.pause;
import static com.zalvotec.game.fantasy.screen.GameSteps.play;
import static com.zalvotec.game.fantasy.screen.GameSteps.quit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.screen.world.WC;

import cymelor.GameBase;
import cymelor.NpcBase;
import cymelor.ThingBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Finishing the game: area 50 cleared of creatures is won (saved as area 51) and the win screen shows, now and on Continue. */
public class WinScreenTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/**
	 * Frames spent paused; Escape is sent only on every 30th.
	 */
	private int frames;

	@Test
	public void clearingArea50ShowsTheWinScreenAndContinueShowsItAgain() {
		DesktopRun.play(prefs.getRoot(), 8000, newGame(), pause(), quit(),
				g -> g.curScreen == g.startScreen,
				g -> {
					// the saved game, with the player carried from area 1 into area 50
					GameBase gb = F.loadGame(Fantasy.prefs);
					// The loop stops right after changing the list it iterates.
					for (ThingBase tb : gb.areas[0].objects) {
						if (tb instanceof NpcBase && ((NpcBase) tb).player) {
							gb.areas[0].objects.remove(tb);
							gb.areas[Fantasy.totLevels - 1].objects.add(tb);
							break;
						}
					}
					// curLevel counts from one: totLevels names the last area, at index totLevels
					// - 1.
					gb.curLevel = Fantasy.totLevels;
					assertTrue(F.saveGame(Fantasy.prefs, gb));
					DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "play"));
					return true;
				},
				play(),
				g -> {
					// kill each creature (debug key 1), closing what each discovery opens
					if (g.curScreen != g.worldScreen) return g.curScreen == g.winScreen;
					if (WC.paused && ++frames % 30 == 0) DesktopRun.key(Input.Keys.ESCAPE, (char) 27);
					if (!WC.paused && g.worldScreen.world.npcs.size > 0 && g.worldScreen.world.npcs.get(0).base.s != Thing.State.DEAD)
						g.worldScreen.keyTyped('1');
					return false;
				},
				g -> {
					// A cleared last area is saved as level totLevels + 1.
					assertEquals(Fantasy.totLevels + 1, F.loadGame(Fantasy.prefs).curLevel);
					assertNull(g.gameBase);
					assertTrue(g.winScreen.soundOn);
					assertNotNull(g.winScreen.sound);
					// the last line of the text is inside the window
					assertTrue(g.winScreen.ppuY > 0 && g.winScreen.ppuX > 0);
					// A touch anywhere leaves the win screen.
					Gdx.input.getInputProcessor().touchDown(10, 10, 0, 0);
					return true;
				},
				g -> g.curScreen == g.startScreen,
				g -> {
					DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "play"));
					// Continue of a won save goes straight to the win screen.
					return g.curScreen == g.winScreen;
				},
				g -> {
					DesktopRun.key(Input.Keys.BACK, (char) 0);
					return g.curScreen == g.startScreen;
				},
				DesktopRun::close);
	}
}
