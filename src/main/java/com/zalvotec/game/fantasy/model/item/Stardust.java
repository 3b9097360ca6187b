/*
 * A moving decal that, like Spark, reacts to position changes, but it puts a Blizzard effect when
 * it meets another of its kind. getData builds its data once, reading infoName from the Spark and
 * Blizzard data. The constructor's onPosChanged action does nothing until modelInitialised. It
 * then scans world.flames for another entry on the same posI cell. On the first match it puts the
 * Blizzard effect with Blizzard's spellRange, removes both from world.flames and disposes both.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.spell.Blizzard;

public class Stardust extends MovingDecal{	
	private static Thing_Data data;
	public static Thing_Data getData(){		
		if(data == null){
			data = new Thing_Data(Stardust.class);
			// Calls Spark.getData and Blizzard.getData inside this block, so the first call here
			// may also build their data.
			data.infoDescription = 
					"The "+data.infoName+" is an old "+Spark.getData().infoName+" that cooled down. It will go away from you if you touch it, " +
					"and will create a "+Blizzard.getData().infoName+" if collides with another "+data.infoName+"."; 
			
			data.spellSpeedFortify = 0f;
			data.strikeSpeed = 2f;
			data.updateItemInfo();
			data.setScale(1.6, 1, 1.25);
			data.hasModel3D = false;
			data.isDecal = true;
			data.decalFramesX = 6;
			data.decalFramesY = 6;
			data.isSpell = true;
			data.speed = 3;
			
            data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
            data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));		
		}
		return data;
	}
	
	public Stardust(World area, Vector2 pos) {
		super(area, pos);
		onPosChanged = new Action(){
            @Override
            public void call(){
            	if(modelInitialised){

        			// Create a blizzard in collision with another stardust:
        			for(Stardust f : world.flames){
        				// Skips itself, which always shares its own cell.
        				if(f==Stardust.this) continue;
        				if(f.posI.z==posI.z&&f.posI.x==posI.x){
        					// Passes true as the last argument, where Spark's effects pass false.
        					world.putEffect(posI.z, posI.x, Blizzard.getData().spellRange, Blizzard.getData(), true);
        					world.flames.removeValue(Stardust.this, true);
        					world.flames.removeValue(f, true);
        					f.dispose();
        					Stardust.this.dispose();
            				// Only the first matching pair is handled per position change.
            				break;
            			}
        			}
            	}
            }
        };
	}
}
