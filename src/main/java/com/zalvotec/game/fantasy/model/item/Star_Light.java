/*
 * A decal that drifts. update adds delta to movingTime until it reaches movingTimeMax; it then
 * resets the counter, draws a new interval with F.rnd(1.0, 5.0), adjusts curSpeed and curSpeedY
 * through F.rnd and F.crop, and turns base.r by an F.rnd amount. Every frame it shifts base.y by
 * curSpeedY*delta through F.crop with minY and maxY. It then calls MovingDecal.update for the
 * horizontal move and passes base.z and base.x through F.crop against World.nbMargin and the
 * AreaBase size.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;

import cymelor.AreaBase;

public class Star_Light extends MovingDecal {	
	private static Thing_Data data;
	public static Thing_Data getData(){		
		if(data == null){
			data = new Thing_Data(Star_Light.class);
			data.infoDescription = 
					"The "+data.infoName+" spell will calm creatures' souls. They will just lay down and do nothing, not event byte you anymore."; 
			
			data.spellSpeedFortify = 0f;
			data.strikeSpeed = 2f;
			data.updateItemInfo();
			data.setScale(2, 0.3f, 0.3f);
			data.hasModel3D = false;
			data.isDecal = true;
			data.decalFramesX = 6;
			data.decalFramesY = 6;
			data.isSpell = true;
			
			data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
			data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));		
		}
		return data;
	}
	
	/**
	 * Public and non-final, so changing them affects every Star_Light in the next update.
	 */
	public static float minY = 0.1f;
	public static float maxY = 2f;
	
	public Star_Light(World area, Vector2 pos) {
		super(area, pos);
	}
	
	float movingTime = 0f;
	/**
	 * Starts at 0, so the very first update takes the branch and sets movement values at once.
	 */
	float movingTimeMax = 0f;
	
	float curSpeedY = 0f;
	
	@Override
	public void update(float delta) {
		movingTime += delta;
		if(movingTime>=movingTimeMax){
			movingTime = 0;
			movingTimeMax = F.rnd(1.0, 5.0);
			curSpeed = 
					(float)F.crop(
							0.05f,
							curSpeed+F.rnd(-0.01, 0.01),
							0.1f); 
			
			curSpeedY = 
					(float)F.crop(
							-0.5,
							curSpeedY+F.rnd(-0.05, 0.05),
							0.5);
			
			setRotation(base.r+F.rnd(-10.0, 10.0));
		}
		base.y = 
				(float)F.crop(minY,base.y+curSpeedY*delta,maxY);
		
		// Placed between the vertical step and the horizontal bounds, so the z and x limits apply
		// to the position after this frame's move; destination stays null here, so only the move
		// part of the parent runs.
		super.update(delta);
		// base.z is bounded with AreaBase.width and base.x with AreaBase.height, the same z-column
		// and x-row pairing MovingDecal uses.
		base.z = (float)F.crop(World.nbMargin,base.z,World.nbMargin+AreaBase.width);
		base.x = (float)F.crop(World.nbMargin,base.x,World.nbMargin+AreaBase.height);
		
	}
}
