/*
 * A quality explosive whose Detonator_Data is built when the class initializes and is returned
 * unchanged by every getData call.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Detonator extends Quality_Explosive {

	private static Thing_Data data = new Detonator_Data(Detonator.class);
	
	public static Thing_Data getData() {
		return data;
	}	
	
	public Detonator(World world, Vector2 vec) {
		super(world, vec);
	}
}
