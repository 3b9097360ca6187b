/*
 * Thing_Data subclass that adds nothing; it only forwards the class to the Thing_Data constructor.
 */
package com.zalvotec.game.fantasy.model;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;

class Effect_Data extends Thing_Data{

	public Effect_Data(Class<?> cls) {
		super(cls);
	}

}
