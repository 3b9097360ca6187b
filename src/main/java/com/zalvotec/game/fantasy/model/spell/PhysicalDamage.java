/*
 * Defines PhysicalDamage, a spell-flagged effect that deals 100 health damage with a strike speed
 * of 2, shown as a small 2-by-2 decal with a rotation of 130 and paired with the sword-strike
 * sound; its data is built once and shared.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class PhysicalDamage extends Spell{

	
	private static Thing_Data data = null;
	
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(PhysicalDamage.class);
		data.infoDescription = "The "+data.infoName+" is not a spell, but acts like an invisible one.";
		data.spellHealthDamage = 100;
		
		data.strikeSpeed = 2;
		
		// Runs after damage and strike speed are set, so any item info derived from them is
		// current.
		data.updateItemInfo();
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 2;
		data.decalFramesY = 2;
		
		data.isSpell = true;
		data.decalRotation = 130;
		data.effectSoundId = "sword_strike";
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	/**
	 * Only forwards the world and position to Spell.
	 */
	public PhysicalDamage(World area, Vector2 pos){
		super(area, pos);
	}
	
}
