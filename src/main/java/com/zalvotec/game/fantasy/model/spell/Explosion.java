/*
 * Defines the Explosion effect type with 200 health damage and a 7-by-7 decal sheet, kept in one
 * lazily created Thing_Data shared by every instance; unlike Burn or Fire_Ball, it neither sets
 * isSpell nor calls updateItemInfo.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Explosion extends Spell{

	
	private static Thing_Data data = null;
	
	/**
	 * Builds the data on the first call and returns the cached object afterwards.
	 */
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(Explosion.class);
		data.infoDescription = "The "+data.infoName+" is dangerous. It kills any creature, including you!";
		data.spellHealthDamage = 200;
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 7;
		data.decalFramesY = 7;
		
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	/**
	 * Places the effect in the given world; it adds no per-instance state.
	 */
	public Explosion(World area, Vector2 pos){
		super(area, pos);
	}
	
}
