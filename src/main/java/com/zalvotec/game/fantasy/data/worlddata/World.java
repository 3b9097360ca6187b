/*
 * Builds and holds the live map of one area: an obstacle grid with a margin of `nbMargin` cells on
 * each side, plus typed lists of the things placed on it. When `initGame` is set, the constructor
 * first fills the grid. It then creates the current area's objects through `createObject` and
 * pulls in the margin strips of up to eight neighbouring areas through `loadNb`. After that it
 * derives the gate data. `updateAreasData` reverses the loading: `saveNb` writes world objects
 * back into each area's stored object list, in memory only. `dispose` releases objects and the
 * renderer `wr`, after which `getWr` throws.
 */
package com.zalvotec.game.fantasy.data.worlddata;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Point;
import com.zalvotec.game.fantasy.common.Rect;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.model.Effect;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Plant;
import com.zalvotec.game.fantasy.model.TP;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.WP;
import com.zalvotec.game.fantasy.model.ability.Ability;
import com.zalvotec.game.fantasy.model.item.Detonator;
import com.zalvotec.game.fantasy.model.item.ExplodingItem;
import com.zalvotec.game.fantasy.model.item.Fire_Resistance_Potion;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.item.MovingDecal;
import com.zalvotec.game.fantasy.model.item.Spark;
import com.zalvotec.game.fantasy.model.item.Star_Light;
import com.zalvotec.game.fantasy.model.item.Stardust;
import com.zalvotec.game.fantasy.model.npc.Ant;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;
import com.zalvotec.game.fantasy.model.wp.Gr0;

import cymelor.AreaBase;
import cymelor.ThingBase;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class World {
	public Fantasy game;
	
	private Preferences prefs;
	
	/**
	 * Nothing in this class adds to this list. It is read by `saveNb` and `getObjectsNum` and
	 * emptied by `disposeAllObjects` and `dispose`.
	 */
	public ArrayList<Thing> objects = new ArrayList<Thing>();

	/////////////////////  COMMON DATA //////////////////
	public int[][] obstaclesMap;

	/**
	 * Codes stored in `obstaclesMap`. Here `TP` cells get `INDISTRUCTIBLE`, `WP` cells
	 * `DISTRUCTIBLE`, `Gr0` cells `NONE_SLOWER`, gates one of the two gate codes, neighbour strips
	 * `NONE_OTHER_AREA`, and margin cells with no neighbour keep
	 * `INDISTRUCTIBLE_OUTSIDE_CONTINENT`.
	 */
	public final static class Obstacle {
		public final static int NONE = 0;  //non ostacolo
		public final static int INDISTRUCTIBLE = 1;
		public final static int DISTRUCTIBLE = 2;
		public final static int NONE_SLOWER = 3;
		public final static int INDISTRUCTIBLE_CLOSED_GATE = 4;
		public final static int NONE_OPENED_GATE = 5;
		public final static int NONE_GATE_BACK = 6;
		public final static int NONE_OTHER_AREA = 8;
		public final static int INDISTRUCTIBLE_OUTSIDE_CONTINENT=9;
	}
	
	public boolean invincibility = false;

	public int areaID = 1;
	public boolean completed = false;;
	
	/**
	 * Width in cells of the strip around the area that is taken from each neighbour; it sizes
	 * `obstaclesMap`, `visRect`, `worldWidth` and `worldHeight`.
	 */
	public static int nbMargin = 6;
	public static int nbMarginX2 = nbMargin * 2;
	
	public Gate nextAreaDoor = null;
	
	/** npc specific */
	public Array<Npc> npcs = new Array<Npc>();
	
	public Array<ExplodingItem> explodingItems = new Array<ExplodingItem>();
	
	public Array<Effect> effects = new Array<Effect>();
	
	public Array<Thing> items = new Array<Thing>();
	
	/** sarebbero keys */
	public Array<Thing> powers = new Array<Thing>();
	
	
	public Array<Plant> plants = new Array<Plant>();
	public Array<Gr0> grass = new Array<Gr0>();
	public Array<Spark> sparks = new Array<Spark>();
	public Array<Stardust> flames = new Array<Stardust>();
	public Array<MovingDecal> movingDecals = new Array<MovingDecal>();
	public Array<Gate> gates = new Array<Gate>();
	/**
	 * Kept parallel to `gates`: entry k belongs to `gates.get(k)`, and it is null when that gate
	 * has no neighbour area, so indices stay aligned.
	 */
	public Array<Point> gatesFront = new Array<Point>();
	

	/** lo trova dopo aver caricato l'area... */
	public Human player;

	String powerName;

	/**
	 * Everything the world holds, in current-area coordinates. With width W, columns run from -6
	 * to W+5, which is the area plus both margins.
	 */
	Rect visRect = new Rect(-nbMargin, -nbMargin, (AreaBase.width-1)+nbMargin, (AreaBase.height-1)+nbMargin);
	/**
	 * Grid size in cells, equal to the dimensions of `obstaclesMap`: area size plus a margin on
	 * each side.
	 */
	public int worldWidth = AreaBase.width+(nbMargin*2);
	public int worldHeight = (AreaBase.height+(nbMargin*2));

	/** renderer */
	public WR wr;
	
	/** punto cui vende puntata la telecamera */
	public Thing camTarget;
	
	/** in sessione di gioco iniziale */
	public boolean initGame = false;
	

	public Point mapPos;

	/**
	 * Set by `createObject` when any `Key` is created, including one loaded from a neighbour
	 * strip.
	 */
	boolean keyFound = false;
	
	/** builds the world; on initGame loads the current area and the visible parts of its neighbours */
	public World (Fantasy game, SpriteBatch spriteBatch, boolean initGame) {
		
		this.game = game;
		if (game==null){
			throw new Error();
		}
		
		this.initGame=initGame;
		
		prefs=game.getPrefs();
		
		objects = new ArrayList<Thing>();
		
		if (initGame){  //conversione iniziale: da areaBase ad World...
			int areaID = game.gameBase.curLevel;
			
			// `curLevel` counts from 1, so level 1 reads `areas[0]`. A copy of the area is kept in
			// `areaBaseBackup` before any object is created.
			AreaBase ab = game.gameBase.areas[areaID-1]; //da 0...
			game.areaBase = ab;
			game.areaBaseBackup = new AreaBase(game.areaBase);
			
			
			/* index 0 is leftTop! */
			obstaclesMap = new int [AreaBase.height+(nbMargin*2)][AreaBase.width+(nbMargin*2)];
			
			int defObstacleValue = Obstacle.INDISTRUCTIBLE_OUTSIDE_CONTINENT;

			for (int i = 0; i < obstaclesMap.length; i++) {
				for (int j = 0; j < obstaclesMap[i].length; j++) {
					// A cell is NONE only inside the area band. With margin 6 that is 6 <= i <
					// 6+height and 6 <= j < 6+width; every other cell is
					// `INDISTRUCTIBLE_OUTSIDE_CONTINENT` until a neighbour strip overwrites it.
					obstaclesMap[i][j] = 
						(((i >= nbMargin) && (j >= nbMargin)) &&
						(i < nbMargin + AreaBase.height) && (j < nbMargin + AreaBase.width)	
						)? Obstacle.NONE:defObstacleValue;
				}
			}
			
			// Stored `z` is the column and `x` the row. `createObject` adds the margin to both to
			// get world cells.
			for(ThingBase od: ab.objects){
				createObject(od, od.z, od.x);
			}
			
			// `createObject` sets `player` only for a `Human` flagged as player, so an area
			// without one cannot be built.
			if (player==null){
				throw new IllegalArgumentException("human must be loaded in current area.areaID="+ab.areaID);
			}
			
			
			//carico i blocchi di aree vicine...
			
				
			loadNb(ab, 0, 1);
			loadNb(ab, 0, -1);
			loadNb(ab, 1, 0);
			loadNb(ab, -1, 0);
			loadNb(ab, 1, 1);
			loadNb(ab, -1, -1);
			loadNb(ab, -1, 1);
			loadNb(ab, 1, -1);
			
			Point p;
			// For each gate, `F.getNbAreaPos` gives an offset from its area-relative cell. The
			// cell one offset back is stored as the gate's front, and the cell one offset forward
			// is marked `NONE_GATE_BACK` when it lies inside the grid.
			for(Gate go: gates){
				int worldXi = (int)go.base.z;
				int worldYi = (int)go.base.x;
				int objAreaXi = worldXi - nbMargin;
				int objAreaYi = worldYi - nbMargin;
				
				p = F.getNbAreaPos(objAreaXi , objAreaYi);
				
				if (p!=null){
					Point frontP = new Point(worldXi-p.x, worldYi-p.y);
					gatesFront.add(frontP);
					Point gatePoint = new Point(p.x+worldXi, p.y + worldYi);
					
					if (F.inside(0, gatePoint.y, worldHeight) && F.inside(0, gatePoint.x, worldWidth)){
						obstaclesMap[gatePoint.y][gatePoint.x] = Obstacle.NONE_GATE_BACK;
					}
				} else {
					//questa area dall'altra parte non ha aree vicine, quindi ha una parete a fianco...
					gatesFront.add(null);
				}
			}

			// Not done on the last level. Among the gates, the last one whose neighbour area id is
			// this area's id plus one becomes `nextAreaDoor`.
			if (ab.areaID<Fantasy.totLevels){
				for(Gate gate : gates){
					float dx = gate.base.z-World.nbMargin;
					float dy = gate.base.x-World.nbMargin;
					int nbAreaId=F.getNbAreaId(game, dx, dy, false);
					
					if (nbAreaId==(ab.areaID+1)){
						nextAreaDoor=gate;
					}
				}
				
			}
		}
		// Created in every case. When `initGame` is false, `obstaclesMap` stays null and all lists
		// stay empty.
		this.wr =new WR(this.game, this, spriteBatch);
	}


	/**
	 * Removes by identity, so an equal but different effect is left in place, then disposes it.
	 */
	public void removeEffect(Effect effect) {
		if (F.deb(effect)){
			D.w("effect="+effect);
		}
		effects.removeValue(effect, true);
		effect.dispose();
	}
	
	public void removePlant(Plant p){
		plants.removeValue(p, true);
		p.dispose();
		// Indexed as [row][column] with `base.x` as row and `base.z` as column, matching the world
		// cells written by `createObject`. The cell is reset to NONE whatever code it held.
		obstaclesMap[(int) p.base.x][(int) p.base.z] = Obstacle.NONE;
	}

	public void boomLastBomb() {
		if ((explodingItems.size>0) && (this.player.info.get(InfoItem.I.Items).get(Detonator.getData())!=null)){
			// Fires the item at index 0, the earliest added still in the list, and only when the
			// player's `Items` info holds the `Detonator` data.
			explodingItems.get(0).setState(Thing.State.ANIM_FINISHED); //boom!!!
		}
		
	}

	/**
	 * Returns the new effect after adding it to `effects`. The sound is `td.effectSoundId` when
	 * set, otherwise "boom" at volume 0.7.
	 */
	public Effect putEffect(float x, float y, float range, Thing_Data td, boolean affectsPlayer){
		Effect effect = (Effect)F.newThing(this, td.cls, x, y, true);
		effect.range=range;
		effect.affectsPlayer = affectsPlayer;
		// The 3D vector takes the row as its x and the column as its z, the same swap used by
		// `base`.
		effect.initModel(td, new Vector3(y, 0.5f, x));
		// The scale is the diameter: a range of 1.5 gives 3.
		effect.setScale(2*range);
		
		effects.add(effect); 

		if (td.effectSoundId!=null){
			this.wr.playSound(td.effectSoundId, td.effectSoundVolume);
		} else {
			this.wr.playSound("boom", 0.7f);
		}
		return effect;
			
	}

	/**
	 * Returns null when `putIfFree` finds an exploding item or a non-`Gr0` plant already on cell
	 * (x, y), when the player lacks the item, or when reflection fails.
	 */
	public ExplodingItem putExplodingItem(Thing_Data td, int x, int y, boolean putIfFree) {
		boolean exist = false;
		if (putIfFree){
			for(ExplodingItem item: explodingItems){
				if((int)item.base.z==x && (int)item.base.x==y){
					exist = true;
					break;
				}
			}
			
			for(Plant plant: plants){
				if (plant instanceof Gr0){
					continue;
				}
				if(
					(int)plant.base.z==x && 
					(int)plant.base.x==y){
					exist=true;
					break;
				}
			}
		}
		
		ExplodingItem explodingItem=null;
		
		if (!exist && player.hasItem(td)){
			
			boolean hasDetonator = player.info.get(InfoItem.I.Items).get(Detonator.getData())!=null;
			
			float range = td.spellRange;
			D.w("td="+td);
			D.w("range="+range);
			
			try {
				// `td.cls` must have a public constructor taking `(World, Vector2, boolean,
				// float)`. The boolean is true when the player holds no `Detonator`.
				explodingItem = (ExplodingItem)td.cls.getConstructor(World.class, Vector2.class, boolean.class, float.class).newInstance(this, new Vector2(x, y), !hasDetonator, range);
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
				return null;
			}
			explodingItem.base.b = F.getScale(td);
			
			explodingItem.setRotation(F.rnd(360));
			
			explodingItems.add(explodingItem);
			
			// Set on every successful placement, since the bomb is placed on the player's own cell
			// range.
			player.isInsideBomb = true;
			explodingItem.initModel(td,  new Vector3(y,0,x));
		}
		
		return explodingItem;
	}
	
	/** salva la zone in memoria ma non fino al livello 0 (solo in ram!!) */
	public void updateAreasData(){
		// The current area is saved before its eight neighbours, because each neighbour's save
		// only removes what `loadNb` copied from that neighbour.
		D.w("");
		AreaBase ab = game.areaBase;
		
		saveNb(ab, 0, 0);

		saveNb(ab, 0, 1);
		saveNb(ab, 0, -1);
		saveNb(ab, 1, 0);
		saveNb(ab, -1, 0);
		saveNb(ab, 1, 1);
		saveNb(ab, -1, -1);
		saveNb(ab, 1, -1);
		saveNb(ab, -1, 1);

	}

	/**
	 * Unlike `disposeObjects`, this also empties `objects`.
	 */
	public void disposeAllObjects(){
		for(Thing ob: objects){
			ob.dispose(false);
		}
		
		objects.clear();
	}
	
	/**
	 * Skipped when no area exists at that map offset.
	 */
	private void saveNb(AreaBase ab, int mapDX, int mapDY) {
		ArrayList<ThingBase> toDel;
		AreaBase nbAb = F.getArea(game.gameBase, ab.mapPos.x+mapDX, ab.mapPos.y+mapDY);
		
		if (nbAb==null){
			return;
		}
		
		// The neighbour's full rectangle in current-area coordinates. For `mapDX` = -1 and width
		// W, it runs from -W to -1.
		Rect nbAllRectRC = this.getNbAllRectRelToCur(mapDX, mapDY);  //rettangolo nel mondo attuale quindi da sottrarre al l't ed r ai salvare nel rettangolo relativo zonale (=con 0...)
		// Only the part that was loaded. For `mapDX` = -1, that is neighbour columns W-6 to W-1.
		Rect nbVisRectRN = getNbVisRectRelToNb(nbAllRectRC);
		
		toDel=new ArrayList<ThingBase>();
		//cancello roba dentro la bonding box...
		
		for(ThingBase thb: nbAb.objects){
			// Only what loadNb created is in the world to be written back: all of the area itself,
			// and a neighbour's TP, WP and Gate objects.
			if (isInsideArea(thb, nbVisRectRN) && (((mapDX==0) && (mapDY==0)) || canAddObjectFromNb(thb, nbVisRectRN))){
				// Deleting these first keeps copies from piling up when the world objects are
				// written back below.
				toDel.add(thb);
			}
		}
		for(ThingBase thb: toDel){
			nbAb.objects.remove(thb);
		}
		toDel.clear();
		
		//salvo all'interno della bonding box... quindi in area da -1 a 0 devo salvare da -1+width a width...
		//sposto relativamnete alla coordinata dell'area...
		for(Thing th: objects){
			// The wielded weapon, ability decals and running effects belong to their owner and are
			// not things of the area.
			if (th==WR.debug3dTextEffect || th==player.activeWeapon || th instanceof Ability || th instanceof Effect){
				continue;
			}
			
			// Each world thing whose rounded position falls in the area's full rectangle is added
			// to it, shifted by the rectangle's left and top so it is stored relative to that
			// area.
			ThingBase thb = F.newThingBase(th);
			
			if (isInsideArea(thb, nbAllRectRC)){
				thb.z = F.dec(thb.z-nbAllRectRC.l);
				thb.x = F.dec(thb.x-nbAllRectRC.t);
				nbAb.objects.add(thb);
			}
		}
		
	}

	/**
	 * Rounds the float position and tests it against the rectangle through `F.inside` on both
	 * axes.
	 */
	private boolean isInsideArea(ThingBase od, Rect r) {
		return F.inside(r.l, Math.round(od.z), r.r) && F.inside(r.t, Math.round(od.x), r.b);
	}

	/**
	 * Called only from the constructor. An area missing at the offset leaves the margin as
	 * outside-continent wall.
	 */
	private void loadNb(AreaBase ab, int mapDX, int mapDY) { 
		
		AreaBase nbAb = F.getArea(game.gameBase, ab.mapPos.x+mapDX, ab.mapPos.y+mapDY);
		
		if (nbAb == null){
			//non devo "demolire" la parete 
			return;
		}
		
		Rect nbAllRectRC = this.getNbAllRectRelToCur(mapDX, mapDY);  //rettangolo nel mondo attuale quindi da sottrarre al l't ed r nel caricare dal rettangolo relativo zonale (=con 0...) !!!
		
		Rect nbVisRectRN = getNbVisRectRelToNb(nbAllRectRC);
		
		for(int i=nbVisRectRN.l;i<=nbVisRectRN.r;i++){
			for(int j=nbVisRectRN.t;j<=nbVisRectRN.b;j++){
				
				// The strip is marked as another area's ground, except for the area itself at
				// offset (0, 0).
				int obstacle = ((mapDX==0) && (mapDY==0))?Obstacle.NONE:Obstacle.NONE_OTHER_AREA;
				// For the right neighbour with width W, i from 0 to 5 maps to world columns W+6 to
				// W+11, the last six columns of the grid.
				int worldX = nbAllRectRC.l + i + nbMargin;
				int worldY = nbAllRectRC.t + j + nbMargin;
				
				obstaclesMap[worldY][worldX] = obstacle;
			}
		}
		
		for(ThingBase od: nbAb.objects){
			// The area itself loads every object. A neighbour contributes only `TP`, `WP` and
			// `Gate` objects inside its visible strip.
			if (!canAddObjectFromNb(od, nbVisRectRN) && (!((mapDX==0) && (mapDY==0)))){
				continue;
			}
			
			createObject(od, nbAllRectRC.l + od.z, nbAllRectRC.t + od.x);
		}
	}

	/** area da caricare relativo area attuale */
	private Rect getNbVisRectRelToNb(Rect nbAllRectRC) {
		// Clips the neighbour to what the world holds, then shifts the result into the neighbour's
		// own coordinates.
		Rect nbVisRect = visRect.getIntersection(nbAllRectRC);
		nbVisRect.translate(-nbAllRectRC.l, -nbAllRectRC.t);
		return nbVisRect;
	}

	private Rect getNbAllRectRelToCur(int mapDX, int mapDY) {
		// Offsets are whole areas: `mapDY` = 1 starts at row `height`.
		int nbX = mapDX*AreaBase.width;
		int nbY = mapDY*AreaBase.height;
		
		return new Rect(nbX, nbY, nbX+AreaBase.width-1, nbY+AreaBase.height-1);
	}

	private boolean canAddObjectFromNb(ThingBase od, Rect r) {
		boolean isAcceptedObject, isInsideRect;
		
		Class<?> cls = F.getModelClass(od.c);
		
		// The match uses subclasses, so the same objects `saveNb` removes are the ones `loadNb`
		// loads.
		isAcceptedObject = F.isSubclassOf(cls, TP.class) || F.isSubclassOf(cls, WP.class) || F.isSubclassOf(cls, Gate.class);
			
		isInsideRect = isInsideArea(od, r);
		
		return (isAcceptedObject && isInsideRect);
	}

	private void createObject(ThingBase thb, float areaX, float areaY) {
		// world pos
		float wx = areaX + nbMargin;
		float wy = areaY + nbMargin;
		
		int wxi = (int)wx;
		int wyi = (int)wy;
		
		Thing th = F.newThing(this, thb, wx, wy);
		Class<?> cls = th.getClass();
		
		// Matches the exact class. A `Human` that is not the player is placed in no list here.
		if(cls==Human.class){
			Npc npc = (Npc)th;
			if (npc.player){
				player = (Human)th;
				camTarget = player;
				player.lastWorldAngle = player.base.r;
				
				// Flame passing depends on whether `Fire_Resistance_Potion` data is present among
				// the player's items at load time.
				player.setFlamePass(player.info.get(InfoItem.I.Items).containsKey(Fire_Resistance_Potion.getData()));
				
				player.equipWeapon(player.lh, true, false);
				player.equipWeapon(player.rh, true, false);
			}
		} else if(cls==Gate.class) {
			Gate door = (Gate)th;
			
			gates.add(door);
			items.add(door);
			
			// An opened gate is passable (`NONE_OPENED_GATE`); any other state blocks the cell.
			obstaclesMap[wyi][wxi] = (((door).base.s==Thing.State.OPENED)?Obstacle.NONE_OPENED_GATE:Obstacle.INDISTRUCTIBLE_CLOSED_GATE);
		} else if (th instanceof Key) {
			Item item = (Item)th;
			items.add(item);
			powers.add(item);
		} else if (th instanceof Gr0) {
			// `Gr0` is tested before `TP` and `WP`, so a `Gr0` that is also one of those still
			// gets `NONE_SLOWER`.
			Plant plant = (Plant)th;
			plants.add(plant);
			grass.add((Gr0)plant);
			obstaclesMap[wyi][wxi] = Obstacle.NONE_SLOWER;
		} else if (TP.class.isInstance(th)) {
			Plant plant = (Plant)th;
			plants.add(plant);
			obstaclesMap[wyi][wxi] = Obstacle.INDISTRUCTIBLE;
		} else if (WP.class.isInstance(th)) {
			Plant plant = (Plant)th;
			plants.add(plant);
			obstaclesMap[wyi][wxi] = Obstacle.DISTRUCTIBLE;
		} else {
			// Things in this branch write no grid cell.
			if (Npc.class.isInstance(th)){
				npcs.add((Npc)th);
			} else if (Item.class.isInstance(th)){
				Item item = (Item)th;
				items.add(item);
			} else if (th instanceof Spark) {
				items.add(th);
				sparks.add((Spark)th);
				movingDecals.add((MovingDecal)th);
				
			} else if (th instanceof Stardust) {
				items.add(th);
				flames.add((Stardust)th);
				movingDecals.add((MovingDecal)th);
				
			} else if (th instanceof Star_Light) {
				movingDecals.add((MovingDecal)th);
			}
			
		}
		
		if (th instanceof Key){
			keyFound = true;
		}
	}


	/**
	 * Disposes but keeps the list entries. `dispose` clears them afterwards.
	 */
	public void disposeObjects() {
		for(Thing ob: objects){
			ob.dispose(false);
		}
	}

	public void dispose(){
		disposeObjects();
	
		effects.clear();
		explodingItems.clear();
		plants.clear();
		npcs.clear();
		items.clear();
		powers.clear();
		objects.clear();
		
		// After this, the nulled lists, the `objects` list included, must not be used. `grass`,
		// `sparks`, `flames`, `movingDecals` and `gates` keep their contents.
		effects=null;
		explodingItems=null;
		plants=null;
		npcs=null;
		items=null;
		powers=null;
		objects=null;

		// The null check lets repeated calls skip the renderer.
		if (wr!=null){
			wr.dispose();
			wr = null;
		}
	}


	/**
	 * Returns the size boxed as an `Integer`.
	 */
	public Object getPowersCount() {
		return powers.size;
	}



	/**
	 * Compares exact classes, so instances of subclasses of `type` are not counted.
	 */
	public int getObjectsNum(Class<Ant> type) {
		int num=0;
		for(Thing tb: objects){
			if (tb.getClass()==type){
				num++;
			}
		}
		return num;
	}

	/**
	 * Throws once `dispose` has cleared `wr`.
	 */
	public WR getWr() {
		if (wr==null){
			throw new Error("getWr() wr is null");
		}
		return wr;
	}

}
