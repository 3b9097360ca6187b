package com.zalvotec.game.fantasy;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;

/**
 * Desktop start: the full edition in a window, with no host handler.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		new Lwjgl3Application(new Fantasy(Fantasy.EDITION_FULL));
	}
}
