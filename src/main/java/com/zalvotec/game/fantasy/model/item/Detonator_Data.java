/*
 * Display data for the detonator. It reuses the Quality_Explosive asset folder and supplies one
 * node info that paints model parts with a yellow potion texture.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;

import java.util.ArrayList;

class Detonator_Data extends Quality_Explosive_Data {

	public Detonator_Data(Class<?> parent) {
		super(parent);
		
		infoDescription = "The "+infoName+" is a potion.";
		
		// The folder comes from Quality_Explosive, not Detonator, so this texture sits with the
		// shared potion assets.
		String dir = "data/"+F.getPPurl(Quality_Explosive.class)+"/";
		
		nodeInfos = new ArrayList<NodeInfo>();

			
			// Texture N 1 ------------------------------
			final String texPath = dir+"potion_tex_yellow.png";
			NodeInfo ni = new NodeInfo() {
				
				@Override
				public String[] getAllTextures() {
					return new String[] {texPath};
				}
				
				@Override
				public TexInfo getTexInfo(int detail) {
					// No whole-model or per-node texture is given; textures come only through node
					// parts.
					return null;
				}
				
				@Override
				public TexInfo getNodeTexInfo(String nodeId, int detail) {
					return null;
				}
				
				@Override
				public TexInfo getNodePartTexInfo(String nodePartId, int detail) {
					// Only part mpart1 gets the third argument 0.5, and every other part id gets
					// the two-argument form. A null id throws here, because equals is called on
					// it.
					if (nodePartId.equals("mpart1")) {
						return new TexInfo(texPath, false, 0.5f);
					}
					
					return new TexInfo(texPath, false);
				}
			};
			nodeInfos.add(ni);				
	}
}
