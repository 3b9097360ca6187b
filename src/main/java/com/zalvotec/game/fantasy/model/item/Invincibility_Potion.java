/*
 * A quality explosive whose Invincibility_Potion_Data is built at class initialization and handed
 * back by getData.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Invincibility_Potion extends Quality_Explosive {

	private static Thing_Data data = new Invincibility_Potion_Data(Invincibility_Potion.class);
	
	public static Thing_Data getData() {
		return data;
	}	
	
	public Invincibility_Potion(World world, Vector2 vec) {
		super(world, vec);
	}
}
