/*
 * A quality explosive whose Fire_Resistance_Potion_Data is built at class initialization and
 * shared through getData.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Fire_Resistance_Potion extends Quality_Explosive {
	private static Thing_Data data = new Fire_Resistance_Potion_Data(Fire_Resistance_Potion.class);
	
	public static Thing_Data getData() {
		return data;
	}
	
	public Fire_Resistance_Potion(World world, Vector2 vec) {
		super(world, vec);
	}

}
