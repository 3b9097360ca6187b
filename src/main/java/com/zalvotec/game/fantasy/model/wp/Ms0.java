/*
 * Builds the Fly Amanita's Thing_Data once, attaching the shared mushroom animation to its hit,
 * destroying and destroyed states; the animation must already be in Fantasy.sa_animations before
 * the first getData call.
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

public class Ms0 extends WP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			DAnim3D dAnim3D = Fantasy.sa_animations.get("anim_mushroom");
			// Checked before data is assigned, so a failed lookup throws an Error and leaves data
			// null, and the next call retries the lookup.
			if(dAnim3D == null) {
				throw new Error("anim_mushroom is null");
			}
			data = new Thing_Data(Ms0.class);
			data.infoName = "Fly Amanita";
			data.infoDescription = "The " + data.infoName + " is a small moushroom. They are ussually red in color and are not poisoned.";
			// One DAnim3D object serves all three states.
			data.addState(Thing.State.HIT, new DState(Thing.State.HIT, dAnim3D));
			data.addState(Thing.State.DESTROYING, new DState(Thing.State.DESTROYING, dAnim3D));
			data.addState(Thing.State.DESTROYED, new DState(Thing.State.DESTROYED, dAnim3D));
			data.setScale(0.06f, 0.9, 1.5);
			data.setRot(0, 360);
		}
		return data;
	}

	public Ms0(World area, Vector2 pos) {
		super(area, pos);
	}
}
