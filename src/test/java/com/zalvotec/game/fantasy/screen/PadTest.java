package com.zalvotec.game.fantasy.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.uidata.pad.JoyPad;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.screen.world.FightTest;
import com.zalvotec.game.fantasy.screen.world.WC;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Walking by the on-screen pads, touched through the game's input: the arrows, and the joystick. */
public class PadTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** Pad directions in the RTS camera: right is +z, up +x, left -z, down -x (dz, dx, the joystick's angle). */
	static final int[][] DIRS = {{1, 0, 0}, {0, 1, 90}, {-1, 0, 180}, {0, -1, 270}};

	private int z, x, dir;

	/** Picks a way out of the player's cell onto a free cell without a key; remembers the target cell. */
	private DesktopRun.Step pickWay() {
		return game -> {
			World w = game.worldScreen.world;
			int pz = (int) w.player.posI.z, px = (int) w.player.posI.x;
			for (dir = 0; dir < 4; dir++) {
				boolean free = !F.isObstacle(w, pz + DIRS[dir][0], px + DIRS[dir][1], false, w.player);
				for (Thing th : w.items)
					free &= !(th instanceof Key) || th.posI.z != pz + DIRS[dir][0] || th.posI.x != px + DIRS[dir][1];
				if (free) {
					z = pz + DIRS[dir][0];
					x = px + DIRS[dir][1];
					return true;
				}
			}
			w.player.setPos(World.nbMargin + 1, World.nbMargin + 1); // walled in: try from another cell
			return false;
		};
	}

	private boolean reached(DesktopRun game) {
		Thing p = game.worldScreen.world.player;
		return p.posI.z == z && p.posI.x == x;
	}

	private static void released() {
		for (boolean held : WC.keys.values()) assertTrue(!held);
	}

	@Test
	public void arrowsWalkThePlayerWhileHeld() {
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(0, FightTest::clearCreatures, pickWay(),
				game -> {
					assertTrue(!WC.joy);
					Vector2 a = new Vector2[] {game.worldScreen.arrPad.posR, game.worldScreen.arrPad.posU,
							game.worldScreen.arrPad.posL, game.worldScreen.arrPad.posD}[dir];
					Gdx.input.getInputProcessor().touchDown((int) ((a.x + 0.5f) * WR.u2D), (int) (WR.scrHpx - (a.y + 0.5f) * WR.u2D), 0, 0);
					return true;
				},
				this::reached,
				game -> {
					Gdx.input.getInputProcessor().touchUp(0, 0, 0, 0);
					released();
					return game.worldScreen.world.player.curSpeed == 0;
				},
				game -> {
					// held against a plant, the player stays on the centre of the cell before it
					World w = game.worldScreen.world;
					for (int pz = World.nbMargin + 1; ; pz++)
						for (int px = World.nbMargin + 1; px < World.nbMargin + 20; px++)
							if (w.obstaclesMap[px][pz + 1] == World.Obstacle.INDISTRUCTIBLE && !F.isObstacle(w, pz, px, false, w.player)) {
								w.player.setPos(z = pz, x = px);
								Vector2 a = game.worldScreen.arrPad.posR;
								Gdx.input.getInputProcessor().touchDown((int) ((a.x + 0.5f) * WR.u2D), (int) (WR.scrHpx - (a.y + 0.5f) * WR.u2D), 0, 0);
								return true;
							}
				},
				game -> ++dir > 40,
				game -> {
					Gdx.input.getInputProcessor().touchUp(0, 0, 0, 0);
					assertTrue(reached(game));
					assertEquals(z, game.worldScreen.world.player.base.z, 0.01);
					return true;
				},
				DesktopRun::close));
	}

	@Test
	public void joystickWalksThePlayerWhereTheKnobIsPushed() {
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(1, FightTest::clearCreatures, pickWay(),
				game -> {
					assertTrue(WC.joy);
					// the knob follows the finger round the pad and comes to rest where the player walks
					for (int d = 1; d <= 4; d++) {
						Vector2 c = game.worldScreen.joyPad.getPos();
						double a = Math.toRadians(DIRS[(dir + d) % 4][2]);
						float ux = c.x + JoyPad.SIZE / 2 + 1.5f * (float) Math.cos(a), uy = c.y + JoyPad.SIZE / 2 + 1.5f * (float) Math.sin(a);
						Gdx.input.getInputProcessor().touchDragged((int) (ux * WR.u2D), (int) (WR.scrHpx - uy * WR.u2D), 1);
						assertEquals(0.75 * Math.cos(a), game.worldScreen.joyPad.getOffsetPosition().x, 1e-3);
						assertEquals(0.75 * Math.sin(a), game.worldScreen.joyPad.getOffsetPosition().y, 1e-3);
					}
					return true;
				},
				this::reached,
				game -> {
					Gdx.input.getInputProcessor().touchUp(0, 0, 1, 0);
					released();
					assertEquals(0, game.worldScreen.joyPad.getOffsetPosition().len(), 0);
					return game.worldScreen.world.player.curSpeed == 0;
				},
				DesktopRun::close));
	}
}
