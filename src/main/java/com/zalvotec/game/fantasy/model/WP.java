/*
 * A plant that, once its destroying animation ends, switches itself to the destroyed state and
 * removes itself from its world, through a listener set up in the constructor.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.Smap;
import com.zalvotec.game.fantasy.common.runnables.Func1;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class WP extends Plant {

	public final static int FRAME_COLS = 4;
	public final static int FRAME_ROWS = 2;
	public final static float SPEED = 3f;



	public WP(World world, Vector2 vec) {
		super(world, vec);

		endAnimEventListeners = new Smap<>();
		endAnimEventListeners.add(State.DESTROYING, new Func1<Boolean, State>() {

			@Override
			public Boolean call(State param) {
				setState(State.DESTROYED);
				// The qualified WP.this reaches the plant and its world, since plain this here is
				// the listener.
				WP.this.world.removePlant(WP.this);
				return null;
			}
		});
	}



}
