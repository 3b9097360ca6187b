/*
 * Describes the bee, a flying creature. getData lazily builds one shared Thing_Data with its text,
 * model offset and rotation, speed, flying flag and scale. The constructor passes the world and
 * position to Npc.
 */
package com.zalvotec.game.fantasy.model.npc;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Thing;

public class Bee extends Npc {

	public static final float ANIMATIONSPEED = 1/6f;

	private static Thing_Data data = null;
	public static Thing_Data getData() {
		if (data == null) {
			DAnim3D dAnim3D = Fantasy.sa_animations.get("anim_flying");
			// The flying animation must be loaded before the first call; the throw leaves data
			// null, so a later call retries.
			if (dAnim3D == null) {
				throw new Error("anim_flying is null");
			}
			
			 data = new Thing_Data(Bee.class);
			 data.infoDescription = "The "+data.infoName+" is the most dangerous creature in the Fantasy land. It is aggresive and is fast and it flies! If you go near, you are as good as dead, so be very careful.";
			 data.modelPosition = new Vector3(0,1,0);
			 data.modelRotation = new Vector3(315,0,0);
			 data.speed = 3.5f;
			 // Flying is set on the shared data, so it applies to every bee.
			 data.flying = true;
			 data.setScale(0.07f, 1.3f, 1.3f);
			 // Only WALK gets an animation; IDLE, DYING and WON are registered with a null one.
			 data.addState(Thing.State.IDLE, new DState(Thing.State.IDLE, null));
			 data.addState(Thing.State.WALK, new DState(Thing.State.WALK,  dAnim3D));
			 data.addState(Thing.State.DYING,new DState(Thing.State.DYING, null));
			 data.addState(Thing.State.WON,  new DState(Thing.State.WON,   null));
		}
		return data;
	}

	public Bee(World area, Vector2 pos) {
		super(area, pos);
	}
}
