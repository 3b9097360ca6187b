/*
 * A gate item whose data is built on the first getData call and cached. A new gate starts idle,
 * and when its opening animation ends a listener moves it to opened. The opening and opened states
 * share one map of 3D animation info, each wrapped in its own DAnim3D.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.Smap;
import com.zalvotec.game.fantasy.common.runnables.Func1;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3DInfo;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;

public class Gate extends Item {
	private static Thing_Data data = null;
	
	public static Thing_Data getData() {
		if (data == null) {
			data = new Thing_Data(Gate.class);
			
			data.infoDescription = "You will encounter many "+data.infoName+"s in your travels, and " +
									"most will be closed. But don't worry, if you search around you will find" +
									" the key that opens them.";
			
			data.setScale(0.1, 1, 1);
			data.maxDetailLevel = 0;
			
			
			// One map holds the info for both OPENING and OPENED and is handed to both DAnim3D
			// objects below.
			Smap<DAnim3DInfo> anim3dInfo = new Smap<>();
			anim3dInfo.add(Thing.State.OPENING, new DAnim3DInfo(
					null, null, 0, 1, false, 0, false		// Open gate anim
			));
			anim3dInfo.add(Thing.State.OPENED, new DAnim3DInfo(
					null, null, 0, 1, false, 0, false		// Open gate anim
			));			
			
			
			// Set states
			data.addState(Thing.State.IDLE, new DState(
					Thing.State.IDLE, null
					));
			data.addState(Thing.State.OPENING, new DState(
					Thing.State.OPENING, new DAnim3D(anim3dInfo)
					));	
			data.addState(Thing.State.OPENED, new DState(
					Thing.State.OPENED, new DAnim3D(anim3dInfo)
					));			
		}
		return data;
	}	
	
	public Gate(World world, Vector2 vec) {
		super(world, vec);
		// Every gate begins idle, whatever state Item's constructor may leave.
		setState(State.IDLE);
		
		endAnimEventListeners = new Smap<>();
		// Only OPENING has an end-animation listener, so IDLE and OPENED have none to run.
		endAnimEventListeners.put(State.OPENING, new Func1<Boolean, State>() {

			@Override
			public Boolean call(State s) {
				// OPENED has no listener of its own, so once reached the gate stays open.
				setState(State.OPENED);
				return false;
			}
		});			
	}	

}
