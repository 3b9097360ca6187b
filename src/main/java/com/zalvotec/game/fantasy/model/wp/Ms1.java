/*
 * Caches, from the first getData call, a Thing_Data with scale, rotation and maxDetailLevel 0, and
 * no info name or description, unlike the other mushrooms here.
 */
package com.zalvotec.game.fantasy.model.wp;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.WP;

public class Ms1 extends WP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Ms1.class);
			data.setScale(0.085, 0.15, 0.35);
			data.setRot(0, 360);
			data.maxDetailLevel = 0;
		}
		return data;
	}
	
	public Ms1(World area, Vector2 pos) {
		super(area, pos);
	}
}
