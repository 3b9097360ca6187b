/*
 * Defines the wolf creature, an Npc with no behaviour of its own. getData lazily creates one
 * shared Thing_Data from the humanoid animation set with the IDLE, WALK, DYING and WON states, and
 * caches it for later calls.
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

public class Wolf extends Npc {

	public static final float ANIMATIONSPEED = 1f / 3f; 
	private static Thing_Data data;

	public static Thing_Data getData() {
		if (data == null) {
			DAnim3D d = Fantasy.sa_animations.get("anim_humanoid");
			// Throws an Error when the humanoid animation set is missing.
			if (d == null)
				throw new Error("anim_humanoid is null");

			data = new Thing_Data(Wolf.class);
			data.infoDescription = "The " + data.infoName +
					" is the biggest creature in the Fantasy land. You will find they group in packs" + 
					" and hunt together. It is fast and aggresive so stay away from it.";
			data.speed = 3.5f;
			// Its scale values of 0.04, 2 and 2 are the largest among the creatures here.
			data.setScale(0.04f, 2, 2);
	
			data.addState(Thing.State.IDLE, new DState(Thing.State.IDLE, d));
			data.addState(Thing.State.WALK, new DState(Thing.State.WALK, d));
			data.addState(Thing.State.DYING, new DState(Thing.State.DYING, d));
			data.addState(Thing.State.WON, new DState(Thing.State.WON, d));
		}
		return data;
	}


	public Wolf(World area, Vector2 pos) {
		super(area, pos);
	}

}
