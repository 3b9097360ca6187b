/*
 * Calm ability data, cached after the first getData call: a 6 by 6 decal spell whose description
 * points to the Calm_Creature spell and whose speed factor is 0.
 */
package com.zalvotec.game.fantasy.model.ability;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;

public class Calm extends Ability {
	private static Thing_Data data = null;
	
	public static Thing_Data getData() {
		if (data == null) {
			data = new Thing_Data(Calm.class);
			data.infoDescription = "Creatures will get "+data.infoName+" if you cast a " + 
			Calm_Creature.getData().infoName+" spell on them. It will make them stay idle and do nothing.";
			// A factor of 0 fits the idle creature the description names, below Frozen's 0.5.
			data.spellSpeedFortify = 0f;
			data.strikeSpeed = 1f;
			data.updateItemInfo();
			data.setScale(1, 1, 1);
			
			data.hasModel3D = false;
			data.isDecal = true;
			// A 6 by 6 sheet gives 36 decal frames, against 16 for the base ability.
			data.decalFramesX = 6;
			data.decalFramesY = 6;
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
	
	public Calm(World world, Vector2 vec) {
		super(world, vec);
	}		
}
