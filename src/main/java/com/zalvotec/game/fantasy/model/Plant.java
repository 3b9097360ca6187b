/*
 * Plant is a plain Thing subtype with a static list of five plant classes; the constructor just
 * forwards to Thing.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.tp.Bp0;
import com.zalvotec.game.fantasy.model.tp.Fl0;
import com.zalvotec.game.fantasy.model.wp.Gr0;
import com.zalvotec.game.fantasy.model.wp.Ms0;
import com.zalvotec.game.fantasy.model.wp.Ms2;

public class Plant extends Thing {
	/**
	 * Npc.isSeeingHuman treats each Plant in world.plants as blocking sight.
	 */
	public static final Class<? extends Thing>[] subclasses = new Class[]{
		Bp0.class,
		Fl0.class,
		Ms0.class,
		Ms2.class,
		Gr0.class,
	};

	public Plant(World area, Vector2 pos) {
		super(area,pos);
	}
}
