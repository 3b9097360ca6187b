package com.zalvotec.game.fantasy.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Plant;
import com.zalvotec.game.fantasy.model.item.Iron_Sword;
import com.zalvotec.game.fantasy.model.item.Weapon;
import com.zalvotec.game.fantasy.model.npc.Ant;
import com.zalvotec.game.fantasy.model.npc.Frog;
import com.zalvotec.game.fantasy.screen.loading.GameGenerator;
import com.zalvotec.game.fantasy.screen.loading.Preloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The encyclopedia from the start screen, its tabs, list, preview and print, and discovery in a world. */
public class EncyclopediaScreenTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private int prints;

	static boolean showsText(Group root, String start) {
		for (Actor a : root.getChildren()) {
			if (a instanceof Label && a.isVisible() && ((Label) a).getText().toString().startsWith(start)) return true;
			if (a instanceof Group && showsText((Group) a, start)) return true;
		}
		return false;
	}

	static int prints() {
		FileHandle dir = Gdx.files.external(Fantasy.userDataDir);
		return dir.exists() ? dir.list().length : 0;
	}

	@Test
	public void encyclopediaBrowsesPrintsClosesAndRecordsEachDiscoveryOnce() throws Exception {
		DesktopRun.play(prefs.getRoot(), 1200,
				game -> {
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "credits"));
					// no saved game yet: it asks for a new game first
					assertSame(game.startScreen, game.curScreen);
					assertTrue(showsText(game.startScreen.stage.getRoot(), "You must start a new game"));
					DesktopRun.click(SettingsScreenTest.textButton(game.startScreen.stage.getRoot(), "Cancel"));
					Preloader.initAnimationsData();  // as the loading screen does before it generates a game
					F.saveGame(game.getPrefs(), GameGenerator.createGameMap(Fantasy.totLevels));
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "credits"));
					return true;
				},
				game -> {
					EncyclopediaScreen e = game.encyclopediaScreen;
					assertSame(e, game.curScreen);
					assertEquals("Encyclopedia: The Ant", e.lblTitle.getText().toString());
					assertEquals("You have not encountered this in your travels.", e.lblInfo.getText().toString());
					assertTrue(e.lstItems.getItems().size > 1);
					// plants are known from the start
					DesktopRun.click(e.tblNavigation.findActor(Plant.class.getName()));
					assertSame(Plant.class, e.selectedType);
					assertNotEquals("You have not encountered this in your travels.", e.lblInfo.getText().toString());
					InputProcessor ip = Gdx.input.getInputProcessor();
					ip.touchDown(400, 200, 0, 0);
					ip.touchDragged(370, 200, 0);
					ip.touchUp(370, 200, 0, 0);
					assertEquals(30, e.angle, 0);
					ip.scrolled(0, -1);
					assertTrue(e.zoom < 1);
					DesktopRun.click(game.button(e.stage.getRoot(), "zoom"));
					assertFalse(e.autoZoom);
					prints = prints();
					DesktopRun.click(game.button(e.stage.getRoot(), "print"));
					return true;
				},
				game -> prints() == prints + 1,
				game -> {
					// back to the creatures: the unknown Ant shows no thing, so the camera no longer looks at the plant
					EncyclopediaScreen e = game.encyclopediaScreen;
					DesktopRun.click(e.tblNavigation.findActor(Npc.class.getName()));
					assertEquals("You have not encountered this in your travels.", e.lblInfo.getText().toString());
					assertEquals(1.25f, e.world.wr.cam3D.position.y, 1e-4);
					DesktopRun.click(game.button(e.stage.getRoot(), "quit"));
					assertSame(game.startScreen, game.curScreen);
					assertNull(game.encyclopediaScreen.layWnd);
					// a discovery in a world shows the entry without lists, and only the first time
					game.worldScreen.init();
					game.worldScreen.world.wr.setCamMode(WR.CameraMode.RTS);  // as Play leaves it; none is recorded in a cinematic
					game.checkDiscovery(Npc.class, Ant.class);
					assertTrue(F.getClassData(game, Npc.class, Ant.class).discovered);
					assertTrue(e.visible);
					assertFalse(e.listsVisible);
					assertEquals("Encyclopedia: The Ant", e.lblTitle.getText().toString());
					e.visible = false;
					game.checkDiscovery(Npc.class, Ant.class);
					assertFalse(e.visible);
					// the later check skips the sword, and runs one second after a check is due
					WR.lastDiscoveryChecked = WR.delayDiscoveryChecked;
					game.checkDiscoveryLater(Weapon.class, Iron_Sword.class);
					assertEquals(WR.delayDiscoveryChecked, WR.lastDiscoveryChecked, 0);
					game.checkDiscoveryLater(Npc.class, Frog.class);
					assertEquals(0, WR.lastDiscoveryChecked, 0);
					assertFalse(F.getClassData(game, Npc.class, Frog.class).discovered);
					return true;
				},
				game -> F.getClassData(game, Npc.class, Frog.class).discovered,
				DesktopRun::close);
	}
}
