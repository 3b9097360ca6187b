/*
 * Lazily builds and caches the dirt floor's Thing_Data with hasModel3D turned off; unlike the
 * plants, instances are made from a World alone, with no position.
 */
package com.zalvotec.game.fantasy.model.world.floors;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Floor_dirt extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Floor_dirt.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Floor_dirt(World area) {
		super(area);
	}
}
