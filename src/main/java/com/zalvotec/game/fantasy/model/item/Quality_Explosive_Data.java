/*
 * Sets up the data for a potion picked up with the PICKUP animation, limited to detail level 0 and
 * given an idle state. The constructor sets the description and scale, then installs one NodeInfo
 * that supplies textures only through node parts, all from the same file.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.model.Thing;

import java.util.ArrayList;

class Quality_Explosive_Data extends Potion_Data {
	public Quality_Explosive_Data(Class<?> inheritanceReferenceClass) {
		super(inheritanceReferenceClass);
		// Reads infoName after super, so it depends on the parent constructor having set it.
		infoDescription = "The "+infoName+" is a mixture used to be combined with other explosive potions " +
				"to increase their power.";
		
		useAnim = Thing.State.PICKUP;
		updateItemInfo();
		setScale(0.2,0.7,0.7);
        maxDetailLevel = 0;
      
        addState(Thing.State.IDLE, new DState(Thing.State.IDLE,null));
        
		final String dir = "data/"+F.getPPurl(Quality_Explosive.class)+"/";
        // Replacing the list rather than adding to it drops any node infos the parent constructors
        // put there.
        nodeInfos = new ArrayList<NodeInfo>();
        final String texPath = dir+"potion_tex.png";
        final NodeInfo ni = new NodeInfo(){
			@Override
			public TexInfo getTexInfo(int detailLevel) { return null; }
			@Override
			public TexInfo getNodeTexInfo(String nodeId, int detailLevel) { return null; }
			@Override
			public TexInfo getNodePartTexInfo(String nodePartId, int detailLevel) { 
				// Only the part "mpart1" gets the three-argument TexInfo with 0.5f; every other
				// part gets the two-argument form of the same path.
				return nodePartId.equals("mpart1") ?
						new TexInfo(texPath,false,0.5f) :
						new TexInfo(texPath,false);
			}
			@Override
			public String[] getAllTextures() {
				return new String[]{texPath};
			}
        };
        nodeInfos.add(ni);
	}
}
