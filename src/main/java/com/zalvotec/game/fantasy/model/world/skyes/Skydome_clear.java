/*
 * Same lazy pattern for the clear sky dome: the first getData call creates a Thing_Data with
 * hasModel3D false, and later calls reuse it.
 */
package com.zalvotec.game.fantasy.model.world.skyes;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Skydome_clear extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Skydome_clear.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Skydome_clear(World area) {
		super(area);
	}
}
