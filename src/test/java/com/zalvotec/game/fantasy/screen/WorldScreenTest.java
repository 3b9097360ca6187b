package com.zalvotec.game.fantasy.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy.LoadState;
import com.zalvotec.game.fantasy.common.Point;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.screen.world.FightTest;
import com.zalvotec.game.fantasy.screen.world.WC;

import cymelor.AreaBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A new game from the start screen, played as a player plays it: story, loading, the area, HUD, map, menu, key, gate, next area. */
public class WorldScreenTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private int z, x, frames, firstArea;

	/** Touches the HUD button drawn at pos (right-aligned, in HUD units), as WorldScreen.touchDown reads it. */
	static void touchHud(Vector2 pos) {
		int px = (int) (WR.scrWpx - (pos.x + 0.5f) * WR.u2D), py = (int) (WR.scrHpx - (pos.y + 0.5f) * WR.u2D);
		Gdx.input.getInputProcessor().touchDown(px, py, 0, 0);
		Gdx.input.getInputProcessor().touchUp(px, py, 0, 0);
	}

	/** Whether world cell (z, x) has no obstacle, nothing on it but the player, and is not in front of a gate (the key message). */
	static boolean isFreeAndEmpty(World w, int z, int x) {
		if (x < 0 || z < 0 || x >= w.obstaclesMap.length || z >= w.obstaclesMap[x].length || w.obstaclesMap[x][z] != World.Obstacle.NONE) return false;
		for (Point g : w.gatesFront)
			if (g != null && g.x == z && g.y == x) return false;
		for (Thing th : w.objects)
			if (th != w.player && th.posI.z == z && th.posI.x == x) return false;
		return true;
	}

	@Test
	public void newGamePlaysThroughAnAreaAndStepsIntoTheNext() throws Exception {
		DesktopRun.play(prefs.getRoot(), 20000,
				game -> {
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "new"));
					return true;
				},
				// the six story pages; Play stays hidden until the book is closed
				game -> {
					assertTrue(!game.loadingScreen.btnPlay.isVisible());
					return DesktopRun.clickText(game.loadingScreen.stage.getRoot(), "Close") || DesktopRun.clickText(game.loadingScreen.stage.getRoot(), "Next") && false;
				},
				game -> game.loadState == LoadState.PLAYING && game.loadingScreen.btnPlay.isVisible(),
				game -> {
					World w = game.worldScreen.world;
					assertEquals(50, game.gameBase.areas.length);
					assertEquals(1, game.getAreaID());
					assertEquals("spell.Calm_Creature", w.player.rh.n);
					assertEquals("item.Iron_Sword", w.player.lh.n);
					DesktopRun.click(game.loadingScreen.btnPlay);
					return true;
				},
				// the level 1 tutorial: the cinematic, then "find the key" and the handling picture
				game -> game.curScreen == game.worldScreen && DesktopRun.clickText(game.worldScreen.stage.getRoot(), "OK"),
				game -> DesktopRun.clickText(game.worldScreen.stage.getRoot(), "OK"),
				game -> !WC.paused && game.worldScreen.world.wr.camMode == WR.CameraMode.RTS && game.worldScreen.world.wr.ir.showNavigationPointer,
				FightTest::clearCreatures, // none catches the player on the way
				// walk by keys from a free empty cell into a free empty neighbour: D is +z, W +x, A -z, S -x
				game -> {
					World w = game.worldScreen.world;
					int pz = (int) w.player.posI.z, px = (int) w.player.posI.x;
					for (int r = 0; r < AreaBase.width; r++)
						for (int[] d : new int[][] {{1, 0, Input.Keys.D}, {0, 1, Input.Keys.W}, {-1, 0, Input.Keys.A}, {0, -1, Input.Keys.S}})
							for (int cz = pz - r; cz <= pz + r; cz++)
								for (int cx = px - r; cx <= px + r; cx++)
									if (isFreeAndEmpty(w, cz, cx) && isFreeAndEmpty(w, cz + d[0], cx + d[1])) {
										w.player.setPos(cx, w.player.base.y, cz);
										z = cz + d[0];
										x = cx + d[1];
										frames = d[2];
										Gdx.input.getInputProcessor().keyDown(d[2]);
										return true;
									}
					throw new AssertionError("no two free empty cells side by side");
				},
				game -> game.worldScreen.world.player.posI.z == z && game.worldScreen.world.player.posI.x == x,
				game -> {
					World w = game.worldScreen.world;
					Gdx.input.getInputProcessor().keyUp(frames);
					DesktopRun.key(Input.Keys.C, 'c');
					assertEquals(WR.CameraMode.RJG, w.wr.camMode);
					// the HUD's map button: the map over the loading screen, then Play back into the area
					touchHud(game.worldScreen.gamPad.camPos);
					assertSame(game.loadingScreen, game.curScreen);
					return true;
				},
				game -> {
					DesktopRun.click(game.loadingScreen.btnPlay);
					return true;
				},
				game -> game.curScreen == game.worldScreen && !WC.paused,
				game -> {
					// the world keeps the camera the player chose (play() resets only WorldScreen.camMode)
					assertEquals(WR.CameraMode.RJG, game.worldScreen.world.wr.camMode);
					// Esc: the pause menu; its inventory button opens the inventory on Items
					DesktopRun.key(Input.Keys.ESCAPE, '\u001b');
					assertTrue(WC.paused);
					DesktopRun.click(game.button(game.worldScreen.stage.getRoot(), "inventory"));
					return true;
				},
				game -> DesktopRun.clickText(game.worldScreen.stage.getRoot(), "Close"),
				game -> {
					assertTrue(!WC.paused);
					// step onto the key: the gates open and the camera shows the way out
					World w = game.worldScreen.world;
					for (Thing th : w.objects)
						if (th instanceof Key) w.player.setPos(th.base.z, th.base.x);
					return true;
				},
				DesktopRun::closeKeyMessage,
				game -> {
					World w = game.worldScreen.world;
					assertTrue(!WC.paused);
					for (Gate g : w.gates)
						if (g.base.z >= World.nbMargin && g.base.x >= World.nbMargin
								&& g.base.z < World.nbMargin + AreaBase.width && g.base.x < World.nbMargin + AreaBase.height)
							assertTrue(g.getState() == Thing.State.OPENED || g.getState() == Thing.State.OPENING);
					// stand in front of the marked gate and walk into it
					Gate door = w.nextAreaDoor;
					float dz = door.base.z <= World.nbMargin ? 1 : door.base.z >= World.nbMargin + AreaBase.width - 1 ? -1 : 0;
					float dx = dz != 0 ? 0 : door.base.x <= World.nbMargin ? 1 : -1;
					w.player.setPos(door.base.z + dz, door.base.x + dx);
					firstArea = game.getAreaID();
					int keycode = dz > 0 ? Input.Keys.A : dz < 0 ? Input.Keys.D : dx > 0 ? Input.Keys.S : Input.Keys.W;
					Gdx.input.getInputProcessor().keyDown(keycode);
					z = keycode;
					return true;
				},
				game -> game.worldScreen.world.player.getState() == Thing.State.WON,
				game -> {
					Gdx.input.getInputProcessor().keyUp(z);
					return game.curScreen == game.loadingScreen;
				},
				game -> game.loadState == LoadState.PLAYING && game.loadingScreen.btnPlay.isVisible(),
				game -> {
					assertNotEquals(firstArea, game.getAreaID());
					assertTrue(game.areaBase.visited);
					assertTrue(game.gameBase.areas[firstArea - 1].completed);
					// the player stands on the edge facing the area left behind
					Thing p = game.worldScreen.world.player;
					float az = p.base.z - World.nbMargin, ax = p.base.x - World.nbMargin;
					assertTrue(az + "," + ax, az <= 1 || ax <= 1 || az >= AreaBase.width - 2 || ax >= AreaBase.height - 2);
					return true;
				},
				DesktopRun::close);
	}
}
