/*
 * A joystick-style pad that adds a stick position and square bounds of side SIZE to GamPad's
 * button positions.
 */
package com.zalvotec.game.fantasy.data.uidata.pad;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class JoyPad extends GamPad {

	public static float SIZE = 3f;
	public static float CSIZE = 1f;
	public static float CONTRLRADIUS = 3f;
	protected Vector2 offsetPosition = new Vector2();
	protected Vector2 position = new Vector2();
	protected Rectangle bounds = new Rectangle();

	public JoyPad(Vector2 pos,
			Vector2 posBomb, Vector2 posDetonator, Vector2 camPos, Vector2 posPrintscreen) {
		super(posBomb, posDetonator,camPos, posPrintscreen);
		this.position = pos;
		// Only the size is set, so the bounds stay at x and y zero. SIZE is read once, so changing
		// it later doesn't resize existing pads.
		bounds.width = SIZE;
		bounds.height = SIZE;
	}

	/**
	 * The getters return the internal objects, so callers that mutate them change this pad.
	 */
	public Vector2 getPos() {
		return position;
	}

	public Vector2 getOffsetPosition() {
		return offsetPosition;
	}

	public Rectangle getBounds() {
		return bounds;
	}

}
