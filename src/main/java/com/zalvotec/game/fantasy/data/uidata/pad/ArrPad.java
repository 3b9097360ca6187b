/*
 * Holds the screen positions of an arrow-button pad: four direction buttons, plus the bomb,
 * detonator, camera and printscreen positions kept by GamPad.
 */
package com.zalvotec.game.fantasy.data.uidata.pad;

import com.badlogic.gdx.math.Vector2;

public class ArrPad extends GamPad {

	public Vector2 posL = new Vector2();
	public Vector2 posR = new Vector2();
	public Vector2 posU = new Vector2();
	public Vector2 posD = new Vector2();

	public ArrPad(Vector2 posLeft, Vector2 posRight, Vector2 posUp,
			Vector2 posDown, Vector2 posBomb, 
			Vector2 posDetonator, Vector2 camPos, Vector2 posPrintscreen) {
		super(posBomb, posDetonator,camPos, posPrintscreen);
		// Each field keeps the caller's own Vector2, not a copy, so the caller moving that vector
		// moves the button too.
		this.posL = posLeft;
		this.posR = posRight;
		this.posU = posUp;
		this.posD = posDown;
	}


}
