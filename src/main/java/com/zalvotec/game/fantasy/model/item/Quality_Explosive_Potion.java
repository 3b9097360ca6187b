/*
 * Explosive_Potion variant whose data is a Quality_Explosive_Potion_Data created at class load;
 * each of its three constructors delegates to the matching Explosive_Potion constructor.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Quality_Explosive_Potion extends Explosive_Potion {
	private static Thing_Data data = new Quality_Explosive_Potion_Data(Quality_Explosive_Potion.class);
	public static Thing_Data getData(){ return data; }
	
	/**
	 * Passes null as the position, for a potion created without a place in the world.
	 */
	public Quality_Explosive_Potion(World area){
		super(area, null);
	}
	
	public Quality_Explosive_Potion(World area, Vector2 pos) {
		super(area, pos);
	}
	
	/**
	 * auto and range go to Explosive_Potion unchanged.
	 */
	public Quality_Explosive_Potion(World area, Vector2 pos, boolean auto, float range){
		super(area, pos, auto, range);
	}
}
