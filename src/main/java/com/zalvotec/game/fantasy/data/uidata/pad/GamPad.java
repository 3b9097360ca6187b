/*
 * Base holder for button positions shared by both pad types. The constructor stores the four given
 * vectors by reference.
 */
package com.zalvotec.game.fantasy.data.uidata.pad;

import com.badlogic.gdx.math.Vector2;

public class GamPad {


	/**
	 * BSIZE and Opacity are static, so every pad shares them.
	 */
	public static float BSIZE = 3f;// Button size
	public static int Opacity = 1;
	public Vector2 rhPos = new Vector2();
	public Vector2 lhPos = new Vector2();
	public Vector2 camPos = new Vector2();
	public Vector2 printscreenPos = new Vector2();

	public GamPad(Vector2 posBomb, Vector2 posDetonator, Vector2 camPos, Vector2 psPos) {
		// rhPos takes the bomb position and lhPos the detonator position.
		rhPos = posBomb;
		lhPos = posDetonator;
		this.camPos = camPos;
		this.printscreenPos = psPos;
	}

}
