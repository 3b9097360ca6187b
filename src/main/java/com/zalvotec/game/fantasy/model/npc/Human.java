/*
 * Defines the human the player controls, an Npc that walks across the area grid, picks up, drops,
 * drinks and strikes with items, and leaves the area through gates. The constructor registers
 * callbacks for the one-shot PICKUP, DRINK and STRIKE animations: the mid-animation callback does
 * the action, and the loop callback returns the human to walking or idle. Each update moves the
 * human, then checkIfReachedAnyItem compares its grid cell with the world's items and gate fronts.
 * reachedItems and reachedGatesFront hold what the human currently stands on, so each arrival
 * fires only once until the human steps off. getData lazily builds one Thing_Data shared by every
 * Human.
 */
package com.zalvotec.game.fantasy.model.npc;

import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Point;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Func1;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.CinematicPos;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Effect;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.ExplodingItem;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Invincibility_Potion;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.item.MovingDecal;
import com.zalvotec.game.fantasy.model.item.Potion;
import com.zalvotec.game.fantasy.model.item.Spark;
import com.zalvotec.game.fantasy.model.item.Star;
import com.zalvotec.game.fantasy.model.item.Stardust;
import com.zalvotec.game.fantasy.model.item.Weapon;
import com.zalvotec.game.fantasy.model.spell.PhysicalDamage;
import com.zalvotec.game.fantasy.model.spell.Take_Item;
import com.zalvotec.game.fantasy.screen.WorldScreen;
import com.zalvotec.game.fantasy.screen.world.WC;

import cymelor.AreaBase;

import java.util.ArrayList;

public class Human extends Npc {

	public static final float WIDTH = 1f;
	public static final float HEIGHT = 1f;
	public static final float SIZE = 1f;
	public static final float ANIMATIONSPEED = 3f;
	

	/**
	 * Built on the first getData call and reused by every Human after that.
	 */
	private static Thing_Data data;

	

	Circle boundss = new Circle(1, 1, 1);
	boolean doubleDirection;
	public float lastWorldAngle = 0;
	/**
	 * Things on the human's current cell that were already handled; an entry is removed once the
	 * human's cell no longer matches it, so stepping back onto the thing triggers it again.
	 */
	ArrayList<Thing> reachedItems = new ArrayList<Thing>();
	/**
	 * Gate-front points the human currently stands on, kept in step with world.gatesFront the same
	 * way reachedItems is.
	 */
	ArrayList<Point> reachedGatesFront = new ArrayList<Point>();
	public boolean isInsideBomb = false;
	/**
	 * Last non-null step taken in updatePos; reachedItem uses its angle to choose which way to
	 * push sparks.
	 */
	Vector2 lastMoveDist = new Vector2();

	
	public Human(World area, Vector2 position) {
		super(area, position);
		
		// A new human starts standing still until input gives it a speed.
		curSpeed = 0;
		
		// These animations play only once: when they first loop, the human goes back to walking if
		// a direction is still held, and otherwise to idle.
		animEventListeners.put(Thing.State.PICKUP, new AnimationController.AnimationListener() {
			@Override public void onLoop(AnimationController.AnimationDesc animation) { restoreWalking(); }
			@Override public void onEnd(AnimationController.AnimationDesc animation) { }
		});
		animEventListeners.put(Thing.State.DRINK, new AnimationController.AnimationListener() {
			@Override public void onLoop(AnimationController.AnimationDesc animation) { restoreWalking(); }
			@Override public void onEnd(AnimationController.AnimationDesc animation) { }
		});
		animEventListeners.put(Thing.State.STRIKE, new AnimationController.AnimationListener() {
			@Override public void onLoop(AnimationController.AnimationDesc animation) { restoreWalking(); }
			@Override public void onEnd(AnimationController.AnimationDesc animation) { }
		});
		// Runs partway through the PICKUP animation and drops the active item, but only if it is
		// an Item and the inventory holds one.
		midAnimEventListeners.put(Thing.State.PICKUP, new Func1<Boolean, Thing.State>() {
			@Override public Boolean call(State v) {
				
				//If drop
				if (F.isSubclassOf(activeItem.data.cls, Item.class) && has(activeItem.data)) {
					// An exploding item is placed on the player's rounded cell, and it leaves the
					// inventory only if placement returned a non-null result. Otherwise the item
					// stays and a warning is logged.
					if (!dropping && F.isSubclassOf(activeItem.data.cls, ExplodingItem.class)) {
						if (area.putExplodingItem(activeItem.data, Math.round(area.player.base.z), Math.round(area.player.base.x), true) != null) {
							area.game.worldScreen.world.wr.playPutingBombSound();
							removeItemFromInventory(activeItem.data, 1);
						}
						else
							D.w("ERROR: exploding item was not put!");
					}
					else {
						// Spawns a fresh copy on this human's rounded cell. For example, base z
						// 3.4 and x 7.6 put it on cell (3, 8).
						Item item = (Item)F.newThing(world, activeItem.data.cls, Math.round(base.z), Math.round(base.x), true);
						item.setRotation(F.rnd(360));
						item.initModel();
						world.items.add(item);
						// Marked as reached so that the next checkIfReachedAnyItem does not pick
						// the dropped item straight back up from the cell the human is standing
						// on.
						reachedItems.add(item);
						removeItemFromInventory(activeItem.data, 1);
					}
				}
				return null; 
			}
		});
		// Drinking uses up one of the active item and grants its generated ability for its
		// duration.
		midAnimEventListeners.put(Thing.State.DRINK, new Func1<Boolean, Thing.State>() {
			@Override public Boolean call(State v) { 
				D.w("");
				removeItemFromInventory(activeItem.data, 1);
				addAbility(activeItem.data.abilityGenerated, activeItem.data.abilityDuration);
				return null; 
			}
		});
		// Partway through the strike, puts an effect a short way in front of the player and sends
		// it moving at the active item's speed.
		midAnimEventListeners.put(Thing.State.STRIKE, new Func1<Boolean, Thing.State>() {
			@Override public Boolean call(State v) { 
				WorldScreen.humanDirOnStrike = null;
				if (activeItem != null) {
					Thing_Data td = activeItem.data;
					// Any active item whose class is not an Effect strikes with PhysicalDamage
					// data instead.
					if (!F.isSubclassOf(td.cls, Effect.class))
						td = PhysicalDamage.getData();
				
					
					//Move the effect origin in front of the player, along its facing direction
					float x = area.player.base.z;
					float y = area.player.base.x;
					// The offset is spellRange plus 0.1 for physical damage, or plus 0.5
					// otherwise. Each 90-degree band of the facing angle picks one axis and sign.
					// For example, with angle 100 and spellRange 1 on a physical strike, y grows
					// by 1.1.
					float dist = td.cls == PhysicalDamage.class ? 0.1f : 0.5f;
					float radius = dist + activeItem.data.spellRange;
					double angle = F.mod(area.player.base.r, 360);
					if (angle < 90)
						x += radius;
					else if (angle < 180)
						y += radius;
					else if (angle < 270)
						x -= radius;
					else
						y -= radius;
					
					// The range always comes from the active item's spellRange, even when td was
					// switched to PhysicalDamage.
					Effect effect = area.game.worldScreen.wc.putEffectAndDestroyPlantsAndExplodingItemsInRange(x, y, activeItem.data.spellRange, td, false);
					effect.base.r = (float)angle;
					if (td.cls == PhysicalDamage.class)
						effect.setPos(effect.base.x, 0.7f, effect.base.z);
					effect.setCurSpeed(activeItem.data.speed);
				}
				return null; 
			}
		});
	}
	
	/**
	 * Throws an Error if the humanoid animation set is not loaded. The PICKUP, STRIKE and DRINK
	 * states added here are the ones the constructor's listeners are keyed on.
	 */
	public static Thing_Data getData() {
		if (data == null) {
			DAnim3D d = Fantasy.sa_animations.get("anim_humanoid");
			if (d == null)
				throw new Error("anim_humanoid is null");


			data = new Thing_Data(Human.class);
			data.infoDescription = "The " + data.infoName + " is not from the Fantasy land.";
			data.setScale(0.035f, 1.3d, 1.3d);
			data.speed = 3f;

			data.addState(Thing.State.IDLE, new DState(Thing.State.IDLE, d));
			data.addState(Thing.State.WALK, new DState(Thing.State.WALK, d));
			data.addState(Thing.State.DYING, new DState(Thing.State.DYING, d));
			data.addState(Thing.State.WON, new DState(Thing.State.WON, d));

			//pickable
			data.addState(Thing.State.PICKUP, new DState(Thing.State.PICKUP, d));
			data.addState(Thing.State.STRIKE, new DState(Thing.State.STRIKE, d));
			data.addState(Thing.State.DRINK, new DState(Thing.State.DRINK, d));

			
			String dataDir = "data/" + F.getPPurl(Human.class) + "/";
	
		}
		return data;
	}
	

	/**
	 * Also clears WorldScreen.humanDirOnStrike, which the STRIKE callback clears as well.
	 */
	protected void restoreWalking() {
		WC wc = world.game.worldScreen.wc;
		WorldScreen.humanDirOnStrike = null;
		if (wc.isWalking())
			wc.processInput();
		else
			setState(Thing.State.IDLE);
	}
	
	@Override
	public void update(float delta) {
		// A dead human, or one that has won, no longer moves or picks things up.
		if (!isDead() && getState() != Thing.State.WON) {
			updatePos(delta);
			checkIfReachedAnyItem();
		}
	}

	/**
	 * Ends the stage by setting WON. An unvisited neighbour more than one ID above the current
	 * area first pauses the game and asks. For example, from area 2, area 4 unvisited asks, while
	 * area 3 finishes at once.
	 */
	private void reachedNbArea(AreaBase nbAd) {
		//If the player tries to skip ahead to an unvisited higher area
		if (!nbAd.visited && nbAd.areaID > world.areaID + 1) {
			D.w("PAUSE STAGE AND SHOW CONFIRM");
			
			WC.paused = true;
			setState(Thing.State.IDLE);
			curSpeed = 0;
			// The first choice finishes the stage anyway. The second opens the map screen without
			// setting WON.
			F.showDialog(world.game,
					"This is a higher level! The next level is marked on the map.\n" +
					"This area is crawling with dangerous creatures!\n" +
					"I should go where is marked on the map!",
					"I like it dificult", new Action() {
				@Override
				public void call() {
					D.w("FIN STAGE BY CONFIRMATION");
					setState(Thing.State.WON);
					curSpeed = 0;
				}
			}, "Ok, show me next level first", new Action() {
				@Override public void call() { D.i("");
					world.game.showMapScreen();
				}
			}, "beware_of_creatures");
		}
		else {
			D.w("FIN STAGE");
			setState(Thing.State.WON);
			curSpeed = 0;
		}

		
	}

	/**
	 * Only called for opened gates. The neighbour area is looked up from the gate's position less
	 * World.nbMargin.
	 */
	private void reachedGate(final Gate gate) {
		if (gate.base.s == Thing.State.OPENED)
		{
			world.game.worldScreen.wc.releaseNavigationKeys();

			AreaBase nbAd = F.getNbArea(world.game, gate.base.z - World.nbMargin, gate.base.x - World.nbMargin, true);
			reachedNbArea(nbAd);
		}
		else //Player should not be able to move into a closed gate cell
			throw new Error("Should never get here. Player showld NOT be allowed to move into a closed gate cell");
	}
	
	/**
	 * Warns only when the gate is not open, the level is 1 and the current area is not completed.
	 * In every other case, stepping in front of a gate does nothing.
	 */
	private void reachedGateFront(Gate gate) {
		//If current area not complete then show warning that player needs a key to leave the area (open the gates)
		if (gate.base.s != Thing.State.OPENED && world.game.gameBase.curLevel == 1 && !world.game.areaBase.completed) {
			D.w("PAUSE STAGE AND SHOW ALERT");
			world.game.worldScreen.wc.releaseNavigationKeys();
			WC.paused = true;
			setState(Thing.State.IDLE);
			curSpeed = 0;
			F.showMsg(world.game, "You must find the key to open the gates\nand leave this area", "Close", new Action() {
				@Override
				public void call() {
					D.i("");
					world.game.worldScreen.resumeGame();
				}
			}, Key.getData().icon);
		}
	}

	/**
	 * Pauses the game, opens the gates, plays a two-second camera move toward the next area's
	 * door, and then shows a message whose Close button stops the cinematic and resumes play.
	 */
	private void reachedKey() {
		final WorldScreen worldScreen = world.game.worldScreen;
		worldScreen.wc.releaseNavigationKeys();
		worldScreen.pauseGame(false);
			
		//Open all gates
		for (Gate door : world.gates) {
			// Every gate cell becomes passable in the obstacle map, including gates outside the
			// area bounds, whose state is left unchanged.
			world.obstaclesMap[(int)door.posI.x][(int)door.posI.z] = World.Obstacle.NONE_OPENED_GATE;
	        if (F.inside(0, door.base.z - World.nbMargin, AreaBase.width) && F.inside(0, door.base.x - World.nbMargin, AreaBase.height)) {
	        	// The next area's door animates OPENING, while the other in-bounds gates switch
	        	// straight to OPENED.
	        	door.setState(door == world.nextAreaDoor ? Thing.State.OPENING : Thing.State.OPENED);
	        }
		}
		
		CinematicPos endPos = F.getCinematicPos(world.nextAreaDoor, new Vector3(1f, -1, 1), 1.5f, true);
		// Starts at the end position's framing but from distance 4.
		CinematicPos startPos = new CinematicPos(endPos);
		startPos.distance = 4;
		float time = 2;
		
		worldScreen.world.wr.startCinematic(startPos, endPos, time, 0.1f, new Action() { @Override public void call() {
			F.showMsg(world.game, "You can now leave this area!\nThis gate is marked on the map.", "Close", new Action() { @Override public void call() {
				worldScreen.world.wr.stopCinematic();
				worldScreen.resumeGame();
			}}, "can_leave_area");
		}}, 1);
	}
	
	/**
	 * Handles the human arriving on a thing's cell: gates lead to the next area, sparks and
	 * stardust get pushed away, and other things are collected.
	 */
	private void reachedItem(final Thing th) {
		if (th instanceof Gate) {
			reachedGate((Gate)th);
		}
		
		//Sparks get pushed away
		else if (th instanceof Spark || th instanceof Stardust) {
			MovingDecal spark = ((MovingDecal)th);
			int sx = Math.round(spark.base.z), sy = Math.round(spark.base.x);
			
			// Candidate offsets of 0, 90 and 270 degrees from the last move direction; 180 is
			// never tried, so a spark is not pushed back toward the player. The loop stops when a
			// free point is found or the list runs out.
			ArrayList<Float> angles = F.newArray(new Float[]{0f, 90f, 270f});
			Vector2 dst;
			float playerAngle = (float)F.getAngle(lastMoveDist.x, lastMoveDist.y);
			float angle;
			do {
				angle = playerAngle + F.extractRnd(angles);
				dst = F.getLastFreePoint(world, sx, sy, angle, 4);
			}
			while (angles.size() > 0 && dst == null);
			
			// If no direction gave a free point, the spark stays where it is.
			if (dst != null) {
				spark.curSpeed = spark.speed;
				spark.destination = dst;
				spark.base.r = angle;
				spark.rSign = F.sign2(angle);
			}
		}
		else {
			// A Star gives one XP; a Key and an Invincibility_Potion (which WC turns into a timer)
			// are never stored. Every other item is added to the inventory and equipped in "lh".
			if (th instanceof Star)
				addXP(1);
			else if (!(th instanceof Key) && !(th instanceof Invincibility_Potion)) {
				addItemToInventory(th.getClass(), 1);
				setActiveWeapon("lh", th);
			}
	
			// The thing is marked TAKEN, and the take-item effect disposes of itself when its
			// animation ends.
			th.setState(Thing.State.TAKEN);
			final Effect effect = world.putEffect(th.base.z, th.base.x, 0.7f, Take_Item.getData(), false);
			effect.doOnEndAnim(new Func1<Boolean, Thing.State>() { @Override public Boolean call(State state) {
				effect.dispose();
				return null;
			}});
	
			if (th instanceof Key) { 
				// reachedKey runs 0.3 seconds later on a libGDX Timer task.
				Timer.schedule(new Timer.Task() { public void run() { reachedKey(); }}, 0.3f);
			}
		}
	
		if (!(th instanceof Gate)) {
			// Reports the thing for discovery under a category; exploding items are grouped with
			// weapons.
			world.game.checkDiscoveryLater(
				th instanceof Weapon ? Weapon.class :
				th instanceof Potion ? Potion.class :
				th instanceof ExplodingItem ? Weapon.class : 
				Item.class, th.getClass());
		}
	
	}
	
	/**
	 * Called every update. The obstacle map is indexed by posI.x and then posI.z, and on
	 * indestructible cells no item or gate front is checked.
	 */
	private void checkIfReachedAnyItem() {
		int obst = world.obstaclesMap[(int)posI.x][(int)posI.z];
		//No item or gate pickup on these cell types
		if (obst == World.Obstacle.INDISTRUCTIBLE || obst == World.Obstacle.INDISTRUCTIBLE_OUTSIDE_CONTINENT)
			return;
		
		//Items
		for (Thing item : world.items) {
			if (item.posI.z == posI.z && item.posI.x == posI.x) {
				if (reachedItems.indexOf(item) == -1) {
					reachedItems.add(item);
					reachedItem(item);
				}
			}
			else {
				if (reachedItems.indexOf(item) > -1) {
					reachedItems.remove(item);
				}
			}
		}
		
		//Gates front
		Point gateFront;
		// Index i of gatesFront matches index i of world.gates. A point's x is compared with
		// posI.z and its y with posI.x.
		for (int i = 0; i < world.gatesFront.size; i++) {
			gateFront = world.gatesFront.get(i);
			if (gateFront == null)
				continue;
			
			if (gateFront.x == posI.z && gateFront.y == posI.x) {
				if (reachedGatesFront.indexOf(gateFront) == -1) {
					reachedGatesFront.add(gateFront);
					reachedGateFront(world.gates.get(i));
				}
			}
			else {
				if (reachedGatesFront.indexOf(gateFront) > -1) {
					reachedGatesFront.remove(gateFront);
				}
			}
		}
	}
	
	


	/**
	 * Moves the human only while curSpeed is non-zero.
	 */
	private void updatePos(float delta) {
		if (curSpeed != 0) {
			// A null move distance leaves the human in place for this frame.
			// lastMoveDist keeps the last real move, which reachedItem reads for the push direction.
			Vector2 moveDist = F.getMoveDist(world, base.z, base.x, curSpeed, base.r, flying, delta, this, false);
			if (moveDist != null) {
				lastMoveDist = moveDist;
				move(lastMoveDist.x, lastMoveDist.y);
			}
		}
	}

	@Override public void setState(State state) {
		// The death cinematic starts only on the change into DYING, so repeated DYING calls do not
		// restart it.
		if (base.s != state && state == State.DYING) {
			world.game.worldScreen.world.wr.startCinematic(
				null,
				F.getCinematicPos(this, new Vector3(1f, -5, 1), 1f, true), 7, 1);
		}
		
		super.setState(state);
	}
	
	

	
}
