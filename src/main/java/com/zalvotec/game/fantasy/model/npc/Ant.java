/*
 * Describes the ant creature. getData lazily builds one Thing_Data that every caller shares,
 * holding its text, scale, speed and four states bound to the humanoid animation. The constructor
 * only hands the world and position to Npc.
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

public class Ant extends Npc {

	private static Thing_Data data = null;
	public static Thing_Data getData() {
		if (data == null) {
			DAnim3D dAnim3D = Fantasy.sa_animations.get("anim_humanoid");
			// Throwing before data is assigned keeps the cache null, so a later call tries again
			// once the animation is loaded.
			if (dAnim3D == null) {
				throw new Error("anim_humanoid is null");
			}
			
			data = new Thing_Data(Ant.class);
			// The name is read right after construction, so the text keeps whatever infoName held
			// at this point.
			data.infoDescription = "The "+data.infoName+" is the smallest creature in the Fantasy land. It is not aggresive, but be aware that it still bytes you if you touch it. Use Calm Creature spell if you encounter it.";
			data.setScale(0.0225f, 1.2, 1.2);
			data.speed = 2.0f;
			data.addState(Thing.State.IDLE, new DState(State.IDLE, dAnim3D));
			data.addState(Thing.State.WALK, new DState(State.WALK,  dAnim3D));
			data.addState(Thing.State.DYING,new DState(State.DYING, dAnim3D));
			data.addState(Thing.State.WON,  new DState(State.WON,   dAnim3D));
			
		}
		return data;
	}

	public Ant(World area, Vector2 pos) {
		super(area, pos);
	}
}
