/*
 * Sets the base weapon data: a short description, detail level 0, a small scale and a strikeSpeed
 * of 2, with updateItemInfo called after the description is set.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;

class Weapon_Data extends Thing_Data {
	public Weapon_Data(Class<?> inheritanceReferenceClass) {
		super(inheritanceReferenceClass);
		infoDescription = "The "+infoName+" is a weapon.";
		updateItemInfo();
		setScale(0.07f, 0.6, 0.6);
		maxDetailLevel = 0;
		
		strikeSpeed = 2f;
	}
}
