/*
 * Frozen ability data, cached after the first getData call: an 8 by 8 decal spell with a speed
 * factor of 0.5, described through the Blizzard spell.
 */
package com.zalvotec.game.fantasy.model.ability;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.spell.Blizzard;

public class Frozen extends Ability {
	private static Thing_Data data = null;
	
	public static Thing_Data getData() {
		if (data == null) {
			data = new Thing_Data(Frozen.class);
			data.infoDescription = "Creatures will get "+data.infoName+" if you cast a " + 
			Blizzard.getData().infoName+" spell on them. It will decrease their speed by 50%.";
			// 0.5 corresponds to the 50% slowdown in the description.
			data.spellSpeedFortify = 0.5f;
			data.strikeSpeed = 1f;
			data.updateItemInfo();
			data.setScale(1, 1, 1);
			
			data.hasModel3D = false;
			data.isDecal = true;
			// An 8 by 8 sheet gives 64 decal frames, the most among the abilities here.
			data.decalFramesX = 8;
			data.decalFramesY = 8;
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
	
	public Frozen(World world, Vector2 vec) {
		super(world, vec);		
	}		
}
