/*
 * Gives potion data its own place in the Thing_Data hierarchy and passes the reference class
 * straight to the parent.
 */
package com.zalvotec.game.fantasy.model.item;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;

class Potion_Data extends Thing_Data {
	public Potion_Data(Class<?> inheritanceReferenceClass) {
		super(inheritanceReferenceClass);
	}
}
