/*
 * Defines the Level_Up effect type with no health damage, a decal sheet 5 frames across and 4
 * down, and the level-up sound, kept in one Thing_Data that is built on first request and shared
 * by every instance.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Level_Up extends Spell{

	
	private static Thing_Data data = null;
	
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		// No description is set and updateItemInfo is not called, so this entry carries only
		// visual and sound settings.
		data = new Thing_Data(Level_Up.class);
		
		data.spellHealthDamage = 0;
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 5;
		data.decalFramesY = 4;
		
		data.effectSoundId = "level-up";
		
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	public Level_Up(World area, Vector2 pos){
		super(area, pos);
	}
	
}
