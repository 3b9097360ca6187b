/*
 * Athletic ability data, built on the first getData call and cached: a 4 by 4 decal spell with a
 * speed factor of 1.2, whose description points to the speed potion.
 */
package com.zalvotec.game.fantasy.model.ability;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.item.Speed_Potion;

/**
 * Athletic ability, 20% speed boost
 *
 */
public class Athletic extends Ability {
	
	private static Thing_Data data = null;	
	
	public static Thing_Data getData() {
		if (data == null) {
			data = new Thing_Data(Athletic.class);
			// Calls Speed_Potion.getData for its name, so that class's data is reached during this
			// setup.
			data.infoDescription = "You can get the "+data.infoName+" ability by drinking a " + 
					Speed_Potion.getData().infoName+". It will increase your speed by 20%.";
			// 1.2 corresponds to the 20% increase the description names; Frozen uses 0.5 and Calm
			// uses 0.
			data.spellSpeedFortify = 1.2f;
			data.strikeSpeed = 1f;
			data.updateItemInfo();
			data.setScale(1, 1, 1);
			
			data.hasModel3D = false;
			data.isDecal = true;
			data.decalFramesX = 4;
			data.decalFramesY = 4;
			data.isSpell = true;
			data.speed = 1f;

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
	
	public Athletic(World world, Vector2 vec) {
		super(world, vec);
	}		
}
