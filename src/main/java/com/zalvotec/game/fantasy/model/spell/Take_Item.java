/*
 * Defines the Take_Item effect type: zero health damage, a decal sheet 5 frames across and 4 down,
 * and the take_item sound, stored in one lazily built Thing_Data shared by all instances.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Take_Item extends Spell{

	
	private static Thing_Data data = null;
	
	/**
	 * Builds the data on the first call, and later calls reuse it.
	 */
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		// Uses the same visual layout as Level_Up and differs only in the sound id.
		data = new Thing_Data(Take_Item.class);
		
		data.spellHealthDamage = 0;
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 5;
		data.decalFramesY = 4;
		
		data.effectSoundId = "take_item";
		
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	public Take_Item(World area, Vector2 pos){
		super(area, pos);
	}
	
}
