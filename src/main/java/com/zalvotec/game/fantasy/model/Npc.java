/*
 * Npc is the abstract base for creatures: it keeps item, spell and ability entries keyed by
 * Thing_Data, equips weapons, levels up through experience, and runs timed abilities with one
 * passive effect. Each update runs walk logic only in WALK state: decideIfChangeWalkDir checks
 * contact with the player first, then line of sight, then a two-second timeout before a random
 * turn. If no turn was made, the Npc moves, or turns again when the move vector is zero. onRender
 * counts ability timers down, and recalculateAbilities rebuilds speed from tData.speed and the
 * active abilities.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.graphics.g3d.utils.AnimationController.AnimationDesc;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController.AnimationListener;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Smap;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.item.Fire_Resistance_Potion;
import com.zalvotec.game.fantasy.model.item.Invincibility_Potion;
import com.zalvotec.game.fantasy.model.item.Speed_Potion;
import com.zalvotec.game.fantasy.model.item.Weapon;
import com.zalvotec.game.fantasy.model.npc.Ant;
import com.zalvotec.game.fantasy.model.npc.Bee;
import com.zalvotec.game.fantasy.model.npc.Fox;
import com.zalvotec.game.fantasy.model.npc.Frog;
import com.zalvotec.game.fantasy.model.npc.Grasshopper;
import com.zalvotec.game.fantasy.model.npc.Mouse;
import com.zalvotec.game.fantasy.model.npc.Rabbit;
import com.zalvotec.game.fantasy.model.npc.Wolf;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.model.spell.Burn;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;
import com.zalvotec.game.fantasy.model.spell.Fire_Ball;
import com.zalvotec.game.fantasy.model.spell.Level_Up;
import com.zalvotec.game.fantasy.screen.world.WC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Npc extends Thing{
	/**
	 * Concrete creature classes grouped under Npc; isSeeingHuman names Ant, Grasshopper and Rabbit
	 * by class so they never see the player.
	 */
	public static final Class<? extends Thing>[] subclasses = new Class[]{
		Ant.class,
		Grasshopper.class,
		Frog.class,
		Mouse.class,
		Rabbit.class,
		Fox.class,
		Wolf.class,
		Bee.class,
	};
	
	/**
	 * Used by canKillHuman: contact needs a centre distance under SIZE/2, which is 0.45 with the
	 * default.
	 */
	public static float SIZE = 0.9f;
	
	public HashMap<Thing_Data,InfoItem> items = new HashMap<Thing_Data,InfoItem>();
	public HashMap<Thing_Data,InfoItem> spells = new HashMap<Thing_Data,InfoItem>();
	public HashMap<Thing_Data,InfoItem> abilities = new HashMap<Thing_Data,InfoItem>();
	/**
	 * Groups the three maps by category; the initializer stores the same map objects, so changes
	 * to items, spells or abilities show through info too.
	 */
	public HashMap<InfoItem.I,Map<Thing_Data,InfoItem>> info = new HashMap<InfoItem.I,Map<Thing_Data,InfoItem>>();
	{
		info.put(InfoItem.I.Items, items);
		info.put(InfoItem.I.Spells, spells);
		info.put(InfoItem.I.Abilities, abilities);
	}
	
	/**
	 * Set by setActiveWeapon for the slot strings "rh" and "lh"; removeItemFromInventory resets rh
	 * to the Calm_Creature spell entry and lh to null when their item runs out.
	 */
	public InfoItem rh = null;
	public InfoItem lh = null;
	public InfoItem activeItem = null;
	public boolean dropping = false;
	public String name = null;
	public boolean player = false;
	public int lvl = 1;
	
	/**
	 * Seconds since the last direction change; decideIfChangeWalkDir makes a random turn once this
	 * passes 2.
	 */
	float changedDirElapsedTime = 0;

	public boolean flamePass = false;
	
	public Weapon activeWeapon;
	public Thing passiveEffect;

	/**
	 * Filled lazily by getMaxXp, where 0 or less means not yet computed; addXP reads the field
	 * directly, so it holds the threshold only after getMaxXp has run.
	 */
	int maxXp = 0;
	public int xp; 
	
	/**
	 * The DYING listener moves the state to DEAD when the dying animation loops, so the animation
	 * plays through before the state becomes DEAD; isDead already counts both states.
	 */
	public Npc(World area, Vector2 pos) {
		super(area,pos);
		animEventListeners = new Smap<AnimationListener>();
		midAnimEventListeners = new Smap<>();
		
		animEventListeners.put(State.DYING, new AnimationListener() {
			public void onLoop(AnimationDesc arg0) {
				setState(Thing.State.DEAD);
			}
			public void onEnd(AnimationDesc arg0) {
			}
		});
		setState(State.WALK);
	}
	
	/**
	 * Wall passing is stored in the flying flag, which getMoveDist and isObstacle receive.
	 */
	public void setWallPass(boolean can){
		flying = can;
	}

	public void setFlamePass(boolean can){
		flamePass = can;
	}

	public void addItemToInventory(Thing_Data td, int count) {
		addItemToInventory(td.cls, count);
	}
	/**
	 * Invincibility_Potion is ignored entirely. A Speed_Potion multiplies speed by 1.2 on each add
	 * (two give 1.44x), though recalculateAbilities later rebuilds speed from tData.speed and
	 * drops the boost. Fire_Resistance_Potion sets flamePass. The count is then added to the c
	 * field of the item entry, which getOrAddInfo creates when missing.
	 */
	public void addItemToInventory(Class<?> cls, int count) {
		if(cls != Invincibility_Potion.class){
			if(cls == Speed_Potion.class){
				this.speed *= 1.2f;
				
			}
			if(cls == Fire_Resistance_Potion.class){
				this.setFlamePass(true);
			}
			getOrAddInfo(items,F.getData(cls)).c+=count;
		}
	}

	/**
	 * True if the data has an entry in items or spells; abilities are not checked.
	 */
	public boolean has(Thing_Data obd){
		return items.get(obd) != null || spells.get(obd) != null;
	}

	public boolean hasItem(Thing_Data obd){
		InfoItem iItem = items.get(obd);
		if(iItem != null){
			return true;
		}
		return false;
	}
	public boolean hasSpell(Thing_Data obd){
		InfoItem iItem = spells.get(obd);
		if(iItem != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Once the entry's c falls to 0 or below, the entry is removed and each reference to it is
	 * cleared: rh falls back to the Calm_Creature spell entry (null if spells lacks it), lh
	 * becomes null and a matching active weapon is disposed. Removing data with no entry throws an
	 * Error.
	 */
	public void removeItemFromInventory(Thing_Data td, int count) {
		InfoItem iItem = items.get(td);
		if(iItem != null){
			iItem.c-=count;
			if(iItem.c <= 0){
				D.w("no items remained in inventory; changing to default spell");
				items.remove(td);
				if(rh != null && rh.data == td){
					rh = getSpell(Calm_Creature.getData());
				}
				if(lh != null && lh.data == td){
					lh = null;
				}
				if(activeWeapon != null && F.getData(activeWeapon) == td){
					activeWeapon.dispose();
					activeWeapon = null;
				}
			}
		}else {
			throw new Error("item not found in inventory");
		}
	}


	/**
	 * Inserts a new entry built with 0 and 0f when the key is missing, then returns the stored
	 * entry so callers can change it in place.
	 */
	public InfoItem getOrAddInfo(Map<Thing_Data,InfoItem> arr, Thing_Data obd){
		if(arr.get(obd) == null){
			arr.put(obd, new InfoItem(obd,0,0f));
		}
		return arr.get(obd);
	}
	

	public boolean isDead() {
		return getState() == State.DYING || getState() == State.DEAD;
	}

	/**
	 * Dead Npcs ignore the call. The same weapon class is wielded again, a different Weapon
	 * subclass is equipped into "rh", and anything else sheathes the current weapon. The state
	 * then becomes PICKUP when dropping, else the item's useAnim, else STRIKE.
	 */
	public void use(InfoItem ii, boolean drop){
		if(!isDead()){
			activeItem = ii;
			dropping = drop;
			if(activeWeapon != null && activeWeapon.getClass() == ii.data.cls){
				activeWeapon.setState(State.WIELDED);
			}else if(F.isSubclassOf(ii.data.cls,Weapon.class) ){
				setActiveWeapon("rh", ii);
			}else if(activeWeapon != null){
				activeWeapon.setState(State.SHEATHED);
			}
			
			if(drop){
				setState(State.PICKUP);
			}else if(ii != null && ii.data.useAnim != null){
				setState(ii.data.useAnim);
			}else{
				setState(State.STRIKE);
			}
		}
	}

	public InfoItem getItem(Thing_Data td){
		return items.get(td);
	}
	public InfoItem getSpell(Thing_Data td){
		return spells.get(td);
	}
	/**
	 * Looks the thing's class up in items; with no entry the lookup yields null and the other
	 * overload throws.
	 */
	public void setActiveWeapon(String iiType,Thing th){
		if(iiType == null) throw new Error();
		if(th == null) throw new Error();
		
		setActiveWeapon(iiType,getItem(F.getData(th.getClass())));
	}
	
	/**
	 * A slot string other than "lh" or "rh" still equips the weapon but stores it in neither
	 * field.
	 */
	public void setActiveWeapon(String iiType,InfoItem ii){
		if(iiType == null) throw new Error();
		if(ii == null) throw new Error();
		
		if(iiType.equals("lh")){
			lh = ii; 
		}
		if(iiType.equals("rh")){
			rh = ii; 
		}
		
		equipWeapon(ii,false,true);
		
	}

	/**
	 * Does nothing unless the entry's class is a Weapon subclass; then the previous weapon is
	 * disposed and a new one is created at the player's base position, not this Npc's.
	 */
	public void equipWeapon(InfoItem ii, boolean sheathed, boolean initModel) {
		if(ii != null && F.isSubclassOf(ii.data.cls,Weapon.class)){
			if(activeWeapon != null){
				activeWeapon.dispose();
			}
			
			activeWeapon = (Weapon) F.newThing(world,ii.data.cls,world.player.base.z,world.player.base.x,true);
			
			activeWeapon.setState(sheathed?State.SHEATHED:State.WIELDED);
			if(initModel){
				activeWeapon.initModel();
			}
		}
	}
	
	/**
	 * Contact with the player wins first: the player goes to DYING, this Npc stops in WON and
	 * difficulty drops by 0.2 divided by the Npc level multiplier. Otherwise it turns toward a
	 * player in sight that is not already straight ahead, or turns randomly after more than 2
	 * seconds without a turn. The return value tells update whether to skip moving this frame.
	 */
	public boolean decideIfChangeWalkDir(float delta){
		boolean dirChanged = false;
		if(canKillHuman()){
			world.player.setState(State.DYING);
			curSpeed = 0;
			setState(State.WON);
			world.game.sett.adjustDifficulty(-0.2f/F.getNpcLevelMult(this));
		}else{
			if(isSeeingHuman() && !goingTowards(world.player)){
				if(deb(this))
					D.w("isSeeingHuman: true");
				changedDirElapsedTime = 0;
				if(deb(this))
					D.w("r="+base.r);
				if(deb(this))
					D.w("area.human.r="+world.player.base.r);
				
				float newAngle = (float)F.getAngle(base.z, base.x, world.player.base.z, world.player.base.x);
				if(newAngle != base.r){
					dirChanged = true;
					walkInDirection(newAngle);
					
					if(deb(this))
						D.w("2 r="+base.r);
				}
			}else{
				changedDirElapsedTime += delta;
				if(changedDirElapsedTime > 2){
					if(changeToRandomDirection(false)){
						dirChanged = true;
					}
				}
			}
		}
		return dirChanged;
	}
	
	
	/**
	 * Only exact headings count: at 0 the target shares posI.x and has a larger z, at 90 it shares
	 * z and has a larger x, and 180 and 270 are the opposites.
	 */
	private boolean goingTowards(Thing dst){
		return
				base.r == 0   && posI.x == dst.posI.x && posI.z < dst.posI.z ||
				base.r == 180 && posI.x == dst.posI.x && posI.z > dst.posI.z ||
				base.r == 90  && posI.z == dst.posI.z && posI.x < dst.posI.x ||
				base.r == 270 && posI.z == dst.posI.z && posI.x > dst.posI.x;
	}

	public void update(float delta) {
		if(getState() == State.WALK){
			if(!decideIfChangeWalkDir(delta)){
				// A zero move vector triggers a random turn instead of a move; checkCur true means
				// keeping the current heading does not count as a change.
				Vector2 v = F.getMoveDist(world, base.z, base.x, curSpeed, base.r, flying, delta, this, true);
				if(v.x == 0 && v.y == 0){
					changeToRandomDirection(true);
				}else{
					move(v.x,v.y);
				}
			}
		}else{
			// Any state other than WALK stops the Npc by zeroing curSpeed.
			curSpeed = 0;
		}
	}
	
	/**
	 * Draws directions with F.extractRnd until the cell one unit away is not an obstacle or the
	 * list is empty, keeping the last draw. Direction 1 means base.x+1 and heading 90, 2 means
	 * base.x-1 and 270, 3 means base.z+1 and 0, 4 means base.z-1 and 180. With checkCur true,
	 * drawing the current heading leaves curSpeed 0 and returns false; with checkCur false the
	 * heading is applied and the turn timer reset.
	 */
	public boolean changeToRandomDirection(boolean checkCur){
		boolean dirChaged = false;
		
		boolean willCollide = true;
		int newDir = 1;
		ArrayList<Integer> availDirs = new ArrayList<Integer>();
		availDirs.add(1);
		availDirs.add(2);
		availDirs.add(3);
		availDirs.add(4);
		while(willCollide && availDirs.size() > 0){
			newDir = F.extractRnd(availDirs);
			float nx = base.z;
			float ny = base.x;
			if(newDir==1){
				ny++;
			}else if(newDir==2){
				ny--;
			}else if(newDir==3){
				nx++;
			}else if(newDir==4){
				nx--;
			}
			if(!F.isObstacle(world, nx, ny, flying,this)){	
				willCollide = false;
			}
		}
		
		curSpeed = 0;
		if(newDir==1 ){
			if(base.r != 90 || !checkCur){
				base.r = 90;
				curSpeed = speed;
				dirChaged = true;
			}
		}else if(newDir==2 ){
			if(base.r != 270 || !checkCur){
				base.r = 270;
				curSpeed = speed;
				dirChaged = true;
			}
		}else if(newDir==3 ){
			
			if(base.r != 0 || !checkCur){
				base.r = 0;
				curSpeed = speed;
				dirChaged = true;
			}
		}else if(newDir==4 ){
			
			if(base.r != 180 || !checkCur){
				base.r = 180;
				curSpeed = speed;
				dirChaged = true;
			}
		}
		if(dirChaged || !checkCur){
			changedDirElapsedTime = 0;
		}
		
		return dirChaged;
	}
	
	/**
	 * Compares the fractional part of base.z with offset, e.g. 3.25 gives 0.25, so an offset of
	 * 0.3 returns true.
	 */
	public boolean xDecimalsIsLowerThan(float offset){
		return base.z - ((int)base.z) < offset;
	}
	public boolean yDecimalsIsLowerThan(float offset){
		return base.x - ((int)base.x) < offset;
	}
	
	/**
	 * Sight works only along a shared row or column of integer positions, and a plant strictly
	 * between the two on that line blocks it. The plant loop runs even when the two are not
	 * aligned, and then it can only return false.
	 */
	protected boolean isSeeingHuman() {

		if(getClass() == Ant.class || 
				getClass() == Grasshopper.class || 
				getClass() == Rabbit.class){
			return false;
		}

		float pZ = world.player.posI.z;
		float pX = world.player.posI.x;
		
		float z = this.posI.z;
		float x = this.posI.x;

		boolean isSeeing = pZ == z || pX == x;
			// a plant between this npc and the player on the same row or column blocks the view
			for(Plant plant:world.plants){
				if(plant.posI.z == z){
					if((plant.posI.x > x && plant.posI.x < pX) ||
							(plant.posI.x < x && plant.posI.x > pX)){
						return false;
					}
				}
				if(plant.posI.x == x){
					if((plant.posI.z > z && plant.posI.z < pZ) ||
							(plant.posI.z < z && plant.posI.z > pZ)){
						return false;
					}
				}
			}
		return isSeeing;
	}
	
	/**
	 * Needs both a bounds overlap and a centre distance under SIZE/2: with SIZE 0.9, offsets of
	 * 0.3 and 0.3 give about 0.42 and count, while 0.4 and 0.3 give 0.5 and do not.
	 */
	protected boolean canKillHuman() {
		if(bounds.overlaps(world.player.bounds)){
			if(Math.sqrt(((world.player.base.z - base.z) * (world.player.base.z - base.z)) + ((world.player.base.x - base.x) * (world.player.base.x - base.x))) < SIZE/2f){
					return true;
			}
		}
		return false;
	}

	/**
	 * The threshold doubles per level: 500 at level 1, 1000 at level 2, 2000 at level 3.
	 */
	public int getMaxXp(){
		if(maxXp <= 0){
			maxXp = (int)(500 * Math.pow(2,lvl - 1));
		}
		return maxXp;
	}
	/**
	 * One call gains at most one level, and the surplus carries over unchecked: gaining 1600 at
	 * level 1 leaves 1100 at level 2, above the new 1000 threshold, until the next call. Levels 2,
	 * 3 and 4 grant Burn, Blizzard and Fire_Ball, and each level gain places a Level_Up effect at
	 * the player's position.
	 */
	public void addXP(int points) {
		this.xp += points;
		if(this.xp >= this.maxXp){
			this.xp-=this.maxXp;
			lvl++;
			
			this.maxXp = 0;
			getMaxXp();
			Class<?> newSpellCls = null;
			if(lvl == 2){
				newSpellCls = Burn.class;
			}
			if(lvl == 3){
				newSpellCls = Blizzard.class;
			}
			if(lvl == 4){
				newSpellCls = Fire_Ball.class;
			}
			if(newSpellCls != null){
				Thing_Data td = F.getData(newSpellCls);
				spells.put(td, new InfoItem(td,1,0f));
			}
			
			world.putEffect(world.player.base.z, world.player.base.x, 0.5f,Level_Up.getData(), false);
			
			if(newSpellCls != null){
				world.game.checkDiscoveryLater(Spell.class,newSpellCls);
			}
		}
	}

	/**
	 * Does nothing when no passive effect is set.
	 */
	public void cancelPassiveEffect() {
		if(passiveEffect != null){
			passiveEffect.dispose();
			passiveEffect = null;
		}
	}

	/**
	 * A new ability gets an entry holding the cooldown and triggers a speed recalculation; an
	 * existing one has the cooldown added to its t field. Either way its passive effect is shown.
	 */
	public void addAbility(Class<?> cls, float cooldown) {
		Thing_Data td = F.getData(cls); 
		InfoItem ii = abilities.get(td);
		if(ii == null){
			ii = new InfoItem(td,1,cooldown);
			abilities.put(td, ii);
			recalculateAbilities();
		}else{
			ii.t += cooldown;
		}
		setPassiveEffect(cls);
	}

	/**
	 * Replaces the effect only when the class differs; the new decal is scaled to base.b and
	 * raised to half of base.b.
	 */
	public void setPassiveEffect(Class<?> cls) {
		if(passiveEffect == null || passiveEffect.getClass() != cls){
			this.cancelPassiveEffect();
			float range = base.b/2f;
			Decal effect = (Decal)F.newThing(world, cls,base.z,base.x,true);
			effect.initModel();
			effect.setScale(range*2);
			effect.setPos(base.x, range,base.z);
			passiveEffect = effect;
		}
	}
	

	/**
	 * Skipped while dying or dead. Speed restarts from tData.speed times each ability's
	 * spellSpeedFortify, e.g. 2.0 with factors 0.5 and 1.5 gives 1.5. Zero speed forces IDLE;
	 * otherwise curSpeed is capped at the new speed and non-player Npcs return to WALK.
	 */
	public void recalculateAbilities(){
		if(base.s==State.DYING || base.s==State.DEAD){
			return;
		}
		float speed = this.tData.speed;
		for(Thing_Data td : abilities.keySet()){
			speed *= td.spellSpeedFortify;
		}
		this.speed = speed;	
		if(speed == 0){
			curSpeed = 0;
			this.setState(State.IDLE);
		}else{
			if(curSpeed > speed){
				this.setCurSpeed(speed);
			}
			if(this != world.player){
				this.setState(State.WALK);
				D.w("base.s="+base.s);
			}
		}
	}
	
	@Override
	public void onRender(float delta, boolean adjustDetail, boolean animate) {
		super.onRender(delta, adjustDetail, animate);
		if(!WC.paused){
			if(abilities.size()>0){
				// The loop walks a clone because expired entries are removed from abilities inside
				// it, which would throw ConcurrentModificationException on the live map. Any
				// expiry cancels the passive effect, whichever ability it belongs to.
				@SuppressWarnings("unchecked")
				HashMap<Thing_Data,InfoItem> abilitiesTmp = (HashMap<Thing_Data,InfoItem>) abilities.clone();
				for(Thing_Data td : abilitiesTmp.keySet()){
					InfoItem ii = abilities.get(td);
					ii.t -= delta;
					if(ii.t <= 0){
						abilities.remove(td);
						if(passiveEffect != null){
							cancelPassiveEffect();
						}
						recalculateAbilities();
					}
				}
			}
			
			// Keeps the passive effect following the Npc on each unpaused frame.
			if(passiveEffect != null){
				passiveEffect.setPos(base.z, base.x);
			}
			
		}
	}
	
}
