/*
 * Creates the grass's Thing_Data on first use and caches it, giving it a name, description, scale
 * and rotation settings.
 */
package com.zalvotec.game.fantasy.model.wp;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.WP;
import com.zalvotec.game.fantasy.model.item.Spark;

public class Gr0 extends WP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Gr0.class);
			data.infoName = "Grass";
			// Reads Spark's infoName, so the first call here also creates Spark's cached data if
			// it does not exist yet.
			data.infoDescription = "The " + data.infoName + " grows everywhere. And is usualy big. You will be slowed down a bit trying to get through it. " + 
				Spark.getData().infoName + "s touching " + data.infoName + " will set it on fire.";
			data.setScale(0.07f, 0.7f, 1.0);
			data.setRot(0, 360);
		}
		
		return data;
	}
	
	public Gr0(World area, Vector2 pos) {
		super(area, pos);
	}
}
