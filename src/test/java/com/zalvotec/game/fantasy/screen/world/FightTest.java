package com.zalvotec.game.fantasy.screen.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.ability.Calm;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.model.spell.Burn;
import com.zalvotec.game.fantasy.model.spell.Fire_Ball;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Creatures walking, calmed, struck, dying and giving XP; the spells that level-ups grant. */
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

	@Test
	public void aCreatureCalmedThenStruckDiesAndGivesXp() {
		DesktopRun.play(prefs.getRoot(), 4000, DesktopRun.newGame(0,
				game -> {
					World w = game.worldScreen.world;
					for (Npc n : w.npcs)
						if (n.getState() == Thing.State.WALK && n.curSpeed > 0) npc = n;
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
		DesktopRun.play(prefs.getRoot(), 4000, DesktopRun.newGame(0,
				levelUp, spells, FightTest::closeDiscovery,
				levelUp, spells, FightTest::closeDiscovery,
				levelUp, spells, FightTest::closeDiscovery,
				DesktopRun::close));
	}
}
