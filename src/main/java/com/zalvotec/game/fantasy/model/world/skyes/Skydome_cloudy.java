/*
 * Creates the cloudy sky dome's Thing_Data on first request, marks it as having no 3D model, and
 * hands back that same object afterwards.
 */
package com.zalvotec.game.fantasy.model.world.skyes;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

public class Skydome_cloudy extends Thing {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Skydome_cloudy.class);
			data.hasModel3D = false;
		}
		return data;
	}
	
	public Skydome_cloudy(World area) {
		super(area);
	}
}
