/*
 * Defines the Burn spell type, whose single shared Thing_Data sets 100 health damage, a strike
 * speed of 1.5 and a 5-by-5 animated decal in place of a 3D model.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Burn extends Spell{

	
	private static Thing_Data data = null;
	
	/**
	 * Builds the data lazily on first request, so init runs once and every Burn shares the result.
	 */
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(Burn.class);
		data.infoDescription = "The "+data.infoName+" spell is deadly! It burns and kills creatures, so use it carefully.";
		data.spellHealthDamage = 100;
		data.strikeSpeed = 1.5f;
		
		// Placed after damage and strike speed are set, so any item info derived from them sees
		// the final values.
		data.updateItemInfo();
		
		data.setScale(1, 1, 1);
		data.hasModel3D = false;
		
		//textures:
		data.isDecal = true;
		data.decalFramesX = 5;
		data.decalFramesY = 5;
		
		
		data.isSpell = true;
		
		//states:
		data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
		data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));
		
	}
	
	public Burn(World area, Vector2 pos){
		super(area, pos);
	}
	
}
