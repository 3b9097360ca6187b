/*
 * A weapon whose Iron_Sword_Data is built when the class initializes and shared through getData.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Iron_Sword extends Weapon {

	private static Thing_Data data = new Iron_Sword_Data(Iron_Sword.class);
	
	public static Thing_Data getData() {
		return data;
	}	
	
	public Iron_Sword(World world, Vector2 vec) {
		super(world, vec);
	}
}
