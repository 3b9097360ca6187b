/*
 * Defines a flat animated decal that moves each frame at curSpeed along base.r and stops once it
 * reaches a target cell. getData builds one shared Thing_Data on first call, with a 4 by 4 frame
 * grid and two animation states. update moves first and then compares the rounded position with
 * destination. Callers must set destination and rSign together, because rSign is read whenever
 * curSpeed is nonzero and destination is set.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Decal;
import com.zalvotec.game.fantasy.model.Thing;

public class MovingDecal extends Decal{
	/**
	 * Created on the first getData call and reused by every later call; it is public and
	 * non-final, so assigning it replaces the data for all callers.
	 */
	public static Thing_Data data;
	public static Thing_Data getData(){		
		if(data == null){
			data = new Thing_Data(MovingDecal.class);
			data.infoDescription = 
					"The "+data.infoName+" spell will calm creatures' souls. They will just lay down and do nothing, not event byte you anymore."; 
			
			data.spellSpeedFortify = 0f;
			data.strikeSpeed = 2f;
			data.updateItemInfo();
			data.setScale(1, 0.8f, 1.25);
			data.hasModel3D = false;
			data.isDecal = true;
			data.decalFramesX = 4;
			data.decalFramesY = 4;
			data.isSpell = true;
			data.speed = 1;
			
            data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
            data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));		
                        
		}
		return data;
	}
	
	public Vector2 destination = null; // target cell
	public Vector2 rSign = null; // direction sign

	public MovingDecal(World area, Vector2 pos) {
		super(area, pos);
	}
	
	public void update(float delta){
		// Move:
		if(curSpeed!=0){
			Vector2 dist = F.distToPos(curSpeed*delta, base.r);
			move(dist.x, dist.y);
		}
		// Stop if we are there:
		if(curSpeed!=0&&destination!=null){
			// The column comes from base.z and the row from base.x. Shifting half a cell against
			// rSign delays the match: with rSign.x = 1 and destination.x = 5, cx reaches 5 once
			// base.z hits 5.0 instead of 4.5.
			int cx = Math.round(base.z-rSign.x*0.5f); // offset by half a cell against the direction
			int cy = Math.round(base.x-rSign.y*0.5f);
			if(cx==destination.x&&cy==destination.y){
				// Clearing all three fields makes later updates skip both blocks until a new
				// target and speed are given.
				curSpeed = 0;
				destination = null;
				rSign = null;
			}
		}
	}
}
