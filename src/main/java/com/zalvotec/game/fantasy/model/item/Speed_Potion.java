/*
 * Quality_Explosive subtype whose Speed_Potion_Data is created at class load; the constructor only
 * forwards world and position.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Speed_Potion extends Quality_Explosive {
	private static Thing_Data data = new Speed_Potion_Data(Speed_Potion.class);
	public static Thing_Data getData(){ return data; }
	
	public Speed_Potion(World area, Vector2 pos) {
		super(area, pos);
	}
}
