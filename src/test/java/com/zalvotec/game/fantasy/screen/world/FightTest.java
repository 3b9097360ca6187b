package com.zalvotec.game.fantasy.screen.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Plant;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.ability.Calm;
import com.zalvotec.game.fantasy.model.item.Detonator;
import com.zalvotec.game.fantasy.model.item.ExplodingItem;
import com.zalvotec.game.fantasy.model.item.Explosive_Potion;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.model.spell.Burn;
import com.zalvotec.game.fantasy.model.spell.Explosion;
import com.zalvotec.game.fantasy.model.spell.Fire_Ball;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creatures walking, calmed, struck, dying and giving XP; the spells that level-ups grant; explosive
 * potions put as bombs by the left hand, walked against, and set off in a chain by the Detonator.
 */
public class FightTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private Npc npc;
	private float z, x;
	private int xp, level;

	/**
	 * The discovery popup is up over the paused game; Back closes it and the game goes on. (Its own
	 * close button lies outside the shrunken window, clipped away.)
	 */
	static boolean closeDiscovery(DesktopRun game) {
		if (!game.encyclopediaScreen.visible || !WC.paused) return false;
		DesktopRun.key(Input.Keys.ESCAPE, '\u001b');
		assertTrue(!WC.paused);
		return true;
	}

	/** Debug key 1 kills the area's creatures, so none comes to bite the player; their popups are closed. */
	public static boolean clearCreatures(DesktopRun game) {
		World w = game.worldScreen.world;
		while (w.npcs.size > 0 && w.npcs.get(0).getState() != Thing.State.DEAD) DesktopRun.key(Input.Keys.NUM_1, '1');
		return closeDiscovery(game) && false || w.npcs.size == 0;
	}

	@Test
	public void aCreatureCalmedThenStruckDiesAndGivesXp() {
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(0,
				game -> {
					World w = game.worldScreen.world;
					for (Npc n : w.npcs)
						if (n.getState() == Thing.State.WALK && n.curSpeed > 0) npc = n;
					for (Npc n : w.npcs)
						if (n != npc) n.addAbility(Calm.class, 1000); // the others stand still and catch no one
					z = npc.base.z;
					x = npc.base.x;
					return true;
				},
				game -> npc.base.z != z || npc.base.x != x,
				game -> {
					// SPACE casts the right hand's Calm_Creature in front of the player, who faces +z
					World w = game.worldScreen.world;
					w.player.base.r = 0;
					assertEquals("spell.Calm_Creature", w.player.rh.n);
					DesktopRun.key(Input.Keys.SPACE, ' ');
					return true;
				},
				game -> {
					// the creature walks into the spell
					World w = game.worldScreen.world;
					if (w.effects.size == 0) return false;
					assertEquals(w.player.base.z + 1, w.effects.get(0).base.z, 1e-3);
					npc.setPos(w.effects.get(0).base.z, w.effects.get(0).base.x);
					return true;
				},
				FightTest::closeDiscovery,
				game -> {
					World w = game.worldScreen.world;
					assertNotNull(npc.abilities.get(F.getData(Calm.class)));
					assertEquals(0, npc.speed, 0);
					assertTrue(w.player.xp > 0);
					xp = w.player.xp;
					// SHIFT_LEFT strikes with the left hand's sword
					assertEquals("item.Iron_Sword", w.player.lh.n);
					npc.setPos(w.player.base.z + 1, w.player.base.x);
					DesktopRun.key(Input.Keys.SHIFT_LEFT, '\0');
					return true;
				},
				game -> npc.getState() == Thing.State.DYING,
				game -> !game.worldScreen.world.npcs.contains(npc, true),
				game -> {
					assertTrue(game.worldScreen.world.player.xp > xp);
					return true;
				},
				DesktopRun::close));
	}

	@Test
	public void levelsTwoThreeAndFourGrantBurnBlizzardAndFireBall() {
		DesktopRun.Step levelUp = game -> {
			World w = game.worldScreen.world;
			level = w.player.lvl;
			while (w.player.lvl == level) DesktopRun.key(Input.Keys.NUM_4, '4'); // debug: +100 XP
			assertEquals(0, w.player.xp);
			return true;
		};
		DesktopRun.Step spells = game -> {
			World w = game.worldScreen.world;
			Class<?>[] granted = {Burn.class, Blizzard.class, Fire_Ball.class};
			for (int l = 2; l <= 4; l++)
				assertEquals(l <= w.player.lvl, w.player.spells.containsKey(F.getData(granted[l - 2])));
			return true;
		};
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(0,
				FightTest::clearCreatures, // none catches the player while the levels go up
				levelUp, spells, FightTest::closeDiscovery,
				levelUp, spells, FightTest::closeDiscovery,
				levelUp, spells, FightTest::closeDiscovery,
				DesktopRun::close));
	}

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
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(0,
				FightTest::clearCreatures,
				game -> {
					World w = game.worldScreen.world;
					for (az = World.nbMargin + 1; ; az++)
						for (ax = World.nbMargin + 1; ax < World.nbMargin + 20; ax++)
							if (free(w, az, ax) && free(w, az + 1, ax)) {
								bz = az + 1;
								bx = ax;
								w.player.setPos(az, ax);
								// a Detonator and two Explosive_Potions on the player's cell
								DesktopRun.put(w, az, ax, Detonator.class, Explosive_Potion.class, Explosive_Potion.class);
								return true;
							}
				},
				game -> closeDiscovery(game) || game.worldScreen.world.player.getItem(Explosive_Potion.getData()) != null
						&& game.worldScreen.world.player.getItem(Explosive_Potion.getData()).c == 2 && !WC.paused,
				// two quiet seconds: no discovery popup is due
				game -> closeDiscovery(game) && (frames = 0) < 0 || !WC.paused && ++frames > 120,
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
				game -> {
					// two bombs in a row behind a plant: the plant shields both from a blast on its other side
					World w = game.worldScreen.world;
					for (Plant plant : w.plants)
						if (plant.base.z == Math.round(plant.base.z) && plant.base.x == Math.round(plant.base.x)) {
							int pz = Math.round(plant.base.z), px = Math.round(plant.base.x);
							w.player.addItemToInventory(Explosive_Potion.class, 2);
							ExplodingItem near = w.putExplodingItem(Explosive_Potion.getData(), pz, px + 1, false);
							ExplodingItem far = w.putExplodingItem(Explosive_Potion.getData(), pz, px + 2, false);
							game.worldScreen.wc.putEffectAndDestroyPlantsAndExplodingItemsInRange(pz, px - 1, 3, Explosion.getData(), false);
							assertNotEquals(Thing.State.ANIM_FINISHED, near.getState());
							assertNotEquals(Thing.State.ANIM_FINISHED, far.getState());
							// a bomb that goes off by itself, taken from the world at once: its timer stops with it
							ExplodingItem auto = new Explosive_Potion(w, new Vector2(pz, px + 3), true, 1);
							auto.dispose();
							try {
								Thread.sleep(4500);
							} catch (InterruptedException e) {
								throw new AssertionError(e);
							}
							assertEquals(Thing.State.IDLE, auto.getState());
							return true;
						}
					throw new AssertionError("no plant");
				},
				DesktopRun::close));
	}
}
