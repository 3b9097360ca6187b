/*
 * The palm forest horizon keeps one Thing_Data, built on the first getData call with hasModel3D
 * false and then returned unchanged on every later call.
 */
package com.zalvotec.game.fantasy.model.world.horizons;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Palm_forest extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Palm_forest.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Palm_forest(World area) {
		super(area);
	}
}
