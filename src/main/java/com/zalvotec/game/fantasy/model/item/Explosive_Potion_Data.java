/*
 * Display and state data for the explosive potion: its description, pickup use animation, scale,
 * detail limit and a spell range of 1. It also sets the idle, before-explode and anim-finished
 * states and one node info that textures the model with a single potion image.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.model.Thing;

import java.util.ArrayList;

class Explosive_Potion_Data extends Thing_Data {

	public Explosive_Potion_Data(Class<?> parent) {
		super(parent);
		
		infoDescription = "The "+infoName+" is a dangerous potion. It kills you if "+
							"it explodes near you, so handle it with care!";
		
		
		useAnim = Thing.State.PICKUP;
		// Runs after the description and use animation are set.
		updateItemInfo();
		
		modelPosition = new Vector3(0, 0, 0);
		setScale(0.2, 0.7, 0.7);
		
		maxDetailLevel = 0;
		spellRange = 1;
		
		addState(Thing.State.IDLE, new DState(
				Thing.State.IDLE, null
				));
		addState(Thing.State.BEFORE_EXPLODE, new DState(
				Thing.State.BEFORE_EXPLODE, null
				));
		// ANIM_FINISHED is the state the ExplodingItem timer sets once an idle item has counted
		// more than 3 unpaused seconds.
		addState(Thing.State.ANIM_FINISHED, new DState(
				Thing.State.ANIM_FINISHED, null
				));
		
		// Assets come from this potion's own folder, unlike the quality explosives, which share
		// the Quality_Explosive folder.
		String dir = "data/"+F.getPPurl(Explosive_Potion.class)+"/";
		
		nodeInfos = new ArrayList<NodeInfo>();

			
			// Texture N 1 ------------------------------
			final String texPath = dir+"potion1_tex.png";
			NodeInfo ni = new NodeInfo() {
				
				@Override
				public String[] getAllTextures() {
					return new String[] {texPath};
				}
				
				@Override
				public TexInfo getTexInfo(int detail) {
					return null;
				}
				
				@Override
				public TexInfo getNodeTexInfo(String nodeId, int detail) {
					return null;
				}
				
				@Override
				public TexInfo getNodePartTexInfo(String nodePartId, int detail) {
					if (nodePartId.equals("mpart1")) {
						// Part mpart1 gets 1 as the third argument here, where the quality
						// explosive potions pass 0.5; any other id gets the two-argument form.
						return new TexInfo(texPath, false, 1);
					}
					
					return new TexInfo(texPath, false);
				}
			};
			nodeInfos.add(ni);			
		
		
		
	}
}
