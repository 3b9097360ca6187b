/*
 * Fills one game area with its contents: gates to the neighbouring areas, the player in area 1,
 * border and maze plants, a key, a power item, explosive potions, decorations and NPCs. The state
 * is static and shared across the methods. generateArea computes the four neighbour ids and a
 * fresh occupancy grid, and generatePlants, addObject and the NPC placement then read them. Gate
 * positions are stored in gateDatas for both areas of a pair, so whichever neighbour loads second
 * reuses the same crossing point. Each area is built in a fixed order: gates, then player, then
 * plants, then the free-cell list, then the items taken from it.
 */
package com.zalvotec.game.fantasy.screen.loading;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Point;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Detonator;
import com.zalvotec.game.fantasy.model.item.Explosive_Potion;
import com.zalvotec.game.fantasy.model.item.Fire_Resistance_Potion;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Invincibility_Potion;
import com.zalvotec.game.fantasy.model.item.Iron_Sword;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.item.Quality_Explosive;
import com.zalvotec.game.fantasy.model.item.Spark;
import com.zalvotec.game.fantasy.model.item.Speed_Potion;
import com.zalvotec.game.fantasy.model.item.Star;
import com.zalvotec.game.fantasy.model.item.Star_Light;
import com.zalvotec.game.fantasy.model.item.Stardust;
import com.zalvotec.game.fantasy.model.npc.Ant;
import com.zalvotec.game.fantasy.model.npc.Bee;
import com.zalvotec.game.fantasy.model.npc.Fox;
import com.zalvotec.game.fantasy.model.npc.Frog;
import com.zalvotec.game.fantasy.model.npc.Grasshopper;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.npc.Mouse;
import com.zalvotec.game.fantasy.model.npc.Rabbit;
import com.zalvotec.game.fantasy.model.npc.Wolf;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;
import com.zalvotec.game.fantasy.model.tp.Bp0;
import com.zalvotec.game.fantasy.model.tp.Fl0;
import com.zalvotec.game.fantasy.model.wp.Gr0;
import com.zalvotec.game.fantasy.model.wp.Ms0;
import com.zalvotec.game.fantasy.model.wp.Ms2;

import cymelor.AreaBase;
import cymelor.GameBase;
import cymelor.NpcBase;
import cymelor.ThingBase;
import cymelor.npc.info.InfoItemBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * This class is responsible for generating areas.
 */
public class AreaGenerator {
	/**
	 * Occupancy grid of type codes sized width by height; 0 is empty, 1 tough plant, 2 weak plant,
	 * 3 gate, 4 player, 5 power item, 6 key, 7 explosive potion, 8 star, 9 decoration, 10 NPC. It
	 * is indexed by an object's z, then its x.
	 */
	static int[][] map;

	/**
	 * Gates keyed by the area they belong to; each entry holds the neighbour's id and the gate
	 * position inside that area. Entries survive across generateArea calls until reset.
	 */
	static Map<Integer, ArrayList<GateData>> gateDatas = new HashMap<Integer, ArrayList<GateData>>();
	/**
	 * Grid position of the player, set only while generating area 1 and null otherwise; NPC
	 * placement keeps its distance from it.
	 */
	static Vector2 human = null;
	/**
	 * Height given to the y field of the pickable items placed below.
	 */
	static float itemsY = 0.5f;
	/**
	 * Cells still at code 0 once gates, player and plants are placed; built once per area, and
	 * every item drawn through getFreePos comes from it.
	 */
	static ArrayList<Point> freePos = new ArrayList<>();
	/**
	 * Scale for maze plants at open corners, used instead of the plant data's own scale.
	 */
	static float intersectionSize = 1.3f;
	/**
	 * Minimum Euclidean distance, in cells, that distancedFromPos requires.
	 */
	static int minBombDistance = 4;
	/**
	 * Neighbour ids for north, east, south and west; generatePlants treats 0 as no neighbour, and
	 * addGate acts only on ids above 0.
	 */
	static int nNbAreaID = 0;
	static int eNbAreaID = 0;
	static int sNbAreaID = 0;
	static int wNbAreaID = 0;

	/**
	 * Reset gates
	 */
	public static void reset() {
		// Once cleared, every area gets newly generated gate positions the next time it is built.
		gateDatas.clear();
	}

	/**
	 * Ensures a gate pair exists between this area and the neighbour, creating both directions
	 * when neither area has built it yet. Only the west and south sides get a Gate object in this
	 * area. On those sides the stored position lies on column 0 or row 0. The final argument is 0
	 * for west and 90 for south, the same slot plants fill with F.rnd(360). The two lookups
	 * afterwards log every stored pair and throw an Error if either direction is missing.
	 */
	static void addGate(GameBase gameData, AreaBase area, int nbAreaId,
			GC side) {
		if (nbAreaId > 0) {
			GateData gd = getGate(area.areaID, nbAreaId);
			if (gd == null) {
				gd = generateGateData(gameData, area, side, nbAreaId);
			}

			if (side == GC.W || side == GC.S) {
				ThingBase thb = new ThingBase(Gate.class, gd.pos.x,
						gd.pos.y, Thing.State.IDLE, 1.0f, 0,
						side == GC.W ? 0 : 90);
				addObject(area, thb, 3);
			}

			if (getGate(area.areaID, nbAreaId) == null) {
				debugGates();
				throw new Error("Gate was not generated");
			}
			if (getGate(nbAreaId, area.areaID) == null) {
				debugGates();
				throw new Error("Gate was not generated to nb");
			}
		}
	}

	/**
	 * Generate area data
	 * 
	 * @param gb
	 * @param ab
	 * @return the area loaded
	 */
	public static AreaBase generateArea(GameBase gb, AreaBase ab) {
		human = null;
		// North is mapPos.y + 1, which matches generateGateData putting a north gate at y = height
		// in this area and at y = 0 in the neighbour.
		nNbAreaID = F.getAreaID(gb, ab.mapPos.x, ab.mapPos.y + 1);
		eNbAreaID = F.getAreaID(gb, ab.mapPos.x + 1, ab.mapPos.y);
		sNbAreaID = F.getAreaID(gb, ab.mapPos.x, ab.mapPos.y - 1);
		wNbAreaID = F.getAreaID(gb, ab.mapPos.x - 1, ab.mapPos.y);
		// A fresh grid per area, so the type codes from earlier areas don't leak into freePos.
		map = new int[AreaBase.width][AreaBase.height];

		// Gates must come first, because addToughPlantIfNoGate and distancedFromGatesAndHuman
		// iterate this area's gate list.
		addGate(gb, ab, nNbAreaID, GC.N);
		addGate(gb, ab, eNbAreaID, GC.E);
		addGate(gb, ab, sNbAreaID, GC.S);
		addGate(gb, ab, wNbAreaID, GC.W);

		// Only area 1 holds the player, placed at the grid centre. For example, a 20 by 20 area
		// puts it at (10, 10). The player starts with Calm_Creature as a spell and Iron_Sword as
		// an item.
		if (ab.areaID == 1) {
			human = new Vector2(AreaBase.width / 2, AreaBase.height / 2);
			NpcBase humanNpc = new NpcBase(Human.class, human.x, human.y,
					Thing.State.IDLE);
			humanNpc.r = 270.0f;
			humanNpc.player = true;
			addObject(ab, humanNpc, 4);

			String cpCalmCreature = F.getCP(Calm_Creature.class);
			humanNpc.info.get(InfoItemBase.IB.Spells).add(
					new InfoItemBase(cpCalmCreature, 1, 0.0f));
			// The same class-path string added to the info list is stored in rh, and the sword's
			// is stored in lh.
			humanNpc.rh = cpCalmCreature;

			String cpIronSword = F.getCP(Iron_Sword.class);
			humanNpc.info.get(InfoItemBase.IB.Items).add(
					new InfoItemBase(cpIronSword, 1, 0.0f));
			humanNpc.lh = cpIronSword;
		}

		generatePlants(ab);
		// Collected after the plants are placed, so plant, gate and player cells are excluded.
		// Objects added later change map but not this list.
		freePos.clear();
		for (int i = 0; i < AreaBase.width; i++) {
			for (int j = 0; j < AreaBase.height; j++) {
				if (map[i][j] == 0)
					freePos.add(new Point(i, j));
			}
		}

		// This local Point shadows the static list by name for the rest of the method; getFreePos
		// still reads the static list.
		Point freePos = getFreePos(ab);
		ThingBase key = new ThingBase(Key.class,
				freePos.x, freePos.y,
				Thing.State.ROTATING);
		key.y = itemsY;
		addObject(ab, key, 6);

		int areaId = ab.areaID;
		freePos = getFreePos(ab);

		@SuppressWarnings("rawtypes")
		Class powerClass = null;
		// Every area id from 1 to 50 appears in exactly one of these lists, so the order of the
		// checks doesn't change the result. For example, area 4 gets a Speed_Potion and area 26 an
		// Invincibility_Potion.
		if (areaId == 1 || areaId == 7 || areaId == 15 || areaId == 27 || areaId == 38) {
			powerClass = Quality_Explosive.class;
		}
		if (areaId == 2 || areaId == 5 || areaId == 6 || areaId == 11
				|| areaId == 12 || areaId == 17 || areaId == 19 || areaId == 23
				|| areaId == 28 || areaId == 32) {
			powerClass = Quality_Explosive.class;
		}
		if (areaId == 3 || areaId == 8 || areaId == 13 || areaId == 20 || areaId == 22
				|| areaId == 24 || areaId == 29 || areaId == 33 || areaId == 37 || areaId == 41 || areaId == 44 || areaId == 48) {
			powerClass = Detonator.class;
		}
		if (areaId == 9 || areaId == 14 || areaId == 18 || areaId == 21 || areaId == 25
				|| areaId == 35 || areaId == 43 || areaId == 47) {
			powerClass = Detonator.class;
		}
		if (areaId == 4) {
			powerClass = Speed_Potion.class;
		}
		if (areaId == 10 || areaId == 16 || areaId == 31 || areaId == 39 || areaId == 42
				|| areaId == 46) {
			powerClass = Fire_Resistance_Potion.class;
		}
		if (areaId == 30 || areaId == 36 || areaId == 49) {
			powerClass = Fire_Resistance_Potion.class;
		}
		if (areaId == 26 || areaId == 34 || areaId == 40 || areaId == 45 || areaId == 50) {
			powerClass = Invincibility_Potion.class;
		}

		ThingBase power = new ThingBase(powerClass, freePos.x,
				freePos.y, Thing.State.ROTATING);
		power.y = itemsY;
		addObject(ab, power, 5);

		// The fraction (areaID - 1) / 45 is 0 for area 1 and 1.0 for area 46. The count loops
		// below pass it to F.getPercVal with their own pair of numbers, and the grass, spark,
		// stardust and star-light counts use equal pairs.
		int bombsNo = (int) F.getPercVal((float)(ab.areaID -1) / 45.0f, 4, 20); 
		for (int i = 0; i < bombsNo; i++) {
			Point pos = getFreePos(ab);
			ThingBase explPotion = new ThingBase(Explosive_Potion.class,
					pos.x, pos.y,
					Thing.State.ROTATING);
			explPotion.y = itemsY;
			addObject(ab, explPotion, 7);
		}

		generateAllNpcs(ab, areaId);

		int starsNo = (int) F.getPercVal((float)(ab.areaID -1) / 45.0f, 40, 50);
		for (int i = 0; i < starsNo; i++) {
			Point pos = getFreePos(ab);
			ThingBase star = new ThingBase(Star.class,
					pos.x, pos.y,
					Thing.State.ROTATING);
			star.r = F.rnd(360);
			star.y = itemsY;
			addObject(ab, star, 8);
		}

		int grassNo = (int) F.getPercVal((float)(ab.areaID -1) / 45.0f, 80, 80);
		for (int i = 0; i < grassNo; i++) {
			Point pos = getFreePos(ab);
			ThingBase grass = new ThingBase(Gr0.class,
					pos.x, pos.y,
					Thing.State.IDLE);
			grass.r = F.rnd(360);
			addObject(ab, grass, 9);
		}

		int sparksNo = (int) F.getPercVal((float)(ab.areaID -1) / 45.0f, 20, 20);
		for (int i = 0; i < sparksNo; i++) {
			Point pos = getFreePos(ab);
			ThingBase spark = new ThingBase(Spark.class,
					pos.x, pos.y,
					Thing.State.ANIM_FINISHED);
			spark.y = itemsY ;
			addObject(ab, spark, 9);
		}
		
		int flamesNo = (int) F.getPercVal((float)(ab.areaID -1) / 45.0f, 20, 20);
		for (int i = 0; i < flamesNo; i++) {
			Point pos = getFreePos(ab);
			ThingBase flame = new ThingBase(Stardust.class,
					pos.x, pos.y,
					Thing.State.ANIM_FINISHED);
			flame.y = itemsY;
			addObject(ab, flame, 9);
		}
		
		int dustNo = (int) F.getPercVal((float)(ab.areaID -1) / 45.0f, 50, 50);
		for (int i = 0; i < dustNo; i++) {
			// Star_Light positions are drawn straight from the whole grid rather than from
			// freePos, so they can share a cell with anything, and their code 9 overwrites what
			// map held there.
			ThingBase dust = new ThingBase(Star_Light.class,
					F.rnd(AreaBase.width), F.rnd(AreaBase.height),  // position
					Thing.State.IDLE);
			// Unlike the other items, each Star_Light gets a random height between Star_Light.minY
			// and maxY.
			dust.y = F.rnd(Star_Light.minY, Star_Light.maxY);
			addObject(ab, dust, 9);
		}
		return ab;
	}

	private static Point getFreePos(AreaBase area) {
		// Throws an Error when the list is empty, so placing more items than there are free cells
		// stops generation.
		if(freePos.size() == 0) {
			throw new Error("freePos.size()=" + freePos.size());
		}
		return F.extractRnd(freePos);
	}

	private static void debugGates() {
		for (Integer i : gateDatas.keySet()) {
			ArrayList<GateData> arr = gateDatas.get(i);
			for (GateData dd : arr) {
				D.w(i + " -> " + dd.nbAreaID);
			}
		}
	}

	/**
	 * Linear search through the gate list of fromAreaID; returns null when that area has no list
	 * or no gate to toAreaID.
	 */
	static GateData getGate(int fromAreaID, int toAreaID) {
		ArrayList<GateData> arr = gateDatas.get(fromAreaID);
		if (arr != null)
			for (GateData dd : arr) {
				if (dd.nbAreaID == toAreaID) {
					return dd;
				}
			}

		return null;
	}

	/**
	 * Concatenates the neighbour ids with a trailing comma each, e.g. ids 3 and 7 give "3,7,"; an
	 * empty list gives "".
	 */
	static String getNbIds(ArrayList<GateData> arr) {
		String str = "";
		for (GateData dd : arr) {
			str += dd.nbAreaID + ",";
		}

		return str;
	}

	/**
	 * Records the gate in both areas with the coordinate along the shared edge reused and the
	 * perpendicular one mirrored. For example, a north gate at x = 5 is (5, height) here and (5,
	 * 0) in the neighbour; an east gate at y = 5 is (width, 5) here and (0, 5) there.
	 */
	private static GateData generateGateData(GameBase gameData,
			AreaBase area, GC side, int nbAreaID) {
		GateData gd;
		int rnd;
		if (side == GC.N) {
			rnd = genGatePos(AreaBase.width);
			gd = addGateData(gateDatas, area.areaID, nbAreaID, rnd,
					AreaBase.height);
			addGateData(gateDatas, nbAreaID, area.areaID, rnd,
					0);
		} else if (side == GC.E) {
			rnd = genGatePos(AreaBase.height);
			gd = addGateData(gateDatas, area.areaID, nbAreaID,
					AreaBase.width, rnd);
			addGateData(gateDatas, nbAreaID, area.areaID, 0, rnd);
		} else if (side == GC.S) {
			rnd = genGatePos(AreaBase.width);
			gd = addGateData(gateDatas, area.areaID, nbAreaID, rnd, 0);
			addGateData(gateDatas, nbAreaID, area.areaID, rnd,
					AreaBase.height);
		} else {
			rnd = genGatePos(AreaBase.height);
			gd = addGateData(gateDatas, area.areaID, nbAreaID, 0, rnd);
			addGateData(gateDatas, nbAreaID, area.areaID, AreaBase.width,
					rnd);
		}
		return gd;
	}

	static void addObject(AreaBase ab, ThingBase tb, int type) {
		ab.objects.add(tb);
		// The first grid index comes from the object's z and the second from its x, matching
		// isObjectAtPosition and isNear. A later object on the same cell overwrites the earlier
		// code.
		map[(int) tb.z][(int) tb.x] = type;
	}

	/**
	 * Returns a random odd position along an edge of the given length.
	 */
	static int genGatePos(int w) {
		// For an edge of 20, this computes F.rnd(9) * 2 + 1, an odd integer.
		return F.rnd(w / 2 - 1) * 2 + 1;
	}

	static GateData addGateData(Map<Integer, ArrayList<GateData>> hashMap,
			int fromAreaID, int toAreaID, int x, int y) {
		GateData gd = new GateData(toAreaID, x, y);
		addMapVal(hashMap, fromAreaID, gd);
		return gd;
	}

	static void addMapVal(Map<Integer, ArrayList<GateData>> hashMap,
			int areaID, GateData v) {
		ArrayList<GateData> arr = hashMap.get(areaID);
		if (arr == null) {
			arr = new ArrayList<GateData>();
			hashMap.put(areaID, arr);
		}
		arr.add(v);
	}

	static void addToughPlant(AreaBase area, int x, int y,
			boolean isAtIntersection) {
		// Bp0 fills two of the three entries in the candidate array, so it is favoured over Fl0.
		// Each class's static getData is invoked reflectively.
		Thing_Data dob = (Thing_Data) F.runStatic(
				F.pick(new Class[] { Bp0.class, Bp0.class,
						Fl0.class }), "getData");
		ThingBase plant = new ThingBase(dob, x,
				y, Thing.State.IDLE,
				isAtIntersection ? intersectionSize : F.getScale(dob),
				0, F.rnd(360));

		// Chooses a random index below the size of the plant data's nodeInfos list.
		plant.t = F.rnd(dob.nodeInfos.size());
		addObject(area, plant, 1);
	}

	static boolean addToughPlantIfNoGate(AreaBase area, int x, int y) {
		// Expects gateDatas to hold a list for this area, which addGate creates whenever any
		// neighbour id is above 0. The exact float comparison works because gate positions are
		// whole numbers.
		for (GateData gate : gateDatas.get(area.areaID)) {
			if (samePos(gate.pos, x, y)) {
				return false;
			}
		}
		addToughPlant(area, x, y, false);
		return true;
	}

	static boolean samePos(Vector2 v, float x, float y) {
		return v.x == x && v.y == y;
	}

	static void addWeakPlant(AreaBase area, int x, int y,
			boolean isAtIntersection) {
		Thing_Data dob = (Thing_Data) F.runStatic(
				F.pick(new Class[] { Ms0.class, Ms2.class }), "getData");
		addObject(area, new ThingBase(dob, x, y,
				Thing.State.IDLE,
				isAtIntersection ? intersectionSize : F.getScale(dob), 0,
				F.rnd(360)), 2);
	}

	/**
	 * Places plants on the closed borders and along a generated maze.
	 */
	private static void generatePlants(AreaBase ad) {
		// The usable interior shrinks by one more cell when the east or north side is closed, to
		// leave room for the double border. For example, width 20 gives freeW 19 with an east
		// neighbour and 18 without.
		int freeW = AreaBase.width - (eNbAreaID > 0 ? 1 : 2);
		int freeH = AreaBase.height - (nNbAreaID > 0 ? 1 : 2);

		// The bottom row covers x = 0, so the left column starts at 1 to avoid planting the corner
		// twice. Both loops skip cells holding a west or south gate.
		for (int i = 0; i < AreaBase.width; i++) {
			// plants on bottom border
			addToughPlantIfNoGate(ad, i, 0);
		}
		for (int i = 1; i < AreaBase.height; i++) {
			// plants on left border
			addToughPlantIfNoGate(ad, 0, i);
		}
		if (nNbAreaID == 0) {
			// plants on top border
			for (int i = 1; i < AreaBase.width; i++) {
				addToughPlant(ad, i, AreaBase.height - 1, false);
				addToughPlant(ad, i, AreaBase.height - 2, false);
			}
		}

		if (eNbAreaID == 0) {
			// plants on right border
			int ei = 0;
			// With the north side closed, the right columns stop one row lower. The rows above are
			// already planted by the top-border loop.
			if (nNbAreaID == 0) {
				ei++;
			}
			for (int i = 1; i < AreaBase.height - ei; i++) {
				addToughPlant(ad, AreaBase.width - 1, i, false);
				addToughPlant(ad, AreaBase.width - 2, i, false);
			}
		}

		// The maze is built at half resolution. For freeW 19 the width is (19 + 1) / 2 = 10, and
		// for 18 it is 19 / 2 = 9; the integer division already truncates before Math.floor. The
		// returned array must be indexable up to freeW and freeH.
		MazeGenerator mazeGen = new MazeGenerator(
				(int) Math.floor((freeW + 1) / 2),
				(int) Math.floor((freeH + 1) / 2));
		int[][] maze = mazeGen.toArray();

		for (int x = 1; x <= freeW; x++) {
			for (int y = 1; y <= freeH; y++) {
				if (maze[x][y] == 1) {
					boolean isAtIntersection = false;
					// x and y start at 1, so only the upper bounds matter. Cells on the last
					// column or row skip the check, because isAtIntersection reads one cell beyond
					// them.
					if (x > 0 && y > 0 && x < freeW && y < freeH) {
						isAtIntersection = isAtIntersection(maze, x, y);
					}
					// Each maze wall cell gets either a weak plant (code 2) or a tough plant (code
					// 1), chosen at random.
					if (F.rnd(2) == 0) {
						addWeakPlant(ad, x, y, isAtIntersection);
					} else {
						addToughPlant(ad, x, y, isAtIntersection);
					}
				}
			}
		}
	}

	static boolean isAtIntersection(int[][] maze, int x, int y) {
		// True when any of the four corners around (x, y) is fully open: both orthogonal
		// neighbours and the diagonal between them are 0. For example, if (x-1, y), (x-1, y-1) and
		// (x, y-1) are all 0, it is true.
		return ((maze[x - 1][y] == 0 && maze[x - 1][y - 1] == 0 && maze[x][y - 1] == 0)
				|| (maze[x + 1][y] == 0 && maze[x + 1][y + 1] == 0 && maze[x][y + 1] == 0)
				|| (maze[x + 1][y] == 0 && maze[x + 1][y - 1] == 0 && maze[x][y - 1] == 0) || (maze[x - 1][y] == 0
				&& maze[x - 1][y + 1] == 0 && maze[x][y + 1] == 0));
	}

	/**
	 * Returns true only if the cell is at least minBombDistance from the player (when present) and
	 * from every gate of this area; once free becomes false it stays false. For example, with the
	 * player at (10, 10), cell (12, 13) lies about 3.6 away and is rejected. It needs this area's
	 * gate list to exist.
	 */
	static boolean distancedFromGatesAndHuman(AreaBase ad, int x, int y) {
		boolean free = true;

		if (human != null) {
			if (free && distancedFromPos(human, x, y)) {
				free = true;
			} else {
				free = false;
			}
		}

		for (GateData dd : gateDatas.get(ad.areaID)) {
			if (free && distancedFromPos(dd.pos, x, y)) {
				free = true;
			} else {
				free = false;
			}

		}
		return free;
	}

	static boolean distancedFromPos(Vector2 v, int x, int y) {
		return distanceBetween(v, x, y) >= minBombDistance;
	}

	private static double distanceBetween(Vector2 v, int x, int y) {
		float dx = v.x - x;
		float dy = v.y - y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	static boolean isNear(ThingBase od, int x, int y) {
		// True when the object is within one cell in both directions, diagonals and the same cell
		// included, comparing its z with x and its x with y.
		return Math.abs(od.z - x) <= 1
				&& Math.abs(od.x - y) <= 1;
	}

	/**
	 * return shift x,y which represents surounding region of x,y. Keep in mind
	 * x=0 is at left till x=w
	 * 
	 * 0 1 2
	 * 
	 * 3 4
	 * 
	 * 5 6 7
	 * 
	 * @param surId
	 * @return p unchanged (or a new Point) if surId is not in [0..7]
	 */
	static Point getSurDeltaPoint(int surId, Point p) {
		// Writes into the given point when one is supplied and returns it. The centre has no id,
		// so id 4 is the right neighbour (1, 0).
		if (p == null)
			p = new Point();

		if (surId == 0)
			p.set(-1, -1);
		if (surId == 1)
			p.set(0, -1);
		if (surId == 2)
			p.set(1, -1);

		if (surId == 3)
			p.set(-1, 0);
		if (surId == 4)
			p.set(1, 0);

		if (surId == 5)
			p.set(-1, 1);
		if (surId == 6)
			p.set(0, 1);
		if (surId == 7)
			p.set(1, 1);
		return p;
	}

	static boolean isObstacle(int[][] map, int x, int y) {
		// Anything outside the grid counts as an obstacle, as does code 1 (a tough plant); weak
		// plants (code 2) and all other codes do not.
		return x < 0 || y < 0 || x >= map.length || y >= map[0].length
				|| map[x][y] == 1;
	}

	/**
	 * Check if an object is at the position.
	 * 
	 * @param x
	 * @param y
	 * @return true if occupied, false if free
	 */
	static boolean isObjectAtPosition(AreaBase ad, int x, int y) {
		// Scans every object placed in the area, including decorations, and compares z with x and
		// x with y by exact float equality.
		for (ThingBase block : ad.objects) {
			if (block.z == x && block.x == y) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Places count NPCs of the given type at random positions that are free and
	 * away from the gates and the human.
	 */
	public static void generateNpc(AreaBase ad, int count, int type) {
		// Any exception raised while placing ends this call silently; NPCs already added stay in
		// the area.
		try {
			Random generator = new Random();

			int x = 0, y = 0;

			for (int i = 0; i < count; i++) {
				boolean exist = true;
				// Draws random cells until one is far enough from the gates and the player and
				// holds no object. The object check sees earlier NPCs, so two NPCs never share a
				// cell.
				while (exist) {
					exist = false;
					x = generator.nextInt(AreaBase.width);
					y = generator.nextInt(AreaBase.height);

					if (!distancedFromGatesAndHuman(ad, x, y)) {
						exist = true;
					} else {
						if (isObjectAtPosition(ad, x, y)) {
							exist = true;
						}
					}
				}

				// Type codes 1 to 8 map to Ant, Frog, Mouse, Grasshopper, Fox, Rabbit, Wolf and
				// Bee, all starting in WALK and marked 10 in map. Any other code still searches
				// for a cell but adds nothing.
				switch (type) {
				case 1:
					addObject(ad, new NpcBase(Ant.class, x,
							y, Thing.State.WALK), 10);
					break;
				case 2:
					addObject(ad, new NpcBase(Frog.class,
							x, y, Thing.State.WALK), 10);
					break;
				case 3:
					addObject(ad, new NpcBase(Mouse.class,
							x, y, Thing.State.WALK), 10);
					break;
				case 4:
					addObject(ad, new NpcBase(
							Grasshopper.class, x, y, Thing.State.WALK), 10);
					break;
				case 5:
					addObject(ad, new NpcBase(Fox.class, x,
							y, Thing.State.WALK), 10);
					break;
				case 6:
					addObject(ad, new NpcBase(Rabbit.class,
							x, y, Thing.State.WALK), 10);
					break;
				case 7:
					addObject(ad, new NpcBase(Wolf.class,
							x, y, Thing.State.WALK), 10);
					break;
				case 8:
					addObject(ad, new NpcBase(Bee.class,
											x, y, Thing.State.WALK), 10);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	private static void generateAllNpcs(AreaBase area, int areaId) {
		// Each call places a count of one NPC type, e.g. area 14 gets 7 Rabbits (type 6) and 1
		// Wolf (type 7). Calls run in order, so later types avoid cells taken by earlier ones.
		switch (areaId) {
		case 1:
			generateNpc(area, 6, 1);
			break;
		case 2:
			generateNpc(area, 3, 1);
			generateNpc(area, 3, 2);
			break;
		case 3:
			generateNpc(area, 2, 1);
			generateNpc(area, 2, 2);
			generateNpc(area, 2, 3);
			break;
		case 4:
			generateNpc(area, 1, 1);
			generateNpc(area, 1, 2);
			generateNpc(area, 2, 3);
			generateNpc(area, 2, 4);
			break;
		case 5:
			generateNpc(area, 4, 2);
			generateNpc(area, 3, 3);
			break;
		case 6:
			generateNpc(area, 2, 2);
			generateNpc(area, 3, 3);
			generateNpc(area, 2, 4);
			break;
		case 7:
			generateNpc(area, 2, 2);
			generateNpc(area, 3, 3);
			generateNpc(area, 2, 6);
			break;
		case 8:
			generateNpc(area, 1, 2);
			generateNpc(area, 2, 3);
			generateNpc(area, 4, 4);
			break;
		case 9:
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 4, 4);
			generateNpc(area, 1, 5);
			break;
			
		case 10:
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 3, 5);
			break;
			
		case 11:
			generateNpc(area, 1, 2);
			generateNpc(area, 2, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 1, 5);
			break;
		case 12:
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 4, 5);
			break;
		case 13:
			generateNpc(area, 3, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 3, 5);
			break;
		case 14:
			generateNpc(area, 7, 6);
			generateNpc(area, 1, 7);
			break;
		case 15:
			generateNpc(area, 1, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 3, 5);
			generateNpc(area, 1, 7);
			break;
		case 16:
			generateNpc(area, 3, 4);
			generateNpc(area, 4, 5);
			generateNpc(area, 1, 7);
			break;
		case 17:
			generateNpc(area, 5, 3);
			generateNpc(area, 2, 5);
			generateNpc(area, 1, 7);
			break;
		case 18:
			generateNpc(area, 3, 1);
			generateNpc(area, 3, 2);
			generateNpc(area, 2, 7);
			break;
		case 19:
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 4, 4);
			generateNpc(area, 1, 5);
			break;
		case 20:
			generateNpc(area, 1, 1);
			generateNpc(area, 1, 2);
			generateNpc(area, 3, 3);
			generateNpc(area, 1, 6);
			generateNpc(area, 2, 7);
			break;
		case 21:
			generateNpc(area, 3, 6);
			generateNpc(area, 4, 5);
			generateNpc(area, 2, 7);
			break;
		case 22:
			generateNpc(area, 4, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 1, 5);
			generateNpc(area, 1, 7);
			break;
		case 23:
			generateNpc(area, 2, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 2, 5);
			generateNpc(area, 2, 6);
			generateNpc(area, 1, 7);
			break;
		case 24:
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 4);
			generateNpc(area, 2, 6);
			generateNpc(area, 4, 5);
			generateNpc(area, 1, 7);
			break;
		case 25:
			generateNpc(area, 2, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 2, 5);
			generateNpc(area, 2, 6);
			generateNpc(area, 1, 7);
			break;
		case 26:
			generateNpc(area, 1, 1);
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 1, 7);
			break;
		case 27:
			generateNpc(area, 1, 1);
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 6);
			generateNpc(area, 5, 5);
			generateNpc(area, 1, 7);
			break;
		case 28:
			generateNpc(area, 1, 2);
			generateNpc(area, 3, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 1, 5);
			generateNpc(area, 1, 7);
			break;
		case 29:
			generateNpc(area, 4, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 2, 7);
			break;
		case 30:
			generateNpc(area, 3, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 2, 6);
			generateNpc(area, 1, 5);
			generateNpc(area, 1, 7);
			break;
		case 31:
			generateNpc(area, 2, 2);
			generateNpc(area, 2, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 2, 5);
			generateNpc(area, 2, 6);
			break;
		case 32:
			generateNpc(area, 1, 2);
			generateNpc(area, 1, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 4, 5);
			generateNpc(area, 1, 7);
			break;
		case 33:
			generateNpc(area, 2, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 3, 5);
			generateNpc(area, 2, 7);
			break;
		case 34:
			generateNpc(area, 2, 3);
			generateNpc(area, 3, 4);
			generateNpc(area, 3, 5);
			generateNpc(area, 2, 7);
			break;
		case 35:
			generateNpc(area, 2, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 3, 5);
			generateNpc(area, 2, 7);
			break;
		case 36:
			generateNpc(area, 2, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 3, 5);
			generateNpc(area, 3, 7);
			break;
		case 37:
			generateNpc(area, 2, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 3, 5);
			generateNpc(area, 3, 7);
			break;
		case 38:
			generateNpc(area, 2, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 3, 5);
			generateNpc(area, 3, 7);
			break;
		case 39:
			generateNpc(area, 1, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 2, 5);
			generateNpc(area, 2, 6);
			generateNpc(area, 4, 7);
			break;
		case 40:
			generateNpc(area, 1, 3);
			generateNpc(area, 2, 4);
			generateNpc(area, 3, 5);
			generateNpc(area, 4, 7);
			break;
		case 41:
			generateNpc(area, 1, 3);
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 3, 5);
			generateNpc(area, 4, 7);
			break;
		case 42:
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 3, 5);
			generateNpc(area, 5, 7);
			break;
		case 43:
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 6, 7);
			break;
		case 44:
			generateNpc(area, 1, 4);
			generateNpc(area, 1, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 6, 7);
			break;
		case 45:
			generateNpc(area, 2, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 6, 7);
			break;
		case 46:
			generateNpc(area, 2, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 6, 7);
			break;
		case 47:
			generateNpc(area, 2, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 6, 7);
			break;
		case 48:
			generateNpc(area, 1, 6);
			generateNpc(area, 2, 5);
			generateNpc(area, 6, 7);
			generateNpc(area, 1, 8);
			break;
		case 49:
			generateNpc(area, 2, 6);
			generateNpc(area, 1, 5);
			generateNpc(area, 6, 7);
			generateNpc(area, 1, 8);
			break;
		default:
			// Any id without its own case, including 50, gets 6 Bees.
			generateNpc(area, 6, 8);
			break;
		}

	}

}
