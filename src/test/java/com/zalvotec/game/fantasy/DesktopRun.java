package com.zalvotec.game.fantasy;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalvotec.game.fantasy.Fantasy.LoadState;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.screen.world.WC;
import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Runs the desktop start (the full edition in an Lwjgl3 window, under Xvfb in CI) and, after each
 * rendered frame, the first step of a script; a step that answers true is done. The window closes
 * when the game exits (a script ends with a step that quits or calls close), when a step throws,
 * or after maxFrames.
 */
public class DesktopRun extends Fantasy {
	public interface Step {
		boolean done(DesktopRun game) throws Exception;
	}

	private final ArrayDeque<Step> steps;
	private final int maxFrames;
	private int frames;
	private Throwable failure;

	private DesktopRun(int maxFrames, Step... steps) {
		super(Fantasy.EDITION_FULL);
		this.maxFrames = maxFrames;
		this.steps = new ArrayDeque<>(Arrays.asList(steps));
	}

	/** Plays the script with the preferences kept in prefsDir; fails if a step threw or the script did not end. */
	public static void play(File prefsDir, int maxFrames, Step... steps) {
		DesktopRun game = new DesktopRun(maxFrames, steps);
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
		// Under Xvfb, glfwInit now and then fails right after the previous window's glfwTerminate, and
		// the next try succeeds; the application's own glfwInit then finds GLFW ready. The previous
		// application freed its error callback, so none is set for these tries.
		GLFW.nglfwSetErrorCallback(0L);
		for (int tries = 1; !GLFW.glfwInit() && tries < 3; tries++) {
		}
		new Lwjgl3Application(game, config);
		if (game.failure != null) throw new AssertionError("step failed after " + game.frames + " frames", game.failure);
		if (!game.steps.isEmpty() || game.frames > maxFrames)
			throw new AssertionError(game.steps.size() + " steps left, window open after " + game.frames + " frames");
	}

	/**
	 * A new game from the start screen with the pad chosen (pref controller-type), the story closed and
	 * the level 1 tutorial dismissed, then script; the player stands unpaused in area 1.
	 */
	public static Step[] newGame(int controllerType, Step... script) {
		ArrayDeque<Step> s = new ArrayDeque<>(Arrays.asList(script));
		s.addFirst(game -> !WC.paused && game.worldScreen.world.wr.camMode == WR.CameraMode.RTS);
		s.addFirst(game -> clickText(game.worldScreen.stage.getRoot(), "OK"));
		s.addFirst(game -> game.curScreen == game.worldScreen && clickText(game.worldScreen.stage.getRoot(), "OK"));
		s.addFirst(game -> {
			if (game.loadState != LoadState.PLAYING) return false;
			key(Input.Keys.E, 'e'); // as Play
			return true;
		});
		s.addFirst(game -> clickText(game.loadingScreen.stage.getRoot(), "Close") || clickText(game.loadingScreen.stage.getRoot(), "Next") && false);
		s.addFirst(game -> {
			game.getPrefs().putInteger("controller-type", controllerType).flush();
			click(game.button(game.startScreen.stage.getRoot(), "new"));
			return true;
		});
		return s.toArray(new Step[0]);
	}

	/** Puts a thing of each class on the world cell (z, x), as debug key 6 does. */
	public static void put(World w, float z, float x, Class<?>... classes) {
		for (Class<?> c : classes) {
			Thing th = F.newThing(w, c, z, x, true);
			th.initModel(true);
			w.items.add(th);
		}
	}

	/** Clicks the visible text button labelled text under root; false if there is none. */
	public static boolean clickText(Group root, String text) {
		for (Actor a : root.getChildren()) {
			if (a instanceof TextButton && a.isVisible() && ((TextButton) a).getText().toString().equals(text)) {
				click(a);
				return true;
			}
			if (a instanceof Group && a.isVisible() && clickText((Group) a, text)) return true;
		}
		return false;
	}

	/**
	 * After the player stepped onto the key: closes each message up to the key's, which comes once the
	 * gates open (a key in front of a gate first brings "find the key"); done when the game goes on.
	 */
	public static boolean closeKeyMessage(DesktopRun game) {
		clickText(game.worldScreen.stage.getRoot(), "Close");
		Thing.State door = game.worldScreen.world.nextAreaDoor.getState();
		return !WC.paused && (door == Thing.State.OPENING || door == Thing.State.OPENED);
	}

	/** The last step of a script that does not quit the game itself. */
	public static boolean close(DesktopRun game) {
		Gdx.app.exit();
		return true;
	}

	@Override
	public void render() {
		try {
			super.render();
			if (!steps.isEmpty() && steps.peek().done(this)) steps.poll();
		} catch (Throwable t) {
			failure = t;
		}
		if (failure != null || ++frames > maxFrames) Gdx.app.exit();
	}

	/** Touches the middle of the actor through the game's input, as a player would. */
	public static void click(Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		a.getStage().stageToScreenCoordinates(p);
		InputProcessor ip = Gdx.input.getInputProcessor();
		ip.touchDown((int) p.x, (int) p.y, 0, 0);
		ip.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** Presses, types and releases a key through the game's input. */
	public static void key(int keycode, char character) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		Gdx.input.getInputProcessor().keyTyped(character);
		Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** The visible icon button under root whose image is the atlas region named icon, or null. */
	public ImageTextButton button(Group root, String icon) {
		TextureRegion region = textureRegions.get(icon);
		for (Actor a : root.getChildren()) {
			if (a instanceof ImageTextButton && a.isVisible()) {
				Object up = ((ImageTextButton) a).getStyle().imageUp;
				if (up instanceof SpriteDrawable && ((SpriteDrawable) up).getSprite().getU() == region.getU()
						&& ((SpriteDrawable) up).getSprite().getV() == region.getV()) return (ImageTextButton) a;
			}
			if (a instanceof Group) {
				ImageTextButton found = button((Group) a, icon);
				if (found != null) return found;
			}
		}
		return null;
	}
}
