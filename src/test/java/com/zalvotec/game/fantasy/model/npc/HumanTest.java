package com.zalvotec.game.fantasy.model.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy.LoadState;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Detonator;
import com.zalvotec.game.fantasy.model.item.Fire_Resistance_Potion;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Invincibility_Potion;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.item.MovingDecal;
import com.zalvotec.game.fantasy.model.item.Quality_Explosive;
import com.zalvotec.game.fantasy.model.item.Spark;
import com.zalvotec.game.fantasy.model.item.Speed_Potion;
import com.zalvotec.game.fantasy.model.item.Star;
import com.zalvotec.game.fantasy.screen.world.FightTest;
import com.zalvotec.game.fantasy.screen.world.WC;

import cymelor.AreaBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What the player gets on stepping onto things: the power items, a star, a spark. */
public class HumanTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private Thing star, spark;
	private int xp;

	/** A discovery popup pauses the game: Back closes it. */
	static boolean unpaused(DesktopRun game) {
		if (WC.paused && game.encyclopediaScreen.visible) DesktopRun.key(Input.Keys.ESCAPE, '\u001b');
		return !WC.paused;
	}

	@Test
	public void steppingOntoThingsTakesOrPushesThem() {
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(0,
				FightTest::clearCreatures,
				game -> {
					// area 1's power item is a Quality_Explosive; the other four are put on the player's cell with it
					World w = game.worldScreen.world;
					Human p = w.player;
					for (Thing th : w.items)
						if (th instanceof Quality_Explosive) p.setPos(th.base.z, th.base.x);
					DesktopRun.put(w, p.posI.z, p.posI.x, Detonator.class, Fire_Resistance_Potion.class, Invincibility_Potion.class, Speed_Potion.class);
					assertTrue(!p.flamePass && !w.invincibility);
					return true;
				},
				game -> {
					World w = game.worldScreen.world;
					for (Thing th : w.items) if (th.posI.z == w.player.posI.z && th.posI.x == w.player.posI.x) return false;
					return true;
				},
				game -> {
					World w = game.worldScreen.world;
					Human p = w.player;
					for (Class<?> c : new Class<?>[] {Quality_Explosive.class, Detonator.class, Fire_Resistance_Potion.class, Speed_Potion.class})
						assertEquals(1, p.getItem(F.getData(c)).c);
					assertNull(p.getItem(Invincibility_Potion.getData()));
					assertTrue(p.flamePass && w.invincibility);
					assertEquals(Human.getData().speed * 1.2f, p.speed, 1e-4);
					assertNotNull(p.lh);
					for (Thing th : w.items) {
						if (th instanceof Star) star = th;
						// one with a free cell ahead (angle 0: the player has not walked), so the push has somewhere to go
						if (th instanceof Spark && F.getLastFreePoint(w, Math.round(th.base.z), Math.round(th.base.x), 0, 4) != null) spark = th;
					}
					xp = p.xp;
					p.setPos(star.base.z, star.base.x);
					return true;
				},
				game -> unpaused(game) && !game.worldScreen.world.items.contains(star, true),
				game -> {
					World w = game.worldScreen.world;
					assertEquals(xp + 1, w.player.xp);
					w.player.setPos(spark.base.z, spark.base.x);
					return true;
				},
				game -> ((MovingDecal) spark).destination != null,
				// the spark slides off the player's cell and stops on a free one
				game -> {
					return unpaused(game) && spark.curSpeed == 0 && game.worldScreen.world.items.contains(spark, true)
						&& (spark.posI.z != game.worldScreen.world.player.posI.z || spark.posI.x != game.worldScreen.world.player.posI.x);
				},
				DesktopRun::close));
	}

	private Gate gate;
	private int higher, keycode;

	/** Stands in front of the gate and walks into it. */
	private void walkInto(World w) {
		float dz = gate.base.z <= World.nbMargin ? 1 : gate.base.z >= World.nbMargin + AreaBase.width - 1 ? -1 : 0;
		float dx = dz != 0 ? 0 : gate.base.x <= World.nbMargin ? 1 : -1;
		w.player.setPos(gate.base.z + dz, gate.base.x + dx);
		keycode = dz > 0 ? Input.Keys.A : dz < 0 ? Input.Keys.D : dx > 0 ? Input.Keys.S : Input.Keys.W;
		Gdx.input.getInputProcessor().keyDown(keycode);
	}

	@Test
	public void aGateToAnUnvisitedHigherAreaAsksFirst() {
		DesktopRun.play(prefs.getRoot(), 20000, DesktopRun.newGame(0,
				game -> {
					// an area with a gate to an unvisited area more than one level up (else: win this one, debug key `)
					if (game.curScreen != game.worldScreen || WC.paused) {
						if (game.curScreen == game.loadingScreen && game.loadState == LoadState.PLAYING) DesktopRun.key(Input.Keys.E, 'e');
						return false;
					}
					World w = game.worldScreen.world;
					if (w.player.getState() == Thing.State.WON) return false;
					for (Gate g : w.gates) {
						AreaBase nb = F.getNbArea(game, g.base.z - World.nbMargin, g.base.x - World.nbMargin, true);
						if (w.items.contains(g, true) && F.inside(0, g.base.z - World.nbMargin, AreaBase.width) && F.inside(0, g.base.x - World.nbMargin, AreaBase.height)
								&& nb != null && !nb.visited && nb.areaID > w.areaID + 1) {
							gate = g;
							higher = nb.areaID;
						}
					}
					if (gate == null) DesktopRun.key(Input.Keys.GRAVE, '`');
					else for (Thing th : w.items)
						if (th instanceof Key) w.player.setPos(th.base.z, th.base.x); // the key opens the gates
					return gate != null;
				},
				DesktopRun::closeKeyMessage,
				FightTest::clearCreatures,
				game -> {
					walkInto(game.worldScreen.world);
					return true;
				},
				// "Ok, show me next level first": the map; Play goes back to the area
				game -> DesktopRun.clickText(game.worldScreen.stage.getRoot(), "Ok, show me next level first"),
				game -> {
					Gdx.input.getInputProcessor().keyUp(keycode);
					assertSame(game.loadingScreen, game.curScreen);
					DesktopRun.key(Input.Keys.E, 'e');
					return true;
				},
				game -> {
					assertTrue(game.curScreen == game.worldScreen && !WC.paused);
					walkInto(game.worldScreen.world);
					return true;
				},
				// "I like it dificult": on into the higher area
				game -> DesktopRun.clickText(game.worldScreen.stage.getRoot(), "I like it dificult"),
				game -> {
					Gdx.input.getInputProcessor().keyUp(keycode);
					return game.curScreen == game.loadingScreen && game.loadState == LoadState.PLAYING;
				},
				game -> {
					assertEquals(higher, game.getAreaID());
					return true;
				},
				DesktopRun::close));
	}
}
