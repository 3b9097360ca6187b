/*
 * Describes a harmless flying creature. getData lazily builds one shared Thing_Data with a single
 * FLY state that uses the flying animation. The constructor passes the world and position to Npc.
 */
package com.zalvotec.game.fantasy.model.npc;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Thing;

public class Butterfly2 extends Npc {

	private static Thing_Data data = null;
	public static Thing_Data getData() {
		if (data == null) {
			DAnim3D dAnim3D = Fantasy.sa_animations.get("anim_flying");
			// A missing animation throws before anything is cached, so data stays null.
			if (dAnim3D == null) {
				throw new Error("anim_flying is null");
			}
			
			data = new Thing_Data(Butterfly2.class);
			data.infoDescription = "The "+data.infoName+" is innofensive.";
			data.addState(Thing.State.FLY, new DState(State.FLY, dAnim3D));
			data.speed = 3.5f;
									
		}
		return data;
	}
	
	public Butterfly2(World area, Vector2 pos) {
		super(area, pos);
		// Flying is set on each instance here rather than on the shared data.
		flying = true;
	}

}
