/*
 * Builds, on the first getData call, one Thing_Data for the bush and caches it in a static field
 * that all later calls return; Bp0 takes its texture list from here.
 */
package com.zalvotec.game.fantasy.model.tp;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfoOneTexture;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.TP;

import java.util.ArrayList;

public class Bp extends TP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Bp.class);
			data.setScale(0.05f, 1.3, 2.0);
			data.setRot(0, 360);
			//data assets
			String dir = "data/"+F.getPPurl(Fl0.class)+"/";
			data.nodeInfos = new ArrayList<NodeInfo>();
			data.nodeInfos.add(new NodeInfoOneTexture(dir+"bush_body.jpg"));
			data.nodeInfos.add(new NodeInfoOneTexture(dir+"bush_body_old.jpg"));
		}
		return data;
	}
	
	public Bp(World area, Vector2 pos) {
		super(area, pos);
	}
}
