/*
 * Sword data: its description, scale, wielded and sheathed offsets and rotations, an idle state
 * and a single texture file.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfoOneTexture;
import com.zalvotec.game.fantasy.model.Thing;

import java.util.ArrayList;

/**
 * Data properties of Sword
 * 
 *
 */
class Iron_Sword_Data extends Weapon_Data {
	public Iron_Sword_Data(Class<?> parent) {
		super(parent);

		infoDescription = "The "+infoName+" is the weapon of choice of a mighty warrior. Wield it honorobly.";
		
		updateItemInfo();
		
		setScale(0.05f, 0.6, 0.6);
		
		// Offsets are given in unit terms and divided by modelRawToUnitScale; with a value of 0.5,
		// the 0.4 depth becomes 0.8.
		modelPositionWeilded = new Vector3(0.05f, -0.05f, 0.4f).scl((float)(1/modelRawToUnitScale));
		modelRotationWeilded = new Vector3(45f, 70f, 45f);
		
		modelPositionSheathed = new Vector3(0.09f, 0f, 0.2f).scl((float)(1/modelRawToUnitScale));
		modelRotationSheathed = new Vector3(20f, 150f, 90f);
		
		addState(Thing.State.IDLE, new DState(
				Thing.State.IDLE, null
				));
		
		String dir = "data/"+F.getPPurl(Iron_Sword.class)+"/";
		
		nodeInfos = new ArrayList<>();
		// One NodeInfoOneTexture covers the model with a single file.
		nodeInfos.add(new NodeInfoOneTexture(dir+"sword0.jpg"));
	}
}
