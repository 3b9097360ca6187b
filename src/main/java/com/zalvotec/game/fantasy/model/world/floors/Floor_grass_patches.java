/*
 * Caches one Thing_Data for grass-patch floors, created on the first getData call with hasModel3D
 * set to false; the constructor takes only the World.
 */
package com.zalvotec.game.fantasy.model.world.floors;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Floor_grass_patches extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Floor_grass_patches.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Floor_grass_patches(World area) {
		super(area);
	}
}
