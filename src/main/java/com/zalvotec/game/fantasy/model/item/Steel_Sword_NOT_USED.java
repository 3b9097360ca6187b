/*
 * Iron_Sword subtype whose data is a Steel_Sword_Data created once at class load; the constructor
 * only forwards world and position.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Steel_Sword_NOT_USED extends Iron_Sword {
	private static Thing_Data data = new Steel_Sword_Data(Steel_Sword_NOT_USED.class);
	public static Thing_Data getData(){ return data; }
	
	public Steel_Sword_NOT_USED(World area, Vector2 pos) {
		super(area, pos);
	}
}
