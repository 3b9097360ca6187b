/*
 * Spell is an Effect, so instances animate and remove themselves as Effect defines; its static
 * list holds the four spell classes that Npc grants, Calm_Creature as the fallback entry and Burn,
 * Blizzard and Fire_Ball by level.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.model.spell.Burn;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;
import com.zalvotec.game.fantasy.model.spell.Fire_Ball;

public class Spell extends Effect {
	public static final Class<? extends Thing>[] subclasses = new Class[]{
			Calm_Creature.class,
			Burn.class,
			Blizzard.class,
			Fire_Ball.class,
	};
	
	public Spell(World area, Vector2 pos ){
		super(area,pos);
	}

}
