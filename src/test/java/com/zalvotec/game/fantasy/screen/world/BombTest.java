package com.zalvotec.game.fantasy.screen.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Detonator;
import com.zalvotec.game.fantasy.model.item.Explosive_Potion;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.spell.Explosion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Explosive potions put as bombs by the left hand, walked against, and set off in a chain by the Detonator. */
public class BombTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** Cells: a and b next to each other, both free; the player walks from b towards a. */
	private int az, ax, bz, bx, frames;

	/** Not an obstacle, and nothing lies there. */
	private static boolean free(World w, int z, int x) {
		boolean free = !F.isObstacle(w, z, x, false, w.player);
		for (Thing th : w.items) free &= th.posI.z != z || th.posI.x != x;
		return free;
	}

	@Test
	public void bombsBlockTheWayAndTheDetonatorSetsOffAChain() {
		DesktopRun.play(prefs.getRoot(), 3000, DesktopRun.newGame(0,
				game -> {
					// no creature comes to bite the player here: debug key 1 kills them
					World w = game.worldScreen.world;
					while (w.npcs.size > 0 && w.npcs.get(0).getState() != Thing.State.DEAD) DesktopRun.key(Input.Keys.NUM_1, '1');
					return FightTest.closeDiscovery(game) && false || w.npcs.size == 0;
				},
				game -> {
					World w = game.worldScreen.world;
					for (az = World.nbMargin + 1; ; az++)
						for (ax = World.nbMargin + 1; ax < World.nbMargin + 20; ax++)
							if (free(w, az, ax) && free(w, az + 1, ax)) {
								bz = az + 1;
								bx = ax;
								w.player.setPos(az, ax);
								// a Detonator and two Explosive_Potions on the player's cell
								for (Class<?> c : new Class<?>[] {Detonator.class, Explosive_Potion.class, Explosive_Potion.class}) {
									Thing th = F.newThing(w, c, az, ax, true);
									th.initModel(true);
									w.items.add(th);
								}
								return true;
							}
				},
				game -> FightTest.closeDiscovery(game) || game.worldScreen.world.player.getItem(Explosive_Potion.getData()) != null
						&& game.worldScreen.world.player.getItem(Explosive_Potion.getData()).c == 2 && !WC.paused,
				// two quiet seconds: no discovery popup is due
				game -> FightTest.closeDiscovery(game) && (frames = 0) < 0 || !WC.paused && ++frames > 120,
				game -> {
					Human p = game.worldScreen.world.player;
					assertEquals(Explosive_Potion.getData(), p.lh.data);
					DesktopRun.key(Input.Keys.SHIFT_LEFT, '\0');
					return true;
				},
				game -> game.worldScreen.world.explodingItems.size == 1 && game.worldScreen.world.player.getState() == Thing.State.IDLE,
				game -> {
					World w = game.worldScreen.world;
					assertTrue(!w.explodingItems.get(0).isAutoBoom); // the Detonator sets it off
					w.player.setPos(bz, bx);
					DesktopRun.key(Input.Keys.SHIFT_LEFT, '\0');
					return true;
				},
				game -> game.worldScreen.world.explodingItems.size == 2 && game.worldScreen.world.player.getState() == Thing.State.IDLE,
				game -> (frames = 0) == 0,
				game -> {
					// standing on a bomb the player may not walk onto the other one (-z)
					assertEquals(null, game.worldScreen.world.player.getItem(Explosive_Potion.getData()));
					Gdx.input.getInputProcessor().keyDown(Input.Keys.A);
					return ++frames > 30;
				},
				game -> {
					World w = game.worldScreen.world;
					Gdx.input.getInputProcessor().keyUp(Input.Keys.A);
					assertEquals(bz, w.player.posI.z, 0);
					assertEquals(bz, w.player.base.z, 0.01);
					// far off, the right hand takes the Detonator and SPACE sets off the first bomb; the second follows
					for (int z = World.nbMargin + 1; w.player.posI.z == bz; z++)
						if (Math.abs(z - bz) > 3 && free(w, z, bx)) w.player.setPos(z, bx);
					w.player.setActiveWeapon("rh", w.player.getItem(Detonator.getData()));
					DesktopRun.key(Input.Keys.SPACE, ' ');
					return true;
				},
				game -> {
					World w = game.worldScreen.world;
					assertTrue(!w.player.isDead());
					int explosions = 0;
					for (int i = 0; i < w.effects.size; i++)
						if (w.effects.get(i) instanceof Explosion) explosions++;
					return w.explodingItems.size == 0 && explosions == 2;
				},
				DesktopRun::close));
	}
}
