/*
 * Defines the Fire effect type: a shared Thing_Data, created on first use, with 200 health damage,
 * a 4-by-4 decal with a rotation of 90, a two-second effect duration and a loud fire sound.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Fire extends Spell{

	
	private static Thing_Data data = null;
	
	/**
	 * Returns the cached data and calls init only while the data is still null.
	 */
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(Fire.class);
		data.infoDescription = "The "+data.infoName+" is dangerous. It kills any creature, including you!";
		data.spellHealthDamage = 200;
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 4;
		data.decalFramesY = 4;
		
		data.effectSoundId = "fire";
		// Calm_Creature sets its volume of 0.5 as a sixth of this value, so changing it alters
		// that ratio.
		data.effectSoundVolume = 3f;
		
		data.effectDuration = 2.0f;
		data.decalRotation = 90;
		
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	public Fire(World area, Vector2 pos){
		super(area, pos);
	}
	
}
