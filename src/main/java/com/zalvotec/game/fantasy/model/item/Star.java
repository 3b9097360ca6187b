/*
 * An item lying in the world with a pickup animation and an idle state. getData builds its
 * Thing_Data on the first call and returns that same instance afterwards. The constructor only
 * forwards to Item.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;

public class Star extends Item {	
	private static Thing_Data data;
	public static Thing_Data getData(){		
		if(data == null){
			data = new Thing_Data(Star.class);
			data.infoDescription = 
					"The "+data.infoName+" is sun beam fallen on the ground. They say it warms your spirit if you touch it, " +
					"and blesses you with knowledge."; 
			
			data.useAnim = Thing.State.PICKUP;
			data.updateItemInfo();
			// Same scale values as Weapon_Data uses for weapons.
			data.setScale(0.07f, 0.6, 0.6);
	        data.maxDetailLevel = 0;
	      
	        data.addState(Thing.State.IDLE, new DState(Thing.State.IDLE,null));
		}
		return data;
	}
	
	public Star(World area, Vector2 pos) {
		super(area, pos);
	}
}
