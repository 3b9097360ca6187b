/*
 * Gives the Tree Fern its own cached Thing_Data with name, description and scale, but borrows Bp's
 * texture list.
 */
package com.zalvotec.game.fantasy.model.tp;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.TP;

public class Bp0 extends TP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Bp0.class);
			data.infoName = "Tree Fern";
			data.infoDescription = "The " + data.infoName + " is the most common bush in Fantasy land. It grows everywhere. The older plants turn a bit yellowish.";
			data.setScale(0.06f, 1.0, 1.6);
			data.setRot(0, 360);
			// Shares the very list Bp built, not a copy, and first forces Bp's data to be created
			// if it does not exist yet.
			data.nodeInfos = Bp.getData().nodeInfos;
		}
		return data;
	}
	
	public Bp0(World area, Vector2 pos) {
		super(area, pos);
	}
}
