/*
 * A fast decal (speed 3) that reacts each time its position changes. The constructor installs an
 * onPosChanged action that first removes any grass on the spark's cell, resetting the obstacle map
 * there and putting a fire effect. It then looks for another spark in world.sparks on the same
 * cell. On a match it puts an explosion whose range is Explosive_Potion's spellRange, then takes
 * both sparks out of the list and disposes them.
 */
package com.zalvotec.game.fantasy.model.item;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.spell.Explosion;
import com.zalvotec.game.fantasy.model.spell.Fire;
import com.zalvotec.game.fantasy.model.wp.Gr0;

public class Spark extends MovingDecal{
	private static Thing_Data data;
	public static Thing_Data getData(){		
		if(data == null){
			data = new Thing_Data(Spark.class);
			data.infoDescription = 
					"The "+data.infoName+" is burning sun beam fallen on the ground. It will go away from you if you touch it, " +
					"and will explode if collides with another "+data.infoName+"."; 
			
			data.spellSpeedFortify = 0f;
			data.strikeSpeed = 2f;
			data.updateItemInfo();
			data.setScale(1, 0.8f, 1.25);
			data.hasModel3D = false;
			data.isDecal = true;
			data.decalFramesX = 4;
			data.decalFramesY = 4;
			data.isSpell = true;
			data.speed = 3;
			
            data.addState(Thing.State.ANIM_FINISHED, new DState(Thing.State.ANIM_FINISHED, null));
            data.addState(Thing.State.ANIMATING, new DState(Thing.State.ANIMATING, null));		
		}
		return data;
	}
	
	public Spark(World area, Vector2 pos) {
		super(area, pos);
		onPosChanged = new Action(){
            @Override
            public void call(){
            	// Until modelInitialised is true, a position change neither burns grass nor
            	// explodes.
            	if(modelInitialised){
            		// Destroy grass: 
        			for(Gr0 grass : world.grass){
        				// Cells match on posI.z and posI.x, while obstaclesMap is indexed with x
        				// first and z second.
        				if(grass.posI.z==posI.z&&grass.posI.x==posI.x){
        					world.obstaclesMap[(int)posI.x][(int)posI.z] = World.Obstacle.NONE;
        					grass.dispose();
        					world.grass.removeValue(grass, true);
        					world.putEffect(posI.z, posI.x, 0.7f, Fire.getData(), false);
        				}
        			}
        			// Explode in collision with another spark:
        			for(Spark f : world.sparks){
        				// Skips itself, since it always shares its own cell and would otherwise
        				// always match.
        				if(f==Spark.this) continue;
        				if(f.posI.z==posI.z&&f.posI.x==posI.x){
        					world.game.worldScreen.wc.putEffectAndDestroyPlantsAndExplodingItemsInRange(
            						posI.z, posI.x, Explosive_Potion.getData().spellRange, 
            						Explosion.getData(), false);
        					world.sparks.removeValue(Spark.this, true);
        					world.sparks.removeValue(f, true);
        					f.dispose();
        					Spark.this.dispose();
            				// Leaves after the first pair, so one position change gives at most
            				// one explosion.
            				break;
            			}
        			}
            	}
            }
        };
	}
}
