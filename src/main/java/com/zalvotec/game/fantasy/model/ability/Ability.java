/*
 * Base ability: a decal-drawn spell thing with no 3D model. Its display data is built on the first
 * getData call and then cached in a static field. The subclasses array names Calm, Frozen and
 * Athletic.
 */
package com.zalvotec.game.fantasy.model.ability;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Decal;
import com.zalvotec.game.fantasy.model.Thing;

/**
 * Creature's ability index data
 */
public class Ability extends Decal {
	/**
	 * Null until getData first runs; each subclass keeps its own separate field with the same
	 * name.
	 */
	private static Thing_Data data = null;
	
	/**
	 * Subclasses list
	 */
	@SuppressWarnings("unchecked")
	public static final Class<? extends Thing> subclasses[] = new Class[] {
		Calm.class,
        Frozen.class,
        Athletic.class
    };	
	
	public static Thing_Data getData() {
		if (data == null) {
			data = new Thing_Data(Ability.class);
			// Reads infoName as the Thing_Data constructor left it, then calls updateItemInfo once
			// the description is set.
			data.infoDescription = "The "+data.infoName+" is an ability.";
			data.updateItemInfo();
			
			data.hasModel3D = false;
			data.isDecal = true;
			// A 4 by 4 sheet gives 16 decal frames.
			data.decalFramesX = 4;
			data.decalFramesY = 4;
			data.isSpell = true;
			
			// Set states
			data.addState(State.ANIM_FINISHED, new DState(
					State.ANIM_FINISHED, null
					));
			data.addState(State.ANIMATING, new DState(
					State.ANIMATING, null
					));			
		}
		return data;
	}	
	
	public Ability(World world, Vector2 vec) {
		super(world, vec);
	}		
}
