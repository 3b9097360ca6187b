package com.zalvotec.game.fantasy.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.NodeKeyframe;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3DInfo;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.objectdata.ClassData;
import com.zalvotec.game.fantasy.data.uidata.BookPage;
import com.zalvotec.game.fantasy.data.uidata.DeviceResolution;
import com.zalvotec.game.fantasy.data.uidata.Theme;
import com.zalvotec.game.fantasy.data.worlddata.CinematicPos;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.ExplodingItem;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;

import cymelor.AreaBase;
import cymelor.GameBase;
import cymelor.NpcBase;
import cymelor.ThingBase;
import cymelor.npc.info.InfoItemBase;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The game's shared helpers: random numbers and maths, class paths, world and area lookups,
 * things and their saved form, the camera, assets, screen units, widgets and dialogs, sound,
 * screenshots, and the saved game.
 */
public class F {
	/** Package of the model classes; class paths (getCP) are relative to it. */
	private static final String MODEL_PACKAGE = "com.zalvotec.game.fantasy.model.";
	/** Longest move of one frame, so a walker never skips the cell ahead. */
	private static final float MAX_STEP = 0.5f;
	/** Speed factor on grass cells (World.Obstacle.NONE_SLOWER). */
	private static final float GRASS_SPEED = 0.6f;
	/** Off-lane distance a walker may keep while moving along an axis. */
	private static final float LANE_TOLERANCE = 0.01f;
	/** A move component below this counts as zero (the heading lies on an axis). */
	private static final float AXIS_EPS = 1e-6f;

	/** Clamps v into [min, max]. */
	public static double crop(double min, double v, double max) {
		return Math.max(min, Math.min(v, max));
	}

	/** Rounds v to two decimals, to keep saved coordinates free of float drift. */
	public static float dec(float v) {
		return Math.round(v * 100) / 100f;
	}

	/** Euclidean distance between (x1, y1) and (x2, y2). */
	public static double dist(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1, dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** Offset (dz, dx) of length dist along angleDeg (0 = +z, 90 = +x). */
	public static Vector2 distToPos(float dist, float angleDeg) {
		double a = Math.toRadians(angleDeg);
		return new Vector2((float) (dist * Math.cos(a)), (float) (dist * Math.sin(a)));
	}

	/** Removes a random element from list and returns it. */
	public static <T> T extractRnd(List<T> list) {
		return list.remove(rnd(list.size()));
	}

	/** Heading in [0, 360) from (x1, y1) to (x2, y2): 0 along the first axis, 90 along the second. */
	public static double getAngle(double x1, double y1, double x2, double y2) {
		return mod(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)), 360);
	}

	/** Heading in [0, 360) of the offset (dx, dy). */
	public static double getAngle(double dx, double dy) {
		return getAngle(0, 0, dx, dy);
	}

	/** Linear interpolation min + (max - min) * perc, not clamped. */
	public static double getPercVal(double perc, double min, double max) {
		return min + (max - min) * perc;
	}

	/** Heading snapped to the nearest multiple of 90, in [0, 360). */
	public static float getPerpendicularAngle(float angleDeg) {
		return (float) mod(Math.round(angleDeg / 90) * 90, 360);
	}

	/** Random game scale between td.gameScaleMin and td.gameScaleMax. */
	public static float getScale(Thing_Data td) {
		return rnd(td.gameScaleMin, td.gameScaleMax);
	}

	/** Inverse of getPercVal: where v lies between min (0) and max (1), not clamped. */
	public static float getValPerc(float v, float min, float max) {
		return (v - min) / (max - min);
	}

	/** Whether v lies in [min, max], both edges included. */
	public static boolean inside(float min, float v, float max) {
		return min <= v && v <= max;
	}

	/** Modulo that is never negative: mod(-30, 360) is 330. */
	public static double mod(double a, double m) {
		return ((a % m) + m) % m;
	}

	/** New mutable list holding items. */
	@SafeVarargs public static <T> ArrayList<T> newArray(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** Random element of list, left in place. */
	public static <T> T pick(List<T> list) {
		return list.get(rnd(list.size()));
	}

	/** Random element of arr; repeated entries weigh more. */
	public static <T> T pick(T[] arr) {
		return arr[rnd(arr.length)];
	}

	/** Random element of items, items.get(i) drawn with probability weights.get(i) / sum of weights. */
	public static <T> T pick(List<T> items, List<Integer> weights) {
		int sum = 0;
		for (int w : weights) sum += w;
		int i = 0;
		for (int r = rnd(sum); r >= weights.get(i); i++) r -= weights.get(i);
		return items.get(i);
	}

	/** Uniform random int in [0, n); thread-safe. */
	public static int rnd(int n) {
		return ThreadLocalRandom.current().nextInt(n);
	}

	/** Uniform random float in [min, max) (min when they are equal); thread-safe. */
	public static float rnd(double min, double max) {
		return (float) (min + (max - min) * ThreadLocalRandom.current().nextDouble());
	}

	/** Grid step (-1, 0 or 1 per axis, as (z, x)) of the 45-degree direction nearest to angleDeg. */
	public static Vector2 sign2(float angleDeg) {
		double a = Math.toRadians(Math.round(angleDeg / 45) * 45);
		return new Vector2(Math.round(Math.cos(a)), Math.round(Math.sin(a)));
	}

	/** Rotation turning a decal's local +z towards camPos and its local +y towards up. */
	public static Quaternion getLookAtRotation(Vector3 camPos, Vector3 objPos, Vector3 up) {
		Vector3 z = new Vector3(camPos).sub(objPos).nor();
		Vector3 x = new Vector3(up).crs(z).nor();
		Vector3 y = new Vector3(z).crs(x);
		return new Quaternion().setFromAxes(x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z);
	}

	/** Post-multiplies m by the Euler rotation eulerDeg (degrees about x, y and z). */
	public static void mRotate(Matrix4 m, Vector3 eulerDeg) {
		mRotate(m, eulerDeg.x, eulerDeg.y, eulerDeg.z);
	}

	/** Post-multiplies m by a rotation of yDeg about y, then xDeg about x, then zDeg about z. */
	public static void mRotate(Matrix4 m, float xDeg, float yDeg, float zDeg) {
		m.rotate(Vector3.Y, yDeg).rotate(Vector3.X, xDeg).rotate(Vector3.Z, zDeg);
	}

	/** Post-multiplies m by the uniform scale s. */
	public static void mScale(Matrix4 m, double s) {
		m.scale((float) s, (float) s, (float) s);
	}

	/** Post-multiplies m by the translation v. */
	public static void mTranslate(Matrix4 m, Vector3 v) {
		m.translate(v);
	}

	/** Applies the uniform scale s to the transform m. */
	public static void setScale(Matrix4 m, float s) {
		m.scale(s, s, s);
	}

	/** Class of the fully qualified name className. */
	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("class not found: " + className, e);
		}
	}

	/** Encyclopedia entry of item in category categ, or null when there is none. */
	public static ClassData getClassData(Fantasy game, Class<?> categ, Class<?> item) {
		Map<String, ClassData> entries = game.gameBase.encyclopedia.data.get(categ.getName());
		return entries == null ? null : entries.get(item.getName());
	}

	/** Class path relative to the model package, e.g. "tp.Bp0" or "item.Iron_Sword". */
	public static String getCP(Class<?> cls) {
		return cls.getName().substring(MODEL_PACKAGE.length());
	}

	/** getCP as a path, e.g. "tp/Bp0". */
	public static String getCPurl(Class<?> cls) {
		return getCP(cls).replace('.', '/');
	}

	/** The shared data of cls, from its static getData(). */
	public static Thing_Data getData(Class<?> cls) {
		return (Thing_Data) runStatic(cls, "getData");
	}

	/** The shared data of th's class. */
	public static Thing_Data getData(Thing th) {
		return getData(th.getClass());
	}

	/** Display name: the simple class name with '_' as spaces, e.g. "Iron Sword". */
	public static String getInfoName(Class<?> cls) {
		return cls.getSimpleName().replace('_', ' ');
	}

	/** Inventory label, the same as getInfoName. */
	public static String getInventoryName(Class<?> cls) {
		return getInfoName(cls);
	}

	/** Inverse of getCP: the model class of the class path cp. */
	public static Class<?> getModelClass(String cp) {
		return getClass(MODEL_PACKAGE + cp);
	}

	/** English plural of a lower-case word: "ability" gives "abilities", "npc" gives "npcs". */
	public static String getPlural(String word) {
		return word.matches(".*[^aeiou]y") ? word.substring(0, word.length() - 1) + "ies" : word + "s";
	}

	/** Package part of getCPurl, e.g. "tp" for tp.Bp0. */
	public static String getPPurl(Class<?> cls) {
		String url = getCPurl(cls);
		return url.substring(0, url.lastIndexOf('/'));
	}

	/** Value of the public static field of cls named field. */
	public static Object getStatic(Class<?> cls, String field) {
		try {
			return cls.getField(field).get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(cls.getName() + "." + field, e);
		}
	}

	/** Whether cls is parent or one of its subclasses. */
	public static boolean isSubclassOf(Class<?> cls, Class<?> parent) {
		return parent.isAssignableFrom(cls);
	}

	/** Whether obj is an instance of parent. */
	public static boolean isSubclassOf(Object obj, Class<?> parent) {
		return parent.isInstance(obj);
	}

	/** Result of the public static no-argument method of cls named method; what it throws passes through. */
	public static Object runStatic(Class<?> cls, String method) {
		try {
			return cls.getMethod(method).invoke(null);
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(cls.getName() + "." + method + "()", e);
		}
	}

	/** The exception thrown inside a reflective call, to rethrow as it is (an Error is thrown here). */
	private static RuntimeException unwrap(InvocationTargetException e) {
		Throwable cause = e.getCause();
		if (cause instanceof Error) throw (Error) cause;
		return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
	}

	/** Area at map cell (mapX, mapY), or null when there is none. */
	public static AreaBase getArea(GameBase gb, int mapX, int mapY) {
		int id = getAreaID(gb, mapX, mapY);
		return id > 0 ? gb.areas[id - 1] : null;
	}

	/** Area id at map cell (mapX, mapY); 0 outside the map or where there is no area. */
	public static int getAreaID(GameBase gb, int mapX, int mapY) {
		return mapX >= 0 && mapX < gb.mapW && mapY >= 0 && mapY < gb.mapH ? gb.map[mapX][mapY] : 0;
	}

	/**
	 * Last free cell, as (z, x), of up to maxCells grid steps from cell (z, x) towards angleDeg
	 * (sign2), or null when the first one is blocked; the cells are tested with the NPC rules of getMoveDist.
	 */
	public static Vector2 getLastFreePoint(World w, int z, int x, float angleDeg, int maxCells) {
		Vector2 s = sign2(angleDeg);
		int sz = (int) s.x, sx = (int) s.y, n = 0;
		while (n < maxCells && !isBlocked(w, x + (n + 1) * sx, z + (n + 1) * sz, false, true)) n++;
		return n == 0 ? null : new Vector2(z + n * sz, x + n * sx);
	}

	/**
	 * This frame's move (dz, dx) of a walker at (z, x) heading angleDeg: it stops at the centre of a
	 * cell whose next one is blocked (zero vector) and first slides back to its lane on an axis heading.
	 */
	public static Vector2 getMoveDist(World w, float z, float x, float speed, float angleDeg, boolean flying, float delta, Npc self, boolean isNpc) {
		int col = Math.round(z), row = Math.round(x);
		float step = Math.min(speed * delta, MAX_STEP);
		if (!flying && w.obstaclesMap[row][col] == World.Obstacle.NONE_SLOWER) step *= GRASS_SPEED;
		Vector2 d = distToPos(step, angleDeg);
		boolean alongZ = Math.abs(d.y) < AXIS_EPS;
		if (alongZ || Math.abs(d.x) < AXIS_EPS) {
			float off = alongZ ? row - x : col - z;
			if (Math.abs(off) > LANE_TOLERANCE) {
				float pull = MathUtils.clamp(off, -step, step);
				return alongZ ? new Vector2(0, pull) : new Vector2(pull, 0);
			}
			float move = alongZ ? d.x : d.y;
			int s = move > 0 ? 1 : -1;
			if (isBlocked(w, alongZ ? row : row + s, alongZ ? col + s : col, flying, isNpc)) {
				float toCentre = alongZ ? col - z : row - x;
				move = toCentre * s > 0 ? s * Math.min(Math.abs(move), Math.abs(toCentre)) : 0;
			}
			return alongZ ? new Vector2(move, 0) : new Vector2(0, move);
		}
		float dz = isBlocked(w, row, col + (int) Math.signum(d.x), flying, isNpc) ? 0 : d.x;
		float dx = isBlocked(w, row + (int) Math.signum(d.y), Math.round(z + dz), flying, isNpc) ? 0 : d.y;
		return new Vector2(dz, dx);
	}

	/**
	 * Whether a walker may not enter world cell [row][col]: off the map or continent, another area, a
	 * closed gate; for NPCs an open gate or the cell behind it; unless flying, a plant or a bomb.
	 */
	private static boolean isBlocked(World w, int row, int col, boolean flying, boolean isNpc) {
		int[][] map = w.obstaclesMap;
		if (row < 0 || row >= map.length || col < 0 || col >= map[row].length) return true;
		int cell = map[row][col];
		if (cell == World.Obstacle.INDISTRUCTIBLE_OUTSIDE_CONTINENT || cell == World.Obstacle.NONE_OTHER_AREA
				|| cell == World.Obstacle.INDISTRUCTIBLE_CLOSED_GATE) return true;
		if (isNpc && (cell == World.Obstacle.NONE_OPENED_GATE || cell == World.Obstacle.NONE_GATE_BACK)) return true;
		if (flying) return false;
		if (cell == World.Obstacle.INDISTRUCTIBLE || cell == World.Obstacle.DISTRUCTIBLE) return true;
		for (int i = 0; i < w.explodingItems.size; i++) {
			ExplodingItem bomb = w.explodingItems.get(i);
			if (bomb.posI.x == row && bomb.posI.z == col) return true;
		}
		return false;
	}

	/** Neighbour area past the border position (areaZ, areaX) of the current area, or null (see getNbAreaId). */
	public static AreaBase getNbArea(Fantasy game, float areaZ, float areaX, boolean lenient) {
		int id = getNbAreaId(game, areaZ, areaX, lenient);
		return id > 0 ? game.gameBase.areas[id - 1] : null;
	}

	/**
	 * Id of the neighbour area past the border position (areaZ, areaX) of the current area, 0 when
	 * there is none. With lenient, a position on no border uses the nearest border.
	 */
	public static int getNbAreaId(Fantasy game, float areaZ, float areaX, boolean lenient) {
		Point p = getNbAreaPos(Math.round(areaZ), Math.round(areaX));
		if (p == null && lenient) p = getNearestNbAreaPos(areaZ, areaX);
		if (p == null) return 0;
		Point mapPos = game.areaBase.mapPos;
		return getAreaID(game.gameBase, mapPos.x + p.x, mapPos.y + p.y);
	}

	/**
	 * Map step to the neighbour past the area border cell (areaZ, areaX): W (-1, 0), E (1, 0),
	 * S (0, -1) or N (0, 1); null when the cell is on no border or at a corner.
	 */
	public static Point getNbAreaPos(int areaZ, int areaX) {
		boolean betweenZ = areaZ > 0 && areaZ < AreaBase.width, betweenX = areaX > 0 && areaX < AreaBase.height;
		if (betweenX && areaZ <= 0) return new Point(-1, 0);
		if (betweenX && areaZ >= AreaBase.width) return new Point(1, 0);
		if (betweenZ && areaX <= 0) return new Point(0, -1);
		if (betweenZ && areaX >= AreaBase.height) return new Point(0, 1);
		return null;
	}

	/** Map step to the neighbour across the area border nearest to (areaZ, areaX). */
	private static Point getNearestNbAreaPos(float areaZ, float areaX) {
		float w = areaZ, e = AreaBase.width - areaZ, s = areaX, n = AreaBase.height - areaX;
		float min = Math.min(Math.min(w, e), Math.min(s, n));
		return min == w ? new Point(-1, 0) : min == e ? new Point(1, 0) : min == s ? new Point(0, -1) : new Point(0, 1);
	}

	/** Strength of a creature, never 0: 1 + its index in Npc.subclasses (Ant 1 ... Bee 8), 1 for other classes. */
	public static float getNpcLevelMult(Npc n) {
		return 1 + Math.max(0, Arrays.asList(Npc.subclasses).indexOf(n.getClass()));
	}

	/** XP for killing n: 20 per level multiplier. */
	public static int getXpForDamagingHealth(Npc n) {
		return Math.round(20 * getNpcLevelMult(n));
	}

	/** XP for slowing n down by speedLost: 5 per unit of speed and level multiplier. */
	public static int getXpForDamagingSpeed(Npc n, float speedLost) {
		return Math.round(5 * speedLost * getNpcLevelMult(n));
	}

	/** Whether the NPC self may not enter the cell holding (z, x); the rules of getMoveDist. */
	public static boolean isObstacle(World w, float z, float x, boolean flying, Npc self) {
		return isBlocked(w, Math.round(x), Math.round(z), flying, self != w.player);
	}

	/**
	 * New cls at world (z, x), registered in w.objects but without a model (callers call initModel).
	 * applyDataDefaults gives it the random scale and rotation of its data.
	 */
	public static Thing newThing(World w, Class<?> cls, float z, float x, boolean applyDataDefaults) {
		Thing th = construct(w, cls, z, x);
		if (applyDataDefaults) {
			Thing_Data td = getData(cls);
			th.base.b = getScale(td);
			th.base.r = rnd(td.gameRotMin, td.gameRotMax);
		}
		return th;
	}

	/**
	 * Thing saved as thb, placed at world (worldZ, worldX) and without a model. The state is assigned
	 * as it is, without setState; an NpcBase also gives back the Npc's inventory and hands.
	 */
	public static Thing newThing(World w, ThingBase thb, float worldZ, float worldX) {
		Thing th = construct(w, getModelClass(thb.c), worldZ, worldX);
		th.setPos(worldX, thb.y, worldZ);
		th.base.r = thb.r;
		th.base.t = thb.t;
		th.base.b = thb.b;
		th.base.a = thb.a;
		th.base.s = thb.s;
		if (thb instanceof NpcBase) {
			Npc n = (Npc) th;
			NpcBase nb = (NpcBase) thb;
			n.player = nb.player;
			n.name = nb.name;
			n.lvl = nb.lvl;
			n.xp = nb.xp;
			putInfoItems(n.items, nb.info.get(InfoItemBase.IB.Items));
			putInfoItems(n.spells, nb.info.get(InfoItemBase.IB.Spells));
			putInfoItems(n.abilities, nb.info.get(InfoItemBase.IB.Abilities));
			n.rh = getHeldInfoItem(n, nb.rh);
			n.lh = getHeldInfoItem(n, nb.lh);
		}
		return th;
	}

	/** New cls through its (World, Vector2) constructor at world (z, x). */
	private static Thing construct(World w, Class<?> cls, float z, float x) {
		try {
			return (Thing) cls.getConstructor(World.class, Vector2.class).newInstance(w, new Vector2(z, x));
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot create " + cls.getName(), e);
		}
	}

	/** Puts an InfoItem for each saved entry into the Npc map dst. */
	private static void putInfoItems(Map<Thing_Data, InfoItem> dst, Array<InfoItemBase> saved) {
		for (int i = 0; i < saved.size; i++) {
			InfoItemBase ib = saved.get(i);
			Thing_Data td = getData(getModelClass(ib.n));
			dst.put(td, new InfoItem(td, ib.c, ib.t));
		}
	}

	/** n's item or spell of class path cp (a saved hand), or null. */
	private static InfoItem getHeldInfoItem(Npc n, String cp) {
		if (cp == null) return null;
		Thing_Data td = getData(getModelClass(cp));
		InfoItem ii = n.items.get(td);
		return ii != null ? ii : n.spells.get(td);
	}

	/** Save copy of th in area coordinates (World.nbMargin taken off z and x); an NpcBase for an Npc. */
	public static ThingBase newThingBase(Thing th) {
		ThingBase thb = th instanceof Npc ? newNpcBase((Npc) th) : new ThingBase();
		ThingBase b = th.base;
		thb.c = b.c;
		thb.r = b.r;
		thb.s = b.s;
		thb.t = b.t;
		thb.y = b.y;
		thb.b = b.b;
		thb.a = b.a;
		thb.z = b.z - World.nbMargin;
		thb.x = b.x - World.nbMargin;
		return thb;
	}

	/** NpcBase holding n's player flag, name, level, xp, inventory and hands. */
	private static NpcBase newNpcBase(Npc n) {
		NpcBase nb = new NpcBase(true);
		nb.player = n.player;
		nb.name = n.name;
		nb.lvl = n.lvl;
		nb.xp = n.xp;
		addInfoItemBases(nb.info.get(InfoItemBase.IB.Items), n.items);
		addInfoItemBases(nb.info.get(InfoItemBase.IB.Spells), n.spells);
		addInfoItemBases(nb.info.get(InfoItemBase.IB.Abilities), n.abilities);
		nb.rh = n.rh == null ? null : n.rh.n;
		nb.lh = n.lh == null ? null : n.lh.n;
		return nb;
	}

	/** Adds a plain InfoItemBase copy of each InfoItem of src to dst. */
	private static void addInfoItemBases(Array<InfoItemBase> dst, Map<Thing_Data, InfoItem> src) {
		for (InfoItem ii : src.values()) dst.add(new InfoItemBase(ii.n, ii.c, ii.t));
	}

	/** Whether the preferences hold a saved game. */
	public static boolean hasSavedFile(Fantasy game) {
		return game.getPrefs().contains(Fantasy.prefsSaveFile);
	}

	/** The game saved by saveGame, or null when there is none or it cannot be read. */
	public static GameBase loadGame(Preferences prefs) {
		String saved = prefs.getString(Fantasy.prefsSaveFile, "");
		if (saved.isEmpty()) return null;
		try {
			return newSaveJson().fromJson(GameBase.class, saved);
		} catch (RuntimeException e) {
			D.e("cannot read the saved game: " + e);
			return null;
		}
	}

	/** Stores gb as JSON under Fantasy.prefsSaveFile and flushes; false if that fails. */
	public static boolean saveGame(Preferences prefs, GameBase gb) {
		try {
			prefs.putString(Fantasy.prefsSaveFile, newSaveJson().toJson(gb));
			prefs.flush();
			return true;
		} catch (RuntimeException e) {
			D.e("cannot save the game: " + e);
			return false;
		}
	}

	/** Json of the save file: compact, and unknown fields are skipped when reading. */
	private static Json newSaveJson() {
		Json json = new Json(JsonWriter.OutputType.minimal);
		json.setIgnoreUnknownFields(true);
		return json;
	}

	/** Whether th is the thing being debugged (Thing.debTh). */
	public static boolean deb(Thing th) {
		return th == Thing.debTh;
	}

	/** s cut to at most maxLen characters. */
	public static String shrink(String s, int maxLen) {
		return s.length() > maxLen ? s.substring(0, maxLen) : s;
	}

	/** Shared scratch vector, for the render thread only. */
	public static final Vector3 vector3Tmp = new Vector3();

	/** Current UI density (px per dp); 0 until getDensity first reads it. */
	private static float uiDensity = 0;

	/** Copies position, orientation and projection settings of src into dst and updates dst. */
	public static void copyCam(PerspectiveCamera src, PerspectiveCamera dst) {
		dst.position.set(src.position);
		dst.direction.set(src.direction);
		dst.up.set(src.up);
		dst.fieldOfView = src.fieldOfView;
		dst.near = src.near;
		dst.far = src.far;
		dst.viewportWidth = src.viewportWidth;
		dst.viewportHeight = src.viewportHeight;
		dst.update();
	}

	/**
	 * A camera distance units from a copy of th.pos, looking at it along lookingDirection when flag,
	 * else along its opposite (lookingDirection then points from th to the camera); stored normalised.
	 */
	public static CinematicPos getCinematicPos(Thing th, Vector3 lookingDirection, float distance, boolean flag) {
		CinematicPos p = new CinematicPos();
		p.capturedPoint.set(th.pos);
		p.lookingDirection.set(lookingDirection).nor().scl(flag ? 1 : -1);
		p.distance = distance;
		return p;
	}

	/** True for the modes whose view direction turns with the target's heading (FPS, TPS, RPG). */
	public static boolean isRotatingCam(WR.CameraMode mode) {
		return mode == WR.CameraMode.FPS || mode == WR.CameraMode.TPS || mode == WR.CameraMode.RPG;
	}

	/** Places cam distance units behind p.capturedPoint, looking along p.lookingDirection (not updated). */
	public static void setCamToCinematicPos(PerspectiveCamera cam, CinematicPos p) {
		cam.direction.set(p.lookingDirection);
		cam.position.set(p.capturedPoint).mulAdd(p.lookingDirection, -p.distance);
		cam.up.set(Vector3.Y);
	}

	/**
	 * Adds every animation of src to dst, retargeted to dst's nodes of the same id (tracks of nodes
	 * dst lacks are dropped); keyframe arrays are shared. Must run before instances of dst exist.
	 */
	public static void copy_animations(Model src, Model dst) {
		for (Animation anim : src.animations) {
			Animation copy = new Animation();
			copy.id = anim.id;
			copy.duration = anim.duration;
			for (NodeAnimation na : anim.nodeAnimations) {
				Node node = dst.getNode(na.node.id, true);
				if (node == null) continue;
				NodeAnimation nodeAnim = new NodeAnimation();
				nodeAnim.node = node;
				nodeAnim.translation = na.translation;
				nodeAnim.rotation = na.rotation;
				nodeAnim.scaling = na.scaling;
				copy.nodeAnimations.add(nodeAnim);
			}
			dst.animations.add(copy);
		}
	}

	/**
	 * One node, one part: a unitsX x unitsY quad per frame (XY plane, centred, facing +Z), 6 indices
	 * each, frame k at index offset 6k, frames row by row from the sheet's top-left (see DecalInstance).
	 */
	public static Model create3dAnimatedDecalModel(Texture tex, int framesX, int framesY, boolean smoothFilter, boolean flipV, float unitsX, float unitsY) {
		Texture.TextureFilter filter = smoothFilter ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
		tex.setFilter(filter, filter);
		Material mat = new Material(TextureAttribute.createDiffuse(tex), new BlendingAttribute(), IntAttribute.createCullFace(GL20.GL_NONE));
		ModelBuilder mb = new ModelBuilder();
		mb.begin();
		MeshPartBuilder b = mb.part("decal", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, mat);
		float hx = unitsX / 2, hy = unitsY / 2;
		for (int j = 0; j < framesY; j++) {
			float vTop = j / (float) framesY, vBottom = (j + 1) / (float) framesY;
			for (int i = 0; i < framesX; i++) {
				b.setUVRange(i / (float) framesX, flipV ? vBottom : vTop, (i + 1) / (float) framesX, flipV ? vTop : vBottom);
				b.rect(-hx, -hy, 0, hx, -hy, 0, hx, hy, 0, -hx, hy, 0, 0, 0, 1);
			}
		}
		return mb.end();
	}

	/** Debug lines: x/y/z axes of length len (red/green/blue) and the grid of the w x h area cells. */
	public static Model createAxesModel(float len, int w, int h) {
		ModelBuilder mb = new ModelBuilder();
		mb.begin();
		MeshPartBuilder b = mb.part("axes", GL20.GL_LINES, Usage.Position | Usage.ColorUnpacked, new Material());
		b.setColor(Color.RED);
		b.line(0, 0, 0, len, 0, 0);
		b.setColor(Color.GREEN);
		b.line(0, 0, 0, 0, len, 0);
		b.setColor(Color.BLUE);
		b.line(0, 0, 0, 0, 0, len);
		b.setColor(Color.GRAY);
		// Rows run along x and columns along z; cell centres are the integer positions.
		float o = World.nbMargin - 0.5f;
		for (int x = 0; x <= h; x++) b.line(o + x, 0, o, o + x, 0, o + w);
		for (int z = 0; z <= w; z++) b.line(o, 0, o + z, o + h, 0, o + z);
		return mb.end();
	}

	/** Loads ui/name.fnt, smoothly filtered and scaled by the density (game_large 1.5x, game_huge 2.5x more). */
	public static BitmapFont createFont(Fantasy game, String name) {
		BitmapFont font = new BitmapFont(Gdx.files.internal("ui/" + name + ".fnt"));
		for (TextureRegion r : font.getRegions()) r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		float extra = name.equals("game_huge") ? 2.5f : name.equals("game_large") ? 1.5f : 1f;
		font.getData().setScale(F.getDensity(game) * extra);
		return font;
	}

	/** Ground quad at y=0 covering every cell of w (cell centres at integers), texture repeated once per cell. */
	public static Model getFloorModel_tiledTex(ModelBuilder mb, AssetManager am, World w, String texPath) {
		Texture tex = am.get(texPath, Texture.class);
		tex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		mb.begin();
		MeshPartBuilder b = mb.part("floor", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, new Material(F.getTA(tex)));
		// u runs along z (columns), v along x (rows).
		b.setUVRange(0, 0, w.worldWidth, w.worldHeight);
		float x1 = w.worldHeight - 0.5f, z1 = w.worldWidth - 0.5f;
		b.rect(-0.5f, 0, -0.5f, -0.5f, 0, z1, x1, 0, z1, x1, 0, -0.5f, 0, 1, 0);
		return mb.end();
	}

	/** Diffuse attribute for tex, which gets smooth filtering. */
	public static TextureAttribute getTA(Texture tex) {
		F.setTextureFilters(tex);
		return TextureAttribute.createDiffuse(tex);
	}

	/** Queues path for loading by am.update() unless it is already loaded or queued. */
	public static <T> void loadAssetLater(AssetManager am, String path, Class<T> type) {
		if (!am.contains(path, type)) am.load(path, type);
	}

	/** Loads an unmanaged texture right away; the caller disposes it. */
	public static Texture newTextureNow(Fantasy game, String path) {
		Texture tex = new Texture(Gdx.files.internal(path));
		F.setTextureFilters(tex);
		return tex;
	}

	/**
	 * Draws text centred in color into fb, or into a new power-of-two sized buffer when fb is null,
	 * and returns the buffer. The texture is upside down (use it with flipV).
	 */
	public static FrameBuffer renderOnBuffer(FrameBuffer fb, SpriteBatch sb, BitmapFont font, String text, Color color) {
		GlyphLayout layout = new GlyphLayout(font, text, color, 0, Align.left, false);
		if (fb == null) fb = new FrameBuffer(Pixmap.Format.RGBA8888, MathUtils.nextPowerOfTwo((int) layout.width + 8), MathUtils.nextPowerOfTwo((int) layout.height + 8), false);
		sb.setProjectionMatrix(new Matrix4().setToOrtho2D(0, 0, fb.getWidth(), fb.getHeight()));
		fb.begin();
		F.clear(0, 0, 0, 0);
		sb.begin();
		font.draw(sb, layout, (fb.getWidth() - layout.width) / 2, (fb.getHeight() + layout.height) / 2);
		sb.end();
		fb.end();
		return fb;
	}

	/**
	 * Offsets node nodeId in animation animId: its rotation keyframes are pre-multiplied by
	 * info.rotation and info.position is added to its translation keyframes.
	 */
	public static void rotate_animation(Model model, String animId, String nodeId, DAnim3DInfo info) {
		for (NodeAnimation na : model.getAnimation(animId).nodeAnimations) {
			if (!na.node.id.equals(nodeId)) continue;
			if (info.rotation != null && na.rotation != null)
				for (NodeKeyframe<Quaternion> kf : na.rotation) kf.value.mulLeft(info.rotation);
			if (info.position != null && na.translation != null)
				for (NodeKeyframe<Vector3> kf : na.translation) kf.value.add(info.position);
		}
	}

	/** Smooth (linear) filtering. */
	public static void setTextureFilters(Texture tex) {
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/** Clears the bound buffer's colour and depth. */
	public static void clear(float r, float g, float b, float a) {
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	/** Draws tr at x, y with size w x h, all in 2-D units (WR.u2D px), from the bottom-left. */
	public static void draw2D(SpriteBatch sb, TextureRegion tr, float x, float y, float w, float h) {
		sb.draw(tr, x * WR.u2D, y * WR.u2D, w * WR.u2D, h * WR.u2D);
	}

	/** As draw2D for regions, keeping the sprite's own flip, rotate90 and colour. */
	public static void draw2D(SpriteBatch sb, Sprite s, float x, float y, float w, float h) {
		s.setBounds(x * WR.u2D, y * WR.u2D, w * WR.u2D, h * WR.u2D);
		s.draw(sb);
	}

	/** Draws text with its bottom at x, y in 2-D units. */
	public static void drawFont(SpriteBatch sb, BitmapFont font, String text, float x, float y) {
		font.draw(sb, text, x * WR.u2D, y * WR.u2D + font.getCapHeight());
	}

	/** The device's density on Android, 1 elsewhere. */
	public static float getDefaultDensity() {
		return F.isAndroid() ? Gdx.graphics.getDensity() : 1f;
	}

	/** Default of pref "high_detail_level": 1 on desktop and on Android devices with more than 512 MB. */
	public static int getDefaultHighDlSett(Fantasy game) {
		return !F.isAndroid() || game.getTotalMemory() > 512L * 1024 * 1024 ? 1 : 0;
	}

	/** Current UI density, read once from pref "resolution-d" (device default if unset); game may be null. */
	public static float getDensity(Fantasy game) {
		if (uiDensity == 0) uiDensity = storedDensity();
		return uiDensity;
	}

	/** Density stored in pref "resolution-d", or the device default when it is missing. */
	private static float storedDensity() {
		float d = Fantasy.prefs.getFloat("resolution-d", 0);
		return d > 0 ? d : F.getDefaultDensity();
	}

	/** The entry of Fantasy.densities nearest to density * 100 (skin folder ui/<dpi>). */
	public static String getDpiDir(Fantasy game) {
		float d = F.getDensity(game) * 100;
		String best = Fantasy.densities[0];
		for (String s : Fantasy.densities) {
			if (Math.abs(Integer.parseInt(s) - d) < Math.abs(Integer.parseInt(best) - d)) best = s;
		}
		return best;
	}

	/** Index of the first element equal to item, or -1. */
	public static <T> int getIndex(T[] arr, T item) {
		return Arrays.asList(arr).indexOf(item);
	}

	/** Index of the first resolution of size w x h (and density, if checkDensity), or -1. */
	public static int getIndex(List<DeviceResolution> list, int w, int h, float density, boolean checkDensity) {
		return F.getIndex(list, new DeviceResolution(w, h, density, false), checkDensity);
	}

	/** Index of the first resolution matching r (see isSame), or -1. */
	public static int getIndex(List<DeviceResolution> list, DeviceResolution r, boolean checkDensity) {
		for (int i = 0; i < list.size(); i++) {
			if (F.isSame(list.get(i), r, checkDensity)) return i;
		}
		return -1;
	}

	/** x at fraction perc of the screen width between the left and right margins (px). */
	public static float getScreenX(Fantasy game, float perc, float marginL, float marginR) {
		return marginL + (WR.scrWpx - marginL - marginR) * perc;
	}

	/** y at fraction perc of the screen height between the bottom and top margins (px). */
	public static float getScreenY(Fantasy game, float perc, float marginB, float marginT) {
		return marginB + (WR.scrHpx - marginB - marginT) * perc;
	}

	/** True when running on Android. */
	public static boolean isAndroid() {
		return D.isAndroid();
	}

	/** Same width and height, and same density when checkDensity. */
	public static boolean isSame(DeviceResolution a, DeviceResolution b, boolean checkDensity) {
		return a.w == b.w && a.h == b.h && (!checkDensity || a.density == b.density);
	}

	/**
	 * Whether touch x, y (px, y from the top) hits the size x size control at pos (2-D units from the
	 * bottom and from the left edge, or from the right edge when right).
	 */
	public static boolean pressedOnInterfaceButton(Vector2 pos, int x, int y, boolean right, float size) {
		float ux = (right ? WR.scrWpx - x : x) / WR.u2D;
		float uy = (WR.scrHpx - y) / WR.u2D;
		return ux >= pos.x && ux <= pos.x + size && uy >= pos.y && uy <= pos.y + size;
	}

	/** dp to whole pixels at the current density; game may be null. */
	public static int px(Fantasy game, float dp) {
		return Math.round(dp * F.getDensity(game));
	}

	/** Sorts by width, then height, then density. */
	public static void sort(List<DeviceResolution> list) {
		list.sort(Comparator.comparingInt((DeviceResolution r) -> r.w).thenComparingInt(r -> r.h).thenComparingDouble(r -> r.density));
	}

	/** Takes the density from pref "resolution-d" and reloads the theme for it if there is one. */
	public static void updateDensity(Fantasy game) {
		uiDensity = storedDensity();
		if (game.theme != null) game.theme.reloadSkin(game);
	}

	/** Records the screen size in the WR statics (px, dp and 2-D units; one 2-D unit is 50 dp). */
	public static void updateScreenSize(Fantasy game, int w, int h) {
		float density = F.getDensity(game);
		WR.scrWpx = w;
		WR.scrHpx = h;
		WR.scrRatio = w / (float) h;
		WR.scrWdp = w / density;
		WR.scrHdp = h / density;
		WR.u2D = F.px(game, 50);
		WR.scrWun = w / WR.u2D;
		WR.scrHun = h / WR.u2D;
	}

	/** On Android, starts a new row of wnd with a 320 x 50 dp cell the ad banner is shown over. */
	public static void addAd(Fantasy game, Table wnd, int colspan) {
		if (!F.isAndroid()) return;
		wnd.row();
		wnd.add().width(F.px(game, 320)).height(F.px(game, 50)).colspan(colspan).left();
	}

	/** Adds to t's current padding. */
	public static void addPad(Table t, float top, float left, float bottom, float right) {
		t.pad(t.getPadTop() + top, t.getPadLeft() + left, t.getPadBottom() + bottom, t.getPadRight() + right);
	}

	/** Centres a horizontally at the bottom of the screen. */
	public static void alignActorBC(Actor a) {
		a.setPosition((int) ((WR.scrWpx - a.getWidth()) / 2), 0);
	}

	/** Centres a on the screen. */
	public static void centerActor(Actor a) {
		F.centerActor(a, 0, 0, 0, 0);
	}

	/** Centres a in the screen minus margins m1 left, m2 right, m3 top, m4 bottom (px). */
	public static void centerActor(Actor a, float m1, float m2, float m3, float m4) {
		a.setPosition((int) (m1 + (WR.scrWpx - m1 - m2 - a.getWidth()) / 2), (int) (m4 + (WR.scrHpx - m3 - m4 - a.getHeight()) / 2));
	}

	/** Atlas region as a drawable sized region size / game.atlasDensity * density. */
	public static SpriteDrawable getSpriteDrawable(Fantasy game, String region) {
		Sprite s = new Sprite(game.textureRegions.get(region));
		float k = F.getDensity(game) / game.atlasDensity;
		s.setSize(s.getRegionWidth() * k, s.getRegionHeight() * k);
		return new SpriteDrawable(s);
	}

	/** The game's theme, created on first use and kept in game.theme. */
	public static Theme getTheme(Fantasy game) {
		if (game.theme == null) game.theme = new Theme(game);
		return game.theme;
	}

	/** Checkable icon button with its own style (skin "toggle"); a null icon shows no image. */
	public static Button newButtonToggle(Fantasy game, String icon) {
		ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(F.getTheme(game).getSkin().get("toggle", ImageTextButton.ImageTextButtonStyle.class));
		style.font = F.getTheme(game).fontNormal;
		ImageTextButton btn = new ImageTextButton("", style);
		F.setButtonIcon(btn, game, icon);
		return btn;
	}

	/** Icon-only button calling listener on click. */
	public static ImageTextButton newImageButton(Fantasy game, String icon, ChangeListener listener) {
		ImageTextButton btn = new ImageTextButton("", F.newItbStyle(game, icon));
		btn.addListener(listener);
		return btn;
	}

	/** Button with text and icon. */
	public static ImageTextButton newImageTextButton(Fantasy game, String text, String icon) {
		return new ImageTextButton(text, F.newItbStyle(game, icon));
	}

	/** A new copy of the skin's default ImageTextButtonStyle with the theme's normal font and the icon. */
	public static ImageTextButton.ImageTextButtonStyle newItbStyle(Fantasy game, String icon) {
		ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(F.getTheme(game).getSkin().get(ImageTextButton.ImageTextButtonStyle.class));
		style.font = F.getTheme(game).fontNormal;
		style.imageUp = F.getSpriteDrawable(game, icon);
		return style;
	}

	/** White label in the theme's large font. */
	public static Label newLabelLarge(Fantasy game, String text) {
		return new Label(text, new Label.LabelStyle(F.getTheme(game).fontLarge, Color.WHITE));
	}

	/** Table using the theme's skin, with the skin's "pane" background when withBackground. */
	public static Table newTable(Fantasy game, boolean withBackground) {
		Table t = new Table(F.getTheme(game).getSkin());
		if (withBackground) t.setBackground("pane");
		return t;
	}

	/** As newTable, and adds the new table to parent. */
	public static Table newTable(Fantasy game, Table parent, boolean withBackground) {
		Table t = F.newTable(game, withBackground);
		parent.add(t);
		return t;
	}

	/** Untitled, fixed skin window; flag (true everywhere) is not used. */
	public static Window newWindow(Fantasy game, boolean flag) {
		Window wnd = new Window("", F.getTheme(game).getSkin());
		wnd.setMovable(false);
		return wnd;
	}

	/** Sets the image of a button made by newButtonToggle; a null icon removes it. */
	public static void setButtonIcon(Button btn, Fantasy game, String icon) {
		ImageTextButton.ImageTextButtonStyle style = (ImageTextButton.ImageTextButtonStyle) btn.getStyle();
		style.imageUp = icon == null ? null : F.getSpriteDrawable(game, icon);
		btn.setStyle(style);
	}

	/** Shows the ad banner with its bottom-left corner at x, y (px from the bottom-left). */
	public static void showAd(Fantasy game, int x, int y) {
		game.showAds(true, x, WR.scrHpx - y - F.px(game, 50));
	}

	/** Shows the pages one after the other in the message dialog, then calls onClosed. */
	public static void showBook(Fantasy game, List<BookPage> pages, Action onClosed) {
		showBookPage(game, pages, 0, onClosed);
	}

	/** Shows page i with a Next button (Close on the last page). */
	private static void showBookPage(Fantasy game, List<BookPage> pages, int i, Action onClosed) {
		BookPage page = pages.get(i);
		boolean last = i == pages.size() - 1;
		F.showMsg(game, page.description, last ? "Close" : "Next", () -> {
			if (last) onClosed.call(); else showBookPage(game, pages, i + 1, onClosed);
		}, page.icon);
	}

	/** Two-button dialog; funPositive also runs when the dialog is closed with Back. */
	public static void showDialog(Fantasy game, String message, String btnNegative, Action funNegative, String btnPositive, Action funPositive, String image) {
		Fantasy.showDialog(game, message, btnNegative, funNegative, btnPositive, funPositive, image, true);
	}

	/** One-button message without an image. */
	public static void showMsg(Fantasy game, String message, String btn, Action fun) {
		F.showMsg(game, message, btn, fun, null);
	}

	/** One-button message with an optional atlas image; fun may be null. */
	public static void showMsg(Fantasy game, String message, String btn, Action fun, String image) {
		F.showDialog(game, message, null, null, btn, fun, image);
	}

	/** Makes the buttons a radio group (exactly one checked) and calls onChecked with each button that gets checked. */
	public static void toggleButtons(Action1<Button> onChecked, Button... buttons) {
		// The group is built before the listeners, so the check it may apply itself is not reported.
		new ButtonGroup<>(buttons);
		for (Button btn : buttons) {
			btn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (btn.isChecked()) onChecked.call(btn);
				}
			});
		}
	}

	/** Plays m in a loop at volume. */
	public static void loop(Music m, float volume) {
		m.setLooping(true);
		m.setVolume(volume);
		m.play();
	}

	/** Stops m. */
	public static void stop(Music m) {
		m.stop();
	}

	/** Saves the bound framebuffer fb as PNG (time-stamped name if fileName is null), then calls onSaved if given. */
	public static void printBuffer(Fantasy game, FrameBuffer fb, String fileName, Action onSaved) {
		savePng(fileName != null ? fileName : timeStamp(), fb.getWidth(), fb.getHeight(), false);
		if (onSaved != null) onSaved.call();
	}

	/** Saves the back buffer as it is now, then calls onDone. */
	public static void printScreen(Fantasy game, Action onDone) {
		F.saveScreenshot();
		onDone.call();
	}

	/** Saves the back buffer as a time-stamped PNG. */
	public static void saveScreenshot() {
		savePng(timeStamp(), Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
	}

	/** Writes the bound buffer's w x h pixels to Fantasy.userDataDir/name.png; opaque drops the alpha. */
	private static void savePng(String name, int w, int h, boolean opaque) {
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
		if (opaque) for (int i = 3; i < pixels.length; i += 4) pixels[i] = (byte) 255;
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		PixmapIO.writePNG(Gdx.files.external(Fantasy.userDataDir + "/" + name + ".png"), pixmap);
		pixmap.dispose();
	}

	/** Current time as a file name, e.g. 20240131-235959-123. */
	private static String timeStamp() {
		return new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
	}
}
