/*
 * Groups potion item types: subclasses lists five concrete classes, and getData returns one
 * Potion_Data created when the class loads.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;

public class Potion extends Item {
	/**
	 * Raw array of class objects, so the compiler gives an unchecked assignment here; code that
	 * walks it sees this order.
	 */
	public static final Class<? extends Thing>[] subclasses = 
			new Class[] {
			Quality_Explosive.class,
			Detonator.class,
			Fire_Resistance_Potion.class,
			Invincibility_Potion.class,
			Speed_Potion.class,
			};
	
	private static Thing_Data data = new Potion_Data(Potion.class);
	public static Thing_Data getData(){ return data; }
	
	public Potion(World area, Vector2 pos) {
		super(area, pos);
	}
}
