/*
 * An exploding item whose Explosive_Potion_Data is built once when the class initializes. The
 * constructors pass straight through, and the two shorter ones leave auto-finish on with range 1.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Explosive_Potion extends ExplodingItem {

	private static Thing_Data data = new Explosive_Potion_Data(Explosive_Potion.class);
	
	public static Thing_Data getData() {
		return data;
	}
	
	public Explosive_Potion(World world) {
		super(world, null);
	}
	
	public Explosive_Potion(World world, Vector2 vec) {
		super(world, vec);
	}
	
	public Explosive_Potion(World world, Vector2 vec, boolean auto, float range) {
		super(world, vec, auto, range);
	}

}
