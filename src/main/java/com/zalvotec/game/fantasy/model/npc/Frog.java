/*
 * Describes the frog creature. getData lazily builds one shared Thing_Data with its text, scale,
 * speed and IDLE, WALK, DYING and WON states, all using the humanoid animation. The constructor
 * passes the world and position to Npc.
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

public class Frog extends Npc {
	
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
			
			data = new Thing_Data(Frog.class);
			// The name is copied into the text at this point, so later changes to infoName do not
			// update it.
			data.infoDescription = "The "+data.infoName+" can be hard to spot due to its color which make it blend with the environment. So caution is advised, as it is aggresive if you approch too much.";
			 data.setScale(0.027f, 1.4, 1.4);
			 data.speed = 1.5f;
			 data.addState(Thing.State.IDLE, new DState(Thing.State.IDLE, dAnim3D));
			 data.addState(Thing.State.WALK, new DState(Thing.State.WALK,  dAnim3D));
			 data.addState(Thing.State.DYING,new DState(Thing.State.DYING, dAnim3D));
			 data.addState(Thing.State.WON,  new DState(Thing.State.WON,   dAnim3D));
		}
		return data;
	}

	public Frog(World area, Vector2 pos) {
		super(area, pos);
	}
}
