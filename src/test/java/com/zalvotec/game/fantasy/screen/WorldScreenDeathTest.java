/*
 * Sets the player to dying directly and follows both outcomes. Soon after loading, a "You have
 * died." dialog offers "Load last save" and "New Game"; the test takes each answer in turn and
 * checks the player comes back idle. After a longer life with the creatures cleared, death goes
 * straight to the loading screen without a dialog, and play resumes with the player idle.
 */
package com.zalvotec.game.fantasy.screen;

import static com.zalvotec.game.fantasy.screen.GameSteps.newGame;
import static com.zalvotec.game.fantasy.screen.GameSteps.play;
import static com.zalvotec.game.fantasy.screen.GameSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.screen.world.FightTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Death: the "You have died." dialog soon after loading, and the silent reload after a longer life; both end in a playable area. */
public class WorldScreenDeathTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/**
	 * Wall-clock start time in milliseconds.
	 */
	private long started;

	/**
	 * Sets the dying state and finishes at once as a step.
	 */
	private static boolean die(DesktopRun g) {
		g.worldScreen.world.player.setState(Thing.State.DYING);
		return true;
	}

	@Test
	public void anEarlyDeathAsksAndBothAnswersEndInAPlayableArea() {
		DesktopRun.play(prefs.getRoot(), 6000, newGame(), WorldScreenDeathTest::die,
				g -> shown(g.worldScreen.stage.getRoot(), "You have died.") != null,
				g -> {
					// A playedBeforeKilled below 5000 is the early case that shows the dialog.
					assertTrue(g.worldScreen.playedBeforeKilled < 5000);
					DesktopRun.click(shown(g.worldScreen.stage.getRoot(), "Load last save"));
					return true;
				},
				play(),
				g -> {
					assertEquals(Thing.State.IDLE, g.worldScreen.world.player.base.s);
					// A second death right after the reload is also early, so the dialog shows
					// again, this time answered with New Game.
					return die(g);
				},
				g -> shown(g.worldScreen.stage.getRoot(), "New Game") != null,
				g -> {
					DesktopRun.click(shown(g.worldScreen.stage.getRoot(), "New Game"));
					// New Game changes the load state at once, so it is read in the same step.
					assertEquals(Fantasy.LoadState.LOAD_NEW_GAME, g.loadState);
					return true;
				},
				play(),
				g -> {
					assertEquals(Thing.State.IDLE, g.worldScreen.world.player.base.s);
					return true;
				},
				DesktopRun::close);
	}

	@Test
	public void aLaterDeathReloadsWithoutAsking() {
		DesktopRun.play(prefs.getRoot(), 6000, newGame(),
				FightTest::clearCreatures, // none catches the player before the test's own death
				g -> {
					started = System.currentTimeMillis();
					return true;
				},
				g -> System.currentTimeMillis() - started > 5500,
				WorldScreenDeathTest::die,
				g -> {
					// the world screen is disposed on the way to loading
					assertTrue(g.worldScreen.stage == null || shown(g.worldScreen.stage.getRoot(), "You have died.") == null);
					return g.curScreen == g.loadingScreen;
				},
				play(),
				g -> {
					assertNotNull(g.worldScreen.world.player);
					assertEquals(Thing.State.IDLE, g.worldScreen.world.player.base.s);
					return true;
				},
				DesktopRun::close);
	}
}
