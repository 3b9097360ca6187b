/*
 * Supplies a lazily created, static Thing_Data for the jungle horizon with hasModel3D false;
 * instances need only a World, no position.
 */
package com.zalvotec.game.fantasy.model.world.horizons;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Jungle extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Jungle.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Jungle(World area) {
		super(area);
	}
}
