/*
 * A key item whose data is built on the first getData call and then cached. That data holds a
 * description, the pickup animation for use, a scale, a detail limit of 0 and an idle state. The
 * constructor adds nothing beyond Item's.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;

public class Key extends Item {

	/**
	 * Null until getData first runs; it is filled once and reused afterwards.
	 */
	private static Thing_Data data = null;
	public static Thing_Data getData() {
		if (data == null) {
			data = new Thing_Data(Key.class);
			
			data.infoDescription = "The "+data.infoName+" can be found scattered in the world. " +
									"It will open the gates nearby.";
			
			
			// Set item properties
			data.useAnim = Thing.State.PICKUP;
			data.updateItemInfo();
			
			// Set model properties
			data.setScale(0.07f, 1, 1);
			
			// Set detail
			data.maxDetailLevel = 0;
			
			// Set states
			data.addState(Thing.State.IDLE, new DState(
					Thing.State.IDLE, null
					));		
		}
		return data;
	}	
	
	public Key(World world, Vector2 vec) {
		super(world, vec);
		
	}	

}
