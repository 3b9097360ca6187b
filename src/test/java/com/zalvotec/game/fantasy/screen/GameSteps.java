package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalvotec.game.fantasy.DesktopRun;
import com.zalvotec.game.fantasy.DesktopRun.Step;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.screen.world.WC;

/** Steps shared by the save, death and win tests: into a playable area, out through Save and exit. */
final class GameSteps {
	private GameSteps() {
	}

	/** Waits for the loading screen's "Press Play", then plays (E), past the level 1 tutorial, until the world runs. */
	static Step play() {
		boolean[] pressed = {false};
		return g -> {
			if (!pressed[0] && g.loadState == Fantasy.LoadState.PLAYING && g.curScreen == g.loadingScreen) {
				g.worldScreen.gameStartedObjectiveShown = true;
				DesktopRun.key(Input.Keys.E, 'e');
				pressed[0] = true;
			}
			return pressed[0] && g.curScreen == g.worldScreen && !WC.paused;
		};
	}

	/** From the start screen: New (no save yet), then play. */
	static Step newGame() {
		Step play = play();
		boolean[] clicked = {false};
		return g -> {
			if (!clicked[0] && g.curScreen == g.startScreen) {
				DesktopRun.click(g.button(g.startScreen.stage.getRoot(), "new"));
				clicked[0] = true;
			}
			return clicked[0] && play.done(g);
		};
	}

	/** Opens the pause menu with Escape; the next step may read the paused world. */
	static Step pause() {
		return g -> {
			DesktopRun.key(Input.Keys.ESCAPE, (char) 27);
			return WC.paused;
		};
	}

	/** Pause menu "quit": Save and exit. */
	static Step quit() {
		return g -> {
			DesktopRun.click(g.button(g.worldScreen.stage.getRoot(), "quit"));
			return true;
		};
	}

	/** The visible text button or label under root showing text, or null. */
	static Actor shown(Group root, String text) {
		for (Actor a : root.getChildren()) {
			if (!a.isVisible()) continue;
			CharSequence t = a instanceof TextButton ? ((TextButton) a).getText() : a instanceof Label ? ((Label) a).getText() : null;
			if (t != null && t.toString().equals(text)) return a;
			if (a instanceof Group) {
				Actor found = shown((Group) a, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
