package com.zalvotec.game.fantasy.screen.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.ability.Athletic;
import com.zalvotec.game.fantasy.model.item.Explosive_Potion;
import com.zalvotec.game.fantasy.model.item.Iron_Sword;
import com.zalvotec.game.fantasy.model.item.Quality_Explosive;
import com.zalvotec.game.fantasy.model.item.Quality_Explosive_Potion;
import com.zalvotec.game.fantasy.model.item.Speed_Potion;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The inventory from the pause menu: its tabs, equipping either hand, combining and dropping. */
public class WndInventoryTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private int frames;

	/** Touches the grid entry of td in the open inventory. */
	static boolean touch(DesktopRun game, Thing_Data td) {
		for (Actor a : game.worldScreen.world.wr.wndMenu.wndInventory.tblListsGrid.getChildren())
			if (((ImageTextButton) a).getText().toString().startsWith(td.inventoryName)) {
				DesktopRun.click(a);
				return true;
			}
		return false;
	}

	private static WndInventory inv(DesktopRun game) {
		return game.worldScreen.world.wr.wndMenu.wndInventory;
	}

	private static boolean text(DesktopRun game, String label) {
		return DesktopRun.clickText(game.worldScreen.stage.getRoot(), label);
	}

	@Test
	public void tabsEquipCombineAndDrop() {
		DesktopRun.play(prefs.getRoot(), 6000, DesktopRun.newGame(0,
				FightTest::clearCreatures,
				game -> {
					// area 1's Quality_Explosive, with an Explosive_Potion and a Speed_Potion put by it
					World w = game.worldScreen.world;
					for (Thing th : w.items)
						if (th instanceof Quality_Explosive) w.player.setPos(th.base.z, th.base.x);
					DesktopRun.put(w, w.player.posI.z, w.player.posI.x, Explosive_Potion.class, Speed_Potion.class);
					return true;
				},
				game -> FightTest.closeDiscovery(game) || !WC.paused && game.worldScreen.world.player.hasItem(Speed_Potion.getData()),
				game -> {
					// the left hand drinks the Speed_Potion: Athletic for a while
					assertEquals(Speed_Potion.getData(), game.worldScreen.world.player.lh.data);
					DesktopRun.key(Input.Keys.SHIFT_LEFT, '\0');
					return true;
				},
				game -> FightTest.closeDiscovery(game) || !WC.paused && game.worldScreen.world.player.abilities.containsKey(Athletic.getData()),
				// two quiet seconds: no discovery popup is due
				game -> FightTest.closeDiscovery(game) && (frames = 0) < 0 || !WC.paused && ++frames > 120,
				game -> {
					// pause menu, spells (each touch a frame after the last, once the window is laid out)
					DesktopRun.key(Input.Keys.ESCAPE, '\u001b');
					DesktopRun.click(game.button(game.worldScreen.stage.getRoot(), "spells"));
					assertSame(inv(game).btnSpells, inv(game).selectedTab);
					return true;
				},
				game -> {
					DesktopRun.click(inv(game).leftHand);
					return true;
				},
				game -> {
					// Calm_Creature to the left hand leaves the right hand empty
					assertTrue(touch(game, Calm_Creature.getData()));
					Human p = game.worldScreen.world.player;
					assertEquals(Calm_Creature.getData(), p.lh.data);
					assertNull(p.rh);
					DesktopRun.click(inv(game).btnAbilities);
					return true;
				},
				// abilities: Athletic shows what it does
				game -> touch(game, Athletic.getData()),
				game -> text(game, "Close"),
				game -> {
					assertTrue(WC.paused);
					DesktopRun.click(inv(game).btnItems);
					DesktopRun.click(inv(game).rightHand);
					return true;
				},
				// items: the sword to the right hand
				game -> touch(game, Iron_Sword.getData()),
				game -> text(game, "Equip"),
				game -> {
					assertEquals(Iron_Sword.getData(), game.worldScreen.world.player.rh.data);
					return touch(game, Quality_Explosive.getData());
				},
				game -> text(game, "Combine"),
				game -> {
					Human p = game.worldScreen.world.player;
					assertNull(p.getItem(Quality_Explosive.getData()));
					assertNull(p.getItem(Explosive_Potion.getData()));
					assertEquals(1, p.getItem(Quality_Explosive_Potion.getData()).c);
					return true;
				},
				game -> touch(game, Quality_Explosive_Potion.getData()),
				game -> text(game, "Drop"),
				game -> {
					// the window closes, the game goes on and the potion lies on the player's cell
					assertTrue(!WC.paused);
					Human p = game.worldScreen.world.player;
					return p.getItem(Quality_Explosive_Potion.getData()) == null && p.getState() == Thing.State.IDLE;
				},
				game -> {
					World w = game.worldScreen.world;
					Thing dropped = null;
					for (Thing th : w.items)
						if (th instanceof Quality_Explosive_Potion && th.posI.z == w.player.posI.z && th.posI.x == w.player.posI.x) dropped = th;
					assertNotNull(dropped);
					return true;
				},
				DesktopRun::close));
	}
}
