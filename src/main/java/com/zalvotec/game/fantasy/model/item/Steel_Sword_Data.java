/*
 * Sword data built on Iron_Sword_Data that keeps the Iron_Sword model through reusedModelClass. It
 * replaces nodeInfos with a single NodeInfoOneTexture for a steel texture in the
 * Steel_Sword_NOT_USED data directory.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfoOneTexture;

import java.util.ArrayList;

class Steel_Sword_Data extends Iron_Sword_Data {
	public Steel_Sword_Data(Class<?> cls) {
		super(cls);
		infoDescription = "The "+infoName+" is a weapon.";
		this.reusedModelClass = Iron_Sword.class;
		
		final String dir = "data/"+F.getPPurl(Steel_Sword_NOT_USED.class)+"/";
        nodeInfos = new ArrayList<NodeInfo>();
        nodeInfos.add(new NodeInfoOneTexture(dir+"sword_steel.jpg"));
	}
}
