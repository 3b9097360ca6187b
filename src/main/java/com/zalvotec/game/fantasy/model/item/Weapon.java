/*
 * Base item for weapons: subclasses lists three weapon classes, and getData returns one
 * Weapon_Data created when the class loads.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;

public class Weapon extends Item {
	/**
	 * Classes of all weapons.
	 */
	public static final Class<? extends Thing>[] subclasses = 
			new Class[] {
					Explosive_Potion.class,
					Quality_Explosive_Potion.class,
					Iron_Sword.class,
			};
	
	/**
	 * Created when the class loads, unlike the data of Star and the decal classes, which is built
	 * on the first getData call.
	 */
	private static Thing_Data data = new Weapon_Data(Weapon.class);
	public static Thing_Data getData(){ return data; }
	
	public Weapon(World area, Vector2 pos) {
		super(area, pos);
	}
}
