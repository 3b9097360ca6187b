/*
 * Defines the Fire_Ball spell type, the only one in this package that sets a movement speed (3),
 * alongside 100 health damage and a strike speed of 1; its settings live in one shared, lazily
 * built Thing_Data.
 */
package com.zalvotec.game.fantasy.model.spell;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.Thing;

public class Fire_Ball extends Spell{

	
	private static Thing_Data data = null;
	
	public static Thing_Data getData(){
		if (data == null)
			init();
		return data;
	}
	
	private static void init(){
		
		data = new Thing_Data(Fire_Ball.class);
		data.infoDescription = "The "+data.infoName+" spell is a long range spell that you can cast at enemies at a distance. It is deadly, so take care with it!";
		data.spellHealthDamage = 100;
		data.strikeSpeed = 1f;
		data.speed = 3;
		
		// Follows the damage, strike and speed settings, so any item info derived from them uses
		// these values.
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
	
	/**
	 * Takes the world and the start position; behaviour comes from Spell and the shared data.
	 */
	public Fire_Ball(World area, Vector2 pos){
		super(area, pos);
	}
	
}
