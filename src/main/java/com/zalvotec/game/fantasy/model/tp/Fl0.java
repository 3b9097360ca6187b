/*
 * Builds the Spring Flower data once and caches it statically, with four texture variants of the
 * same model, one per colour. Each variant is an anonymous NodeInfo that reports all four paths as
 * its textures but maps only a single node part to its own colour file.
 */
package com.zalvotec.game.fantasy.model.tp;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.TP;

import java.util.ArrayList;

public class Fl0 extends TP {
	private static Thing_Data data;
	
	public static Thing_Data getData() {
		if(data == null) {
			data = new Thing_Data(Fl0.class);
			data.infoName = "Spring Flower";
			data.infoDescription = "The " + data.infoName + " are lovely flowers that can be found almost everywhere. They grow in many colors, but the most common are blue, red, yellow and bright pink.";
			data.setScale(0.06, 0.9, 1.5);
			data.setRot(0, 360);
			
			//data assets
			String dir = "data/" + F.getPPurl(Fl0.class) + "/fl0_body";
			final String[] texPaths = {
				dir+".jpg",
				dir+"_blue.jpg",
				dir+"_yellow.jpg",
				dir+"_red.jpg"
			};
			data.nodeInfos = new ArrayList<NodeInfo>();
			// One variant per path, in array order: base, blue, yellow, red; each pass's
			// colorTexPath is captured by the variant made in that pass.
			for(final String colorTexPath : texPaths) {
				NodeInfo ni = new NodeInfo() {
					@Override
					public String[] getAllTextures() {
						return texPaths;
					}
					@Override
					public TexInfo getTexInfo(int detailLevel) {
						return null;
					}
					@Override
					public TexInfo getNodeTexInfo(String nodeId, int detailLevel) {
						return null;
					}
					// Example: for the blue variant at detailLevel 1, part mpart4 gets
					// fl0_body_blue.jpg; at any other level mpart3 gets it instead, and a null
					// nodePartId throws.
					@Override
					public TexInfo getNodePartTexInfo(String nodePartId, int detailLevel) {
						// only the coloured node part gets this variant's texture
						return nodePartId.equals(detailLevel == 1 ? "mpart4" : "mpart3") ? 
								new NodeInfo.TexInfo(colorTexPath, false) : null;
					}
				};
				data.nodeInfos.add(ni);
			} 
		}
		return data;
	}
	
	public Fl0(World area, Vector2 pos) {
		super(area, pos);
	}
}
