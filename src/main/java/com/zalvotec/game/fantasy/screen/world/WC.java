/*
 * Runs the world logic for each frame of the player's area. `update` applies the held navigation
 * keys to the player and detonates exploding items whose animation has finished, which chains into
 * other items and plants in line with the blast. It then removes dead NPCs, taken or destroyed
 * items and finished effects, applies effect hits, and advances every NPC, effect and moving
 * decal. Key state lives in the static `keys` map, which all instances share: `keyPressed` and
 * `keyReleased` write it and `processInput` reads it each frame. Taking an invincibility potion
 * starts a `java.util.Timer` that clears `world.invincibility` after 20 unpaused ticks.
 */
package com.zalvotec.game.fantasy.screen.world;

import com.badlogic.gdx.utils.Array;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.uidata.Settings;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Effect;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Plant;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.WP;
import com.zalvotec.game.fantasy.model.ability.Calm;
import com.zalvotec.game.fantasy.model.ability.Frozen;
import com.zalvotec.game.fantasy.model.item.ExplodingItem;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Invincibility_Potion;
import com.zalvotec.game.fantasy.model.item.MovingDecal;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;
import com.zalvotec.game.fantasy.model.spell.Explosion;
import com.zalvotec.game.fantasy.model.spell.Fire;
import com.zalvotec.game.fantasy.screen.WorldScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WC {

	/**
	 * Shared by every instance, and seeded with all four keys set to false below; `processInput`
	 * and `isWalking` unbox `keys.get(...)` directly, so a missing entry would throw
	 * `NullPointerException`.
	 */
	public static Map<Keys, Boolean> keys = new HashMap();
	public static boolean joy;
	public static boolean soundOn;

	public boolean hasKeyBoard = false;

	public float toX;

	public float toY;

	/**
	 * Read from the invincibility timer's thread to stop the countdown while the game is paused.
	 */
	public static boolean paused = false;

	public enum Keys{
		LEFT, RIGHT, UP, DOWN
	}


	static {
		keys.put(Keys.LEFT, false);
		keys.put(Keys.RIGHT, false);
		keys.put(Keys.UP, false);
		keys.put(Keys.DOWN, false);
	}

	/**
	 * Latched while LEFT or RIGHT is held in rotating-camera mode, so one press turns the player
	 * only once however many frames it lasts.
	 */
	boolean dirChanged = false;

	private Fantasy game;

	private WR renderer;

	private World world;

	public Human human;
	TimerTask task;
	Timer timer;
	/**
	 * Counts unpaused timer ticks; it is reset each time a new invincibility timer starts.
	 */
	int secondsElapsed;




	/**
	 * Needs `game.worldScreen.world` and its renderer already built and throws `Error` otherwise;
	 * it also resets the static `paused` flag so a new controller starts unpaused.
	 */
	public WC(Fantasy game){
		this.game = game;
		this.renderer = game.worldScreen.world.wr;
		if(renderer==null) {
			throw new Error();
		}
		this.world = game.worldScreen.world;
		if(world==null) {
			throw new Error();
		}
		this.human = world.player;

		paused = false;
		task = null;
		timer = null;
	}



	/**
	 * The timer is cancelled before `world` is nulled, because a tick that ran afterwards would
	 * dereference the null `world` on the timer thread.
	 */
	public void dispose(){
		clearTimer();
		this.human = null;
		this.world = null;
		game = null;
	}




	// grants invincibility for 20 unpaused seconds
	private void createInvincibilityTimer(){
		// Clearing first means a second potion restarts the 20-tick count instead of running two
		// timers at once.
		clearTimer();
		secondsElapsed = 0;
		world.invincibility = true;
		task = new TimerTask() {
			@Override
			public void run() {
				if(!paused){
					secondsElapsed++;
				}
				if(secondsElapsed >= 20) {
					world.invincibility = false;
					clearTimer();
				}
			}
		};

		timer = new Timer();
		// Ticks every 1000 ms on the Timer's own thread. secondsElapsed counts only unpaused ticks, so
		// pausing for 5 s makes invincibility end after about 25 s of wall time instead of 20.
		timer.schedule(task, 1, 1000);
	}

	/**
	 * Nulling `timer` makes later calls no-ops, which matters because the timer task itself calls
	 * this when the count ends.
	 */
	public void clearTimer(){
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}





	/**
	 * Bombs are resolved before the effect pass so that a blast created this frame hits in the
	 * same frame. On the last area (`areaID == Fantasy.totLevels`) with no NPCs left, the player
	 * is set to WON and stopped before `human.update` runs.
	 */
	public void update (float delta){
		processInput();
		checkBombsTimer(delta);
		removeDeadNpc();
		killNpcsAndHumanByEffects(delta);
		removeHiddenObjects();
		if(game.areaBase.areaID==Fantasy.totLevels&&world.npcs.size==0){
			human.setState(Thing.State.WON);
			human.setCurSpeed(0);
		}
		human.update(delta);
		for(Npc n: world.npcs){
			n.update(delta);
		}
		for(Effect d:world.effects){
			d.update(delta);
		}
		for(MovingDecal s:world.movingDecals){
			s.update(delta);
		}
		removeFinishedEffects();
	}



	/**
	 * `Invincibility_Potion` is matched by exact class, so a subclass would not start the timer.
	 * Destroyed items are dropped from `items` and `powers` unless they are a `Gate`, which stays
	 * in the list.
	 */
	private void removeHiddenObjects() {
		for (Thing o : world.items) {
			if(o.getState()==Thing.State.TAKEN) {
				if(o.getClass() == Invincibility_Potion.class){
					createInvincibilityTimer();
				}
				world.items.removeValue(o, true);
				world.powers.removeValue(o, true);
				o.dispose();
			}
			if(o.getState()==Thing.State.DESTROYED&&
				 o.getClass()!=Gate.class) {
				world.items.removeValue(o, true);
				world.powers.removeValue(o, true);
				o.dispose();
			}

		}
	}



	private void removeFinishedEffects() {
		for(Effect e:world.effects){
			if(e.getState()==Thing.State.ANIM_FINISHED){
				world.removeEffect(e);
			}
		}
	}


	/**
	 * Only NPCs already in the DEAD state leave the list; effect hits only set DYING, so removal
	 * happens in a later frame once the NPC has reached DEAD.
	 */
	private void removeDeadNpc() {
		for (Npc n : world.npcs) {
			if (n.getState() == Thing.State.DEAD) {
				world.npcs.removeValue(n, true);
				n.dispose();
				game.checkDiscovery(Npc.class, n.getClass());
			}
		}
	}


	/**
	 * Any positive `spellHealthDamage` sends the target straight to DYING, with no partial damage.
	 * A speed effect adds `Calm` when the data is `Calm_Creature`'s and `Frozen` otherwise, scaled
	 * by `delta`, so it builds up over each frame spent in range. Hits on the player lower the
	 * difficulty, while hits on NPCs award XP and raise it by the NPC's level multiplier.
	 */
	private void hitNpcByEffect(Npc n, Thing_Data td, float delta, boolean isPlayer) {

		if(td==null) {
			throw new Error("td="+td);
		}

		if(F.deb(n)){
			D.w("");
		}
		if(td.spellHealthDamage > 0){
			n.setState(Thing.State.DYING);
			if(isPlayer) {
				game.sett.adjustDifficulty(-0.002f);
			}
			else {
				world.player.addXP(F.getXpForDamagingHealth(n));
				game.sett.adjustDifficulty(F.getNpcLevelMult(n)*0.01f);
			}
		}
		if(td.spellSpeedFortify!=1){
			float oldSpeed = n.speed;
			Class c = td==Calm_Creature.getData() ? Calm.class : Frozen.class;
			n.addAbility(c, (float)(delta * F.getPercVal(Settings.difficulty, 15, 5)));
			if(isPlayer) {
				game.sett.adjustDifficulty(-0.001f);
			}
			else {
				world.player.addXP(F.getXpForDamagingSpeed(n,oldSpeed-n.speed));
				game.sett.adjustDifficulty(F.getNpcLevelMult(n)*0.01f/2);
			}
		}
		if(!isPlayer) {
			game.checkDiscoveryLater(Npc.class, n.getClass());
		}

	}

	/**
	 * For each effect, every NPC within `d.range` on the (z, x) plane that is not already DYING or
	 * DEAD is hit. The player is hit only when the effect `affectsPlayer`, it is in range, world
	 * invincibility is off and `flamePass` is false.
	 */
	private void killNpcsAndHumanByEffects(float delta) {
		Human human = world.player;
		for(Effect d:world.effects){
			for (Npc n : world.npcs) {
				if(
					 F.dist(n.base.z, n.base.x, d.base.z, d.base.x) <= d.range
					){
					if(n.getState()!=Thing.State.DYING&&n.getState()!=Thing.State.DEAD) {
						if(d.tData==null) {
							throw new Error("dob is null for class="+ d.getClass());
						}
						hitNpcByEffect(n, d.tData, delta, false);
					}
				}
			}
			if(d.affectsPlayer){
				if(F.dist(d.base.z, d.base.x, human.base.z, human.base.x) <= d.range && !world.invincibility && !human.flamePass){
					hitNpcByEffect(human, d.tData, delta, true);

				}
			}
		}
	}


	/**
	 * Ignores plants that are not `WP`. A plant whose data defines a DESTROYING animation plays
	 * it; otherwise it is disposed at once. Either way a Fire effect with Fire's `spellRange` is
	 * spawned at the plant.
	 */
	void killPlant(Plant b, boolean killsPlayer) {
		if(WP.class.isInstance(b)) {
			Thing_Data data = F.getData(b);
			if(data.states!=null&&data.states.get(Thing.State.DESTROYING)!=null) {
				b.setState(Thing.State.DESTROYING);
			}
			else {
				b.dispose();
			}

			Thing_Data dob = Fire.getData();
			world.putEffect(b.base.z, b.base.x, dob.spellRange, dob, killsPlayer);
		}
	}


	/**
	 * Only effects with `spellHealthDamage` of 200 or more destroy plants; weaker ones leave every
	 * plant untouched.
	 */
	private void killPlantsInRange(float x, float y, float d, Thing_Data dob, boolean killsPlayer) {
		boolean powerfull = (dob.spellHealthDamage >= 200);
		if(powerfull){
			for(Plant b:world.plants){
				if(F.dist(b.base.z, b.base.x, x, y)<=d){
					killPlant(b, killsPlayer);
				}
			}
		}
	}

	/**
	 * An item's ANIM_FINISHED state marks its fuse as done. It explodes with `Explosion` data at
	 * its own position and range, always affecting the player.
	 */
	private void checkBombsTimer(float delta) {
		for (ExplodingItem bomb : world.explodingItems) {
			if (bomb.getState() == Thing.State.ANIM_FINISHED) {
				Thing_Data dob = Explosion.getData();
				D.w("explodingItem.range="+bomb.range);
				putEffectAndDestroyPlantsAndExplodingItemsInRange(bomb.base.z, bomb.base.x, bomb.range, dob, true);
				world.explodingItems.removeValue(bomb, true);
				bomb.dispose();
			}
		}

	}


	/** related to plant bomb blowup
	 *
	 * @param x	- refers to map z coord
	 * @param y	- refers to map x coord
	 */
	public Effect putEffectAndDestroyPlantsAndExplodingItemsInRange(float x, float y, float d, Thing_Data dob, boolean affectsPlayer){
		// Returns the Effect that `world.putEffect` creates at the blast centre.
		explodeExplodingItemsInRange( x,  y,  d, dob, affectsPlayer);

		killPlantsInRange(x, y, d, dob, affectsPlayer);

		return world.putEffect(x, y, d, dob,affectsPlayer);
	}



	private void explodeExplodingItemsInRange(float x, float y, float d, Thing_Data dob, boolean affectsPlayer) {

		// detect exploding items in range of explosion
		Array<ExplodingItem> bombsToRemove = new Array();
		// Searches only a cross of exact grid positions. With the centre at (5,3) and d=2, it
		// matches items at z 3..7 on x=3 or at x 1..5 on z=5, while a diagonal item at (6,4) is
		// never chained.
		for(int i=0;i<=d;i++){
			for(ExplodingItem b:world.explodingItems){
				float x1 = b.base.z;
				float y1 = b.base.x;
				if(

					 x1 == (i+x)&&y1==y
						 ||
						 x1 == (x-i)&&y1==y
						 ||
						 x1 ==(x)&&y1==(i+y)
						 ||
						 x1 ==(x)&&y1==(y-i)
					){
					bombsToRemove.add(b);
				}
			}
		}

		// remove bombsToRemove that are behind blocking plants
		for(Plant b:world.plants){
			for(ExplodingItem bb:new Array<ExplodingItem>(bombsToRemove)){
				if(b.base.z == bb.base.z){
					if(b.base.x>bb.base.x &&b.base.x<y
						 ||
						 b.base.x<bb.base.x &&b.base.x>y){
						bombsToRemove.removeValue(bb, true);
					}
				}
				if(b.base.x == bb.base.x){
					if(b.base.z>bb.base.z &&b.base.z<x
						 ||
						 b.base.z<bb.base.z &&b.base.z>x){
						bombsToRemove.removeValue(bb, true);
					}
				}
			}

		}

		// set remaining bomb to be exploded
		for(ExplodingItem bb:bombsToRemove){
			// `checkBombsTimer` treats ANIM_FINISHED as a finished fuse, so these items explode on
			// its pass.
			bb.setState(Thing.State.ANIM_FINISHED);
		}
	}






	public void releaseNavigationKeys(){
		keyReleased(Keys.RIGHT);
		keyReleased(Keys.LEFT);
		keyReleased(Keys.DOWN);
		keyReleased(Keys.UP);
	}



	public boolean isWalking(){
		return keys.get(Keys.RIGHT) || keys.get(Keys.LEFT) || keys.get(Keys.DOWN) || keys.get(Keys.UP);
	}

	/**
	 * Only WALK is reset to IDLE, so other states such as DYING or WON are not overwritten.
	 */
	void stopHumanMovement(){
		human.setCurSpeed(0);
		if(human.getState()==Thing.State.WALK) {
			human.setState(Thing.State.IDLE);
		}
	}




	/**
	 * Called when a key is pressed
	 */
	public void keyPressed (Keys key) {
		// The first key press swaps the navigation pointer for the primary weapon pointer.
		keys.put(key, true);
		if(world.wr.ir.showNavigationPointer){
			world.wr.ir.showNavigationPointer=false;
			world.wr.ir.showPrimaryWeaponPointer=true;
		}
	}


	/**
	 * Called when a key is released
	 */
	public void keyReleased (Keys key) {
		keys.put(key, false);
	}



	/**
	 * Applies the pressed navigation keys to the player's movement
	 */
	public void processInput () {
		// With a rotating camera, UP walks along the current heading, LEFT or RIGHT turn by 90
		// degrees, and DOWN alone stops. With any other camera, the keys choose a fixed compass
		// angle. A dead player is stopped and faced to rotation 0.
		WR.CameraMode camMode = game.worldScreen.world.wr.camMode;
		if(!human.isDead()){
			if(F.isRotatingCam(camMode)) {
				double curDir = F.getPerpendicularAngle( human.lastWorldAngle);

				boolean btn3Pressed = (keys.get(Keys.UP)||keys.get(Keys.LEFT)||keys.get(Keys.RIGHT));
				if(btn3Pressed){
					if(keys.get(Keys.UP)){
						human.setState(Thing.State.WALK);
						human.setCurSpeed(human.speed);
					}
					else{
						stopHumanMovement();
					}

					// turn by 90 degrees once per press
					if(keys.get(Keys.LEFT)||keys.get(Keys.RIGHT)){
						if(!dirChanged){
							if(keys.get(Keys.LEFT)){
								curDir+=90;
							}
							if(keys.get(Keys.RIGHT)){
								curDir-=90;
							}
							curDir = F.mod(curDir, 360);
						}
						dirChanged = true;
						human.lastWorldAngle = (float) curDir;
						human.base.r = (float) curDir;
					}
					else{
						dirChanged = false;
					}
				}
				else{
					dirChanged = false;
					stopHumanMovement();
				}
			}
			else {
				// Later checks override earlier ones, so a diagonal pair wins. RIGHT+UP gives
				// 360-315=45, LEFT+UP 135, LEFT+DOWN 225 and RIGHT+DOWN 315, while LEFT+RIGHT
				// alone gives 0 because RIGHT is checked after LEFT.
				float newSpeed = human.speed;
				float newRot = human.base.r;
				if(keys.get(Keys.LEFT))
					newRot= 180f;
				if(keys.get(Keys.RIGHT))
					newRot= 0f;
				if(keys.get(Keys.UP))
					newRot= 90f;
				if(keys.get(Keys.DOWN))
					newRot= 270f;
				if(keys.get(Keys.RIGHT)&&keys.get(Keys.UP))
					newRot= 360f-315f;
				if(keys.get(Keys.LEFT)&&keys.get(Keys.UP))
					newRot= 360f-225f;
				if(keys.get(Keys.LEFT)&&keys.get(Keys.DOWN))
					newRot= 360f-135f;
				if(keys.get(Keys.RIGHT)&&keys.get(Keys.DOWN))
					newRot= 360f-45f;

				// Releasing every key is the only place `humanDirOnStrike` is cleared; while it is
				// set, the player stays stopped even with keys held.
				if(!keys.get(Keys.LEFT)&&!keys.get(Keys.RIGHT)
						&&!keys.get(Keys.UP)&&!keys.get(Keys.DOWN)) {
					newSpeed = 0;
					WorldScreen.humanDirOnStrike = null;
				}

				if(WorldScreen.humanDirOnStrike!=null) {
					newSpeed = 0;
				}

				if(newSpeed ==0) {
					if (human.curSpeed != newSpeed) {
						human.setCurSpeed(0);
						if (human.getState() == Thing.State.WALK) {
							human.setState(Thing.State.IDLE);
						}
					}
				}
				else {
					// `walkInDirection` is called only when the angle changes or the player is
					// standing, so a held key does not restart the walk every frame.
					if ((newRot != human.base.r || human.curSpeed == 0)&&WorldScreen.humanDirOnStrike==null) {
						WorldScreen.humanDirOnStrike = null;
						human.walkInDirection(newRot);
					}

				}

			}
			// Updated only while moving, so rotating-camera turns continue from the last heading
			// the player actually moved in.
			if(human.curSpeed>0){
				human.lastWorldAngle = human.base.r;
			}
		}
		else{
			human.setCurSpeed(0);
			human.base.r = 0;
		}
	}

}
