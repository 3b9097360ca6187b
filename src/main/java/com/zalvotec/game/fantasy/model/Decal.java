/*
 * Defines Decal as a plain Thing subtype whose constructor passes the world and position straight
 * to Thing, plus a static table of Thing classes grouped under it.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.ability.Athletic;
import com.zalvotec.game.fantasy.model.ability.Calm;
import com.zalvotec.game.fantasy.model.ability.Frozen;
import com.zalvotec.game.fantasy.model.item.Spark;
import com.zalvotec.game.fantasy.model.item.Stardust;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.model.spell.Burn;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;
import com.zalvotec.game.fantasy.model.spell.Explosion;
import com.zalvotec.game.fantasy.model.spell.Fire;
import com.zalvotec.game.fantasy.model.spell.Fire_Ball;
import com.zalvotec.game.fantasy.model.spell.Level_Up;
import com.zalvotec.game.fantasy.model.spell.PhysicalDamage;
import com.zalvotec.game.fantasy.model.spell.Take_Item;

public class Decal extends Thing {
	
	/**
	 * Static list of Thing classes filed under Decal; it mixes spell, item and ability classes,
	 * and several of them also appear in the Item or Spell lists, so one class can belong to more
	 * than one table.
	 */
	public static final Class<? extends Thing>[] subclasses = new Class[]{
		Calm_Creature.class,
		Burn.class,
		Blizzard.class,
		Fire_Ball.class,
		Explosion.class,
		Level_Up.class,
		Take_Item.class,
		Spark.class,
		Fire.class,
		Stardust.class,
		PhysicalDamage.class,
		Calm.class,
		Frozen.class,
		Athletic.class,
	};

	public Decal(World area, Vector2 pos) {
		super(area, pos);
	}
}
