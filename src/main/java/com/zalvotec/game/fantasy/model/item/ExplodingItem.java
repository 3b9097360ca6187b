package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.screen.world.WC;

import java.util.Timer;
import java.util.TimerTask;

public class ExplodingItem extends Item {

	/**
	 * If true, a timer finishes the item on its own after a few seconds
	 */
	public boolean isAutoBoom = true;
	
	/**
	 * Effect range
	 */
	public float range;

	
	public ExplodingItem(World world, Vector2 vec) {
		this(world, vec, true, 1);
	}
	
	public ExplodingItem(World world, Vector2 vec, boolean auto, float range) {
		super(world, vec);
		
		this.range = range;
		this.isAutoBoom = auto;
		if (isAutoBoom) {
			createTimer();
		}
	}


	///////////// Timer ////////////////
	int secondsPassed;
    TimerTask task;
    Timer timer;

    /**
     * Creates a timer counting unpaused seconds; once more than 3 have passed
     * and the item is idle, its animation is finished
     */
    private void createTimer() {
            secondsPassed = 0;
    
            task = new TimerTask() {
                @Override
                public void run() {
                    if (!WC.paused) {
                            secondsPassed++;
                    }
                    
                    // A non-IDLE item keeps the timer running; it finishes at the first tick where
                    // it is IDLE and the count is past 3.
                    if (getState() == Thing.State.IDLE && secondsPassed > 3) {
	                        setState(Thing.State.ANIM_FINISHED);
	                        clearTimer();
                    }
                }
            };
            timer = new Timer();
            // First run after 1 ms, then every 1000 ms, on the Timer's own thread. Unpaused ticks
            // near 0, 1, 2 and 3 s give secondsPassed 4, so an idle item finishes about 3 s after
            // creation.
            timer.schedule(task, 1, 1000);
    }

    /**
     * Clears the timer
     */
    private void clearTimer() {
        timer.cancel();
        timer.purge();
        timer = null;
    }	

	/** A timer still running stops with its item. The timer's own thread may null the field meanwhile. */
	@Override
	public void dispose(boolean removeFromArea) {
		Timer running = timer;
		if (running != null) running.cancel();
		super.dispose(removeFromArea);
	}
	
}
