/*
 * Builds the data for the stronger explosive potion on top of Explosive_Potion_Data. The
 * constructor overrides the description, reuses the Explosive_Potion model and sets spellRange to
 * 1.5. It then swaps in one NodeInfo that points at its own texture file in the Explosive_Potion
 * data directory.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;

import java.util.ArrayList;

class Quality_Explosive_Potion_Data extends Explosive_Potion_Data {
	public Quality_Explosive_Potion_Data(Class<?> inheritanceReferenceClass) {
		super(inheritanceReferenceClass);
		this.infoDescription = "The "+infoName+" is the most dangerous potion arund. When it explodes, it kills everything in site!";
		 
		reusedModelClass = Explosive_Potion.class;
		spellRange = 1.5f;

		// The directory is taken from Explosive_Potion, the same class named in reusedModelClass,
		// not from this class.
		final String dir = "data/"+F.getPPurl(Explosive_Potion.class)+"/";
        nodeInfos = new ArrayList<NodeInfo>();
        final String texPath = dir+"potion1_tex_quality.png";
        final NodeInfo ni = new NodeInfo(){
			@Override
			public TexInfo getTexInfo(int detailLevel) { return null; }
			@Override
			public TexInfo getNodeTexInfo(String nodeId, int detailLevel) { return null; }
			@Override
			public TexInfo getNodePartTexInfo(String nodePartId, int detailLevel) { 
				// "mpart1" gets the 1f variant here, where the other potion data in this package
				// pass 0.5f.
				return nodePartId.equals("mpart1") ? 
						new TexInfo(texPath,false,1f) :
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
