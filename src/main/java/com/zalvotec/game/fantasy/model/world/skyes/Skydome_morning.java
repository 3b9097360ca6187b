/*
 * The morning sky dome's data is built once, with hasModel3D false, and cached statically; each
 * instance is tied to a World but not a position.
 */
package com.zalvotec.game.fantasy.model.world.skyes;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Skydome_morning extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Skydome_morning.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Skydome_morning(World area) {
		super(area);
	}
}
