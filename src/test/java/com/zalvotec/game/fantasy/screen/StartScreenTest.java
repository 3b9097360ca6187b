/*
 * Starts the desktop game with empty preferences and checks the start screen: its six icon buttons
 * are present, its music starts, P writes one more file to the user data folder, and the quit
 * button ends the run.
 */
package com.zalvotec.game.fantasy.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.Fantasy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The desktop start: create() through to the start screen, its music, a screenshot, and Quit. */
public class StartScreenTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	private int prints;

	@Test
	public void startScreenShowsItsButtonsPlaysMusicPrintsAndQuits() throws Exception {
		DesktopRun.play(prefs.getRoot(), 600,
				game -> {
					assertSame(game.startScreen, game.curScreen);
					for (String icon : new String[] {"new", "settings", "credits", "market", "quit", "play"})
						assertNotNull(icon, game.button(game.startScreen.stage.getRoot(), icon));
					FileHandle dir = Gdx.files.external(Fantasy.userDataDir);
					// A folder that does not exist yet counts as zero files, so the later check
					// needs exactly one new file.
					prints = dir.exists() ? dir.list().length : 0;
					return true;
				},
				game -> game.startScreen.startedPlaying && game.startScreen.music != null,
				game -> {
					DesktopRun.key(Input.Keys.P, 'p');
					return true;
				},
				game -> {
					// Calls list() without an exists() check, so the screenshot must have created
					// the folder.
					assertEquals(prints + 1, Gdx.files.external(Fantasy.userDataDir).list().length);
					DesktopRun.click(game.button(game.startScreen.stage.getRoot(), "quit"));
					return true;
				});
	}
}
