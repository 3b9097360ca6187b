/*
 * Describes the grasshopper creature. getData lazily builds one shared Thing_Data with its text,
 * scale, speed and IDLE, WALK, DYING and WON states, all using the humanoid animation. The
 * constructor passes the world and position to Npc.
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

public class Grasshopper extends Npc {

	public static final float ANIMATIONSPEED = 1/3f;
	
	private static Thing_Data data = null;
	public static Thing_Data getData() {
		if (data == null) {
			DAnim3D dAnim3D = Fantasy.sa_animations.get("anim_humanoid");
			// Fails with an Error if the humanoid animation is not yet loaded; data stays null, so
			// a later call retries.
			if (dAnim3D == null) {
				throw new Error("anim_humanoid is null");
			}
			
			data = new Thing_Data(Grasshopper.class);
			data.infoDescription = "The "+data.infoName+" might be small, but it is fast, and can be harder to see at times. Not to be afraid of, as it is not aggresive.";
			data.setScale(0.028f, 1.2, 1.2);
			data.speed = 3.5f;
			 data.addState(Thing.State.IDLE, new DState(Thing.State.IDLE, dAnim3D));
			 data.addState(Thing.State.WALK, new DState(Thing.State.WALK,  dAnim3D));
			 data.addState(Thing.State.DYING,new DState(Thing.State.DYING, dAnim3D));
			 data.addState(Thing.State.WON,  new DState(Thing.State.WON,   dAnim3D));

		}
		// Every later call returns this cached object, which all grasshoppers share.
		return data;
	}

	public Grasshopper(World area, Vector2 pos) {
		super(area, pos);
	}
}
