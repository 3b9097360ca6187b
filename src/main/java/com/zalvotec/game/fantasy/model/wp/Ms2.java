/*
 * Agaricus Bisporus data, built and cached on first use, follows Ms0 exactly except for name,
 * description and scale: the same anim_mushroom animation drives its hit, destroying and destroyed
 * states.
 */
package com.zalvotec.game.fantasy.model.wp;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.WP;

public class Ms2 extends WP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			DAnim3D dAnim3D = Fantasy.sa_animations.get("anim_mushroom");
			// An absent animation throws an Error before data is set, so nothing is cached and a
			// later call tries again once the animation is loaded.
			if(dAnim3D == null) {
				throw new Error("anim_mushroom is null");
			}
			data = new Thing_Data(Ms2.class);
			data.infoName = "Agaricus Bisporus";
			data.infoDescription = "The " + data.infoName + " is a big white moushroom. They can be found easily in the land. Take care not to eat then as they are poisoned!";
			// All three states share one DAnim3D instance.
			data.addState(Thing.State.HIT, new DState(Thing.State.HIT, dAnim3D));
			data.addState(Thing.State.DESTROYING, new DState(Thing.State.DESTROYING, dAnim3D));
			data.addState(Thing.State.DESTROYED, new DState(Thing.State.DESTROYED, dAnim3D));
			data.setScale(0.12f, 1.0, 1.6);
			data.setRot(0, 360);
		}
		return data;
	}
	
	public Ms2(World area, Vector2 pos) {
		super(area, pos);
	}
}
