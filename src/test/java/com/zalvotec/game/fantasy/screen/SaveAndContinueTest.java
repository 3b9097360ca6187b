/*
 * Drives the desktop game through chains of steps to check four cases: Save and exit followed by
 * Continue restores the game, a save with no area diagonally below and right loads walled in, New
 * over a save asks before replacing it, and a failed save returns the player to the same game.
 * Each test hands DesktopRun.play a list of lambdas, each returning true once its part is done,
 * and reuses the GameSteps helpers to reach the world, pause and quit. Fields carry values from an
 * early step to a later one in the same test.
 */
package com.zalvotec.game.fantasy.screen;

import static com.zalvotec.game.fantasy.screen.GameSteps.newGame;
import static com.zalvotec.game.fantasy.screen.GameSteps.pause;
import static com.zalvotec.game.fantasy.screen.GameSteps.play;
import static com.zalvotec.game.fantasy.screen.GameSteps.quit;
import static com.zalvotec.game.fantasy.screen.GameSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Effect;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.ability.Ability;
import com.zalvotec.game.fantasy.model.ability.Calm;
import com.zalvotec.game.fantasy.model.item.Iron_Sword;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;
import com.zalvotec.game.fantasy.screen.loading.GameGenerator;
import com.zalvotec.game.fantasy.screen.loading.Preloader;

import cymelor.AreaBase;
import cymelor.GameBase;
import cymelor.ThingBase;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Save and exit from the pause menu, Continue (also of a generated save), New game over a save, and a save that fails. */
public class SaveAndContinueTest {
	/**
	 * A fresh folder per test is the preferences root, so each test starts without a saved game.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/**
	 * Snapshot from player(g), taken while paused before quitting and compared after loading.
	 */
	private String player;
	/**
	 * Sword written into a neighbour's area data; its class, z and x are looked for again after
	 * Continue.
	 */
	private ThingBase kept;
	/**
	 * ID of that neighbour: IDs above zero name an area, and gameBase.areas is indexed by ID minus
	 * one.
	 */
	private int keptArea;

	/** Where the player stands and what it carries and holds. */
	private static String player(DesktopRun g) {
		Human p = g.worldScreen.world.player;
		// Position comes from base, so the string holds what a save stores, together with xp,
		// level and the n of both hand items.
		StringBuilder sb = new StringBuilder(p.base.z + "," + p.base.x + " xp " + p.xp + " lvl " + p.lvl + " rh " + p.rh.n + " lh " + p.lh.n);
		for (InfoItem.I k : InfoItem.I.values())
			for (InfoItem ii : p.info.get(k).values()) sb.append(" ").append(ii.n).append(" x").append(ii.c);
		return sb.toString();
	}

	/**
	 * Uses isInstance, so subclasses count too; count(g, Ability.class) includes a Calm.
	 */
	private static int count(DesktopRun g, Class<?> cls) {
		int n = 0;
		for (Thing th : g.worldScreen.world.objects) if (cls.isInstance(th)) n++;
		return n;
	}

	@Test
	public void saveAndExitThenContinueLoadsTheGameWhereItWasLeft() {
		DesktopRun.play(prefs.getRoot(), 6000, newGame(),
				g -> {
					// gain XP, wield the sword and cast Blizzard, calm a creature
					g.worldScreen.world.player.addXP(100);
					g.worldScreen.keyTyped('5');
					// Needs at least one creature in the first area, or get(0) fails.
					g.worldScreen.world.npcs.get(0).addAbility(Calm.class, 100);
					// a sword of a neighbour in the strip the area shows of it: the world loads only a neighbour's TP, WP and Gate
					for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
						keptArea = F.getAreaID(g.gameBase, g.areaBase.mapPos.x + d[0], g.areaBase.mapPos.y + d[1]);
						if (keptArea > 0) {
							kept = new ThingBase();
							kept.c = "item.Iron_Sword";
							// Puts the sword on the neighbour's edge that faces this area: z = 0
							// for the neighbour at x + 1, width - 1 for x - 1, and the middle
							// column otherwise.
							kept.z = d[0] > 0 ? 0 : d[0] < 0 ? AreaBase.width - 1 : AreaBase.width / 2;
							kept.x = d[1] > 0 ? 0 : d[1] < 0 ? AreaBase.height - 1 : AreaBase.height / 2;
							// Added to the area data, not to the loaded world, so the sword only
							// survives if the save writes that area back.
							g.gameBase.areas[keptArea - 1].objects.add(kept);
							break;
						}
					}
					return true;
				},
				pause(),
				g -> {
					player = player(g);
					// Effects and abilities must exist before the save, so the zero counts after
					// loading show they were left out of the save rather than never created.
					assertTrue(count(g, Effect.class) > 0 && count(g, Ability.class) > 0);
					return true;
				},
				quit(),
				g -> g.curScreen == g.startScreen,
				g -> {
					// The save exists while gameBase is cleared, so "play" has to load from the
					// preferences.
					assertTrue(F.hasSavedFile(g));
					assertNull(g.gameBase);
					DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "play"));
					return true;
				},
				play(),
				g -> {
					assertEquals(player, player(g));
					// the wielded sword, the Calm decal and Blizzard were not saved as things of the area
					assertEquals(1, count(g, Iron_Sword.class));
					assertEquals(0, count(g, Calm.class));
					assertEquals(0, count(g, Blizzard.class));
					// The neighbour's sword must still be at its cell in the reloaded area data.
					boolean saved = false;
					for (ThingBase thb : g.gameBase.areas[keptArea - 1].objects)
						saved |= thb.c.equals(kept.c) && thb.z == kept.z && thb.x == kept.x;
					assertTrue(saved);
					return true;
				},
				DesktopRun::close);
	}

	@Test
	public void continueWallsTheAreaOffWhereNoNeighbourLies() {
		DesktopRun.play(prefs.getRoot(), 6000,
				g -> {
					// a saved game whose first area has no neighbour diagonally below and right
					if (Fantasy.sa_animations.isEmpty()) Preloader.initAnimationsData();  // as the loading screen does before it generates a game
					GameBase gb;
					// Generates maps until the first area has no area at (x + 1, y + 1); there is
					// no limit on attempts.
					do gb = GameGenerator.createGameMap(Fantasy.totLevels);
					while (F.getArea(gb, gb.areas[0].mapPos.x + 1, gb.areas[0].mapPos.y + 1) != null);
					F.saveGame(g.getPrefs(), gb);
					DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "play"));
					return true;
				},
				play(),
				g -> {
					// no cell past the area's last row and column is its own
					int[][] map = g.worldScreen.world.obstaclesMap;
					// The first index runs over height and the second over width, each with
					// World.nbMargin cells on both sides; every cell outside the area must be some
					// obstacle, and the message names the failing cell.
					for (int i = 0; i < map.length; i++)
						for (int j = 0; j < map[i].length; j++)
							if (i < World.nbMargin || j < World.nbMargin || i >= World.nbMargin + AreaBase.height || j >= World.nbMargin + AreaBase.width)
								assertTrue(i + "," + j, map[i][j] != World.Obstacle.NONE);
					return true;
				},
				DesktopRun::close);
	}

	@Test
	public void newGameOverASaveAsksFirstAndEachAnswerDoesWhatItSays() {
		DesktopRun.play(prefs.getRoot(), 6000, newGame(), pause(), quit(),
				g -> g.curScreen == g.startScreen,
				g -> {
					DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "new"));
					return true;
				},
				g -> {
					// The text is matched exactly, spelling included, so any change to the wording
					// breaks this check.
					assertNotNull(shown(g.startScreen.stage.getRoot(), "You will loose your current game progress!\nAre you sure you want to start a new game?"));
					DesktopRun.click(shown(g.startScreen.stage.getRoot(), "Cancel"));
					return true;
				},
				g -> {
					assertSame(g.startScreen, g.curScreen);
					assertTrue(F.hasSavedFile(g));
					// Cancel closes the dialog and keeps the save.
					assertNull(shown(g.startScreen.stage.getRoot(), "Cancel"));
					DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "new"));
					return true;
				},
				g -> {
					// The load state changes as soon as Continue is clicked, so it is read in the
					// same step.
					DesktopRun.click(shown(g.startScreen.stage.getRoot(), "Continue"));
					assertEquals(Fantasy.LoadState.LOAD_NEW_GAME, g.loadState);
					return true;
				},
				play(),
				DesktopRun::close);
	}

	@Test
	public void aFailedSaveShowsItsMessageAndPlayReturnsToTheGame() {
		DesktopRun.play(prefs.getRoot(), 6000, newGame(), pause(),
				g -> {
					player = player(g);
					// a folder where the preferences file goes: the next flush fails
					File file = new File(prefs.getRoot(), "fantasyPrefV103");
					assertTrue(file.delete() && file.mkdir());
					return true;
				},
				quit(),
				g -> shown(g.loadingScreen.stage.getRoot(), "There was an error while saving. Please try again later.") != null,
				g -> {
					// After Close, play() waits for Press Play again, and the snapshot must match
					// the game left before the failed save.
					DesktopRun.click(shown(g.loadingScreen.stage.getRoot(), "Close"));
					return true;
				},
				play(),
				g -> {
					assertEquals(player, player(g));
					return true;
				},
				DesktopRun::close);
	}
}
