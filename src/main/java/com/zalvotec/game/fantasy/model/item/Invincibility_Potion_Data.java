package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;

import java.util.ArrayList;

/**
 * Display data for the invincibility potion. It gives its description and one node info that
 * textures model parts with a purple image kept in the shared Quality_Explosive folder.
 */
class Invincibility_Potion_Data extends Quality_Explosive_Data {

	public Invincibility_Potion_Data(Class<?> parent) {
		super(parent);
		
		infoDescription = "The "+infoName+" is a potion.";
		
		
		// The folder is Quality_Explosive's, not this potion's own.
		String dir = "data/"+F.getPPurl(Quality_Explosive.class)+"/";
		
		nodeInfos = new ArrayList<NodeInfo>();

			
			// Texture N 1 ------------------------------
			final String texPath = dir+"potion_tex_purple.png";
			NodeInfo ni = new NodeInfo() {
				
				@Override
				public String[] getAllTextures() {
					return new String[] {texPath};
				}
				
				@Override
				public TexInfo getTexInfo(int detail) {
					// Neither whole-model nor per-node textures are given here; textures come per
					// node part.
					return null;
				}
				
				@Override
				public TexInfo getNodeTexInfo(String nodeId, int detail) {
					return null;
				}
				
				@Override
				public TexInfo getNodePartTexInfo(String nodePartId, int detail) {
					// mpart1 gets the third argument 0.5, other part ids get the two-argument
					// form, and a null id throws on equals.
					if (nodePartId.equals("mpart1")) {
						return new TexInfo(texPath, false, 0.5f);
					}
					
					return new TexInfo(texPath, false);
				}
			};
			nodeInfos.add(ni);				
	}
}
