/*
 * TP is a Plant subclass whose constructor only forwards to Plant.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class TP extends Plant{

	public TP(World area, Vector2 pos) {
		super(area,pos);
	}
}
