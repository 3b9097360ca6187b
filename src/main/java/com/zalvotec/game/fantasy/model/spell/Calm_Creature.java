/*
 * Defines the Calm_Creature spell type: one shared Thing_Data, built on first request, sets a zero
 * speed modifier, a strike speed of 2, a 4-by-4 decal sheet and a quieter effect sound.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Calm_Creature extends Spell{

	
	private static Thing_Data data = null;
	
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(Calm_Creature.class);
		// infoName is read right after construction, so the description relies on the Thing_Data
		// constructor having filled it in.
		data.infoDescription = "The "+data.infoName+" spell will calm creatures' souls. "
				+ "They will just stay idle and do nothing, not event byte you anymore.";
		
		data.spellSpeedFortify = 0.0f;
		data.strikeSpeed = 2.0f;
		
		// Comes after the stat fields, so any item info it builds reflects them.
		data.updateItemInfo();
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 4;
		data.decalFramesY = 4;
		
		
		data.isSpell = true;
		data.effectSoundId = "calm_creature";
		// This is a sixth of what Fire uses, and Fire uses 3.
		data.effectSoundVolume = 0.5f;
		
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	/**
	 * Only forwards the world and position; all type-level settings live in the shared static
	 * data.
	 */
	public Calm_Creature(World area, Vector2 pos){
		super(area, pos);
	}
	
}
