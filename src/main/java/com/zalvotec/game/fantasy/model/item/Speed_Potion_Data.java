/*
 * Extends Quality_Explosive_Data, so the parent constructor first applies its scale, idle state
 * and node setup. This constructor then changes the description, sets the Athletic ability class
 * and replaces PICKUP with DRINK as useAnim. Last, it swaps nodeInfos for one pointing at a blue
 * texture.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.ability.Athletic;

import java.util.ArrayList;

class Speed_Potion_Data extends Quality_Explosive_Data {
	public Speed_Potion_Data(Class<?> inheritanceReferenceClass) {
		super(inheritanceReferenceClass);
		this.infoDescription = "The "+infoName+" is a potion.";
		
		abilityGenerated = Athletic.class;
		useAnim = Thing.State.DRINK;
		
		// Uses the same directory as the parent data, so only the file name differs from the
		// Quality_Explosive texture.
		final String dir = "data/"+F.getPPurl(Quality_Explosive.class)+"/";
        nodeInfos = new ArrayList<NodeInfo>();
        final String texPath = dir+"potion_tex_blue.png";
        final NodeInfo ni = new NodeInfo(){
			@Override
			public TexInfo getTexInfo(int detailLevel) { return null; }
			@Override
			public TexInfo getNodeTexInfo(String nodeId, int detailLevel) { return null; }
			@Override
			public TexInfo getNodePartTexInfo(String nodePartId, int detailLevel) { 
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
