/*
 * Potion subtype whose shared data is a Quality_Explosive_Data created once at class load; the
 * constructor only forwards world and position.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class Quality_Explosive extends Potion {
	private static Thing_Data data = new Quality_Explosive_Data(Quality_Explosive.class);
	public static Thing_Data getData(){ return data; }
	
	public Quality_Explosive(World area, Vector2 pos) {
		super(area, pos);
	}
}
