/*
 * Defines the Blizzard spell type: every instance shares one lazily built Thing_Data with zero
 * health damage, a speed modifier of 0.5, a range of 1.5 and a 5-by-5 decal sheet instead of a 3D
 * model.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Blizzard extends Spell{

	
	private static Thing_Data data = null;
	
	/**
	 * The first call builds the shared data through init, and later calls return that same object.
	 */
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(Blizzard.class);
		data.infoDescription = "The "+data.infoName+" spell will freeze and slow down creatures.";
		data.spellRange = 1.5f;
		data.strikeSpeed = 1;
		
		data.spellHealthDamage = 0;
		data.spellSpeedFortify = 0.5f;
		
		// Runs after the stat fields are assigned, so any item info it builds sees their final
		// values.
		data.updateItemInfo();
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 5;
		data.decalFramesY = 5;
		
		
		data.isSpell = true;
		
		data.effectSoundId = "blizzard";
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	public Blizzard(World area, Vector2 pos){
		super(area, pos);
	}
	
}
