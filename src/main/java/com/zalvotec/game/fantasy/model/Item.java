/*
 * Item is a Thing subtype with a static list of item-related classes and a lazily created
 * Thing_Data describing the Item class itself.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.item.Spark;
import com.zalvotec.game.fantasy.model.item.Star;
import com.zalvotec.game.fantasy.model.item.Stardust;
import com.zalvotec.game.fantasy.model.spell.Explosion;
import com.zalvotec.game.fantasy.model.spell.Fire;

public class Item extends Thing {
	public static final Class<? extends Thing>[] subclasses = new Class[]{
		Spark.class,
		Stardust.class,
		
		Star.class,
		
		Key.class,
		Gate.class,
		
		Fire.class,
		Explosion.class,
	};

	boolean isHidden;
	
	/**
	 * Created on the first getData call and returned on each later call, so all callers share one
	 * instance.
	 */
	private static Thing_Data data;
	public static Thing_Data getData(){
		if(data == null){
			data = new Thing_Data(Item.class);
		}
		return data;
	}

	public Item(World area, Vector2 pos) {
		super(area,pos);
	}
}
