/*
 * Keeps a world object's position, state, health and speed, and manages its 3D representation at a
 * detail level chosen from its distance to WR.lodCenter and from camera visibility. An initModel
 * overload copies settings from Thing_Data, prepares pooled Object3D data for the LOW and HIGH
 * levels, then picks a level. onRender calls adjustDetail, which swaps pooled data through
 * clearData, assignDataIfNull, assignModel and setDetailLevel, and it drives skeletal animations,
 * decal frame loops, or attachment to the player's model. Textured materials are cached statically
 * per texture path and opacity, and every instance shares them. onRender only animates after
 * initModel has set modelInitialised.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.DecalInstance;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Smap;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.common.runnables.Func1;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3DInfo;
import com.zalvotec.game.fantasy.data.modeldata.DState;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.objectdata.Object3D;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.screen.loading.Preloader;

import cymelor.ThingBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Model object with Node info
 */
public class Thing {
	public ThingBase base;
	/**
	 * Listeners keyed by State; the one for the current state is handed to the animation
	 * controller when that state's animation starts.
	 */
	public Smap<AnimationController.AnimationListener> animEventListeners;
	/**
	 * Keyed by State; each is called at most once per animation start, and returning null or false
	 * skips that frame's controller update.
	 */
	public Smap<Func1<Boolean, State>> endAnimEventListeners, midAnimEventListeners;
	public static final class DetailLevel {
		/**
		 * These values index tData.pools.data and WR.graphicsFovs, so only LOW and HIGH have
		 * pools; LOWEST means no model data is held at all.
		 */
		public static final int LOWEST=-1, LOW=0, HIGH=1;
	}
	public static enum State {IDLE, WALK, FLY, HIT, ANIMATING, BEFORE_EXPLODE, DYING, BACK, ATTACK, JUMPING, DEAD, WON, ANIM_FINISHED, DESTROYING, DESTROYED, TAKEN, PICKUP, STRIKE, OPENING, OPENED, ROTATING, WIELDED, SHEATHED, DRINK};
	public Object3D o3D;
	public Thing_Data tData;
	public World world;
	public float size = 1;
	/**
	 * pos holds the exact coordinates; posI holds them rounded to integers, and setPos compares
	 * the rounded values to decide whether onPosChanged fires.
	 */
	public Vector3 pos=new Vector3(), posI=new Vector3();
	protected Action onPosChanged = null;
	public double worldScale = 1;
	/**
	 * Stores the reciprocal of Thing_Data.modelRawToUnitScale, set in initModel.
	 */
	public double modelRawToUnitScale = 1;
	public double modelRawToWorldScale = 1;
	private Vector3 modelPosition = new Vector3(0, 0, 0);
	private Vector3 modelRotation = new Vector3(0, 0, 0);
	/**
	 * Stays null unless the model data provides it; only the WIELDED and SHEATHED attachment code
	 * in onRender reads these four offsets.
	 */
	private Vector3 modelPositionWeilded = null;
	private Vector3 modelRotationWeilded = null;
	private Vector3 modelPositionSheathed = null;
	private Vector3 modelRotationSheathed = null;
	public int detailLevel = DetailLevel.LOWEST;
	public int detailLevelMax = DetailLevel.HIGH;
	public boolean modelInitialised = false;
	/**
	 * Reset to 0 whenever a new animation starts in onRender, so it measures time since that start
	 * for the mid and end events.
	 */
	public float animTime = 0;
	public boolean isDecal = false;
	boolean modelCustomTexLoaded = false;
	boolean nodesTexLoaded = false;
	NodeInfo nodeInfo;
	float decalRotation = 0;
	public float speed=1;
	public float curSpeed = 0;
	public int healthMax = 100;
	public int health = healthMax;
	protected boolean flying = false;
	protected Rectangle bounds=new Rectangle();
	static int totalCreated = 0, total3DDecalsCreated = 0;
	/**
	 * Paths whose loading was started by getAsset; the list is static, so each path is queued only
	 * once across all things.
	 */
	static ArrayList<String> loadingAssets = new ArrayList<String>();
	float animSpeed = 1;
	boolean midAnimEventRaised = false;
	boolean endAnimEventRaised = false;
	/**
	 * Re-raised by the callback in the Thing_Data constructor when set to this or null; it is not
	 * yet raised for raising in its lifetime.
	 */
	float deltaAnimSkipped = 0;
	static Thing debInstance;
	public static Thing debTh = null;
	public static Map<Model, Map<NodeInfo, Thing>> builtDecals3D;
	public static Thing_Data genData = new Thing_Data(Thing.class);
	
	/**
	 * Registers itself in world.objects, so every constructed Thing is visible to the world before
	 * any model is loaded. A null world raises an Error.
	 */
	public Thing(World world) {
		super();
		if (world == null) throw new Error("world=" + world);
		this.base = new ThingBase();
		this.world = world;
		base.c = F.getCP(getClass());
		world.objects.add(this);
	}
	
	public Thing(World area, Vector2 pos) {
		this(area);
		// The Vector2's y becomes the x coordinate and its x becomes z; base.y stays unchanged.
		this.setPos(pos.y,  base.y, pos.x);
	}

	/**
	 * The arguments are taken as z then x and passed on in x, y, z order.
	 */
	public void setPos(float z, float x) {
		this.setPos(x, base.y, z);
	}
	
	public void setPos(float x, float y, float z) {
		// Math.round is used so onPosChanged fires only when an integer cell changes: moving x
		// from 1.4 to 1.6 rounds 1 to 2 and fires, while 1.6 to 2.4 stays at 2 and does not.
		int xi = Math.round(x), yi = Math.round(y), zi = Math.round(z);
		boolean posChanged = false;
		if (this.onPosChanged != null) {
			if (xi != this.posI.x || yi != this.posI.y || zi != this.posI.z) {
				posChanged = true;
			}
		}
		base.x = x;
		base.y = y;
		base.z = z;
		// The 2D bounds use z as their x axis and x as their y axis, with a square of side size.
		bounds.x = z;
		bounds.y = x;
		bounds.width = size;
		bounds.height = size;
		this.pos.set(x, y, z);
		this.posI.set(xi, yi, zi);
		updateModelPos();
		if (posChanged)
			this.onPosChanged.call();
	}
	
	public void move(float x, float y) {
		// The x argument is added to base.z and y to base.x, through the two-argument setPos that
		// takes z first.
		this.setPos(base.z + x, base.x + y);
	}
	
	public float getVelocity() {
		return this.curSpeed;
	}
	
	public State getState() {
		return base.s;
	}

	public void setState(State state) {
		if (base.s != state) {
			base.s = state;
			
			// Every state change resets the play speed; only STRIKE on an Npc whose rh is set
			// takes npc.rh.data.strikeSpeed instead.
			this.animSpeed = 1;
			if (base.s == State.STRIKE) {
				if (F.isSubclassOf(this, Npc.class)) {
					Npc npc = (Npc)this;
					if (npc.rh != null) {
						this.animSpeed = npc.rh.data.strikeSpeed;
					}
				}
			}
		}
	}
	
	public static void toggleDebug() {
	}

	public static void dispose_static() {
		builtDecals3D = null;
	}

	/**
	 * Only acts when a model is held, so it must be called while detailLevel still names the level
	 * the instance belongs to; the same holds for removeInstance.
	 */
	public void addInstance() {
		if (this.detailLevel != DetailLevel.LOWEST
				 && this.o3D != null) {
			this.world.getWr().instances.add(this.o3D.modelInstance);
		}
	}
	
	public void removeInstance() {
		if (this.detailLevel != DetailLevel.LOWEST
				 && this.o3D != null) {
			this.world.getWr().instances.remove(this.o3D.modelInstance);
		}
	}
	
	public void initModel(Thing_Data dOb) {
		this.initModel(dOb, false);
	}
	
	public void initModel(Thing_Data dOb, boolean prepareData) {
		initModel(dOb, new Vector3(base.x, base.y, base.z), prepareData);
	}
	
	public void initModel(Thing_Data td, Vector3 worldPos) {
		this.initModel(td, worldPos, false);
	}
	
	public void initModel(Thing_Data td, Vector3 worldPos, boolean prepareData) {
		// The NodeInfo is chosen by base.t from td.nodeInfos, or is null when the data has none.
		initModel(td, worldPos, td.nodeInfos != null ? td.nodeInfos.get(this.base.t) : null, prepareData);
	}
	
	public void initModel() {
		this.initModel(false);
	}
	
	public void initModel(boolean prepareData) {
		// The data comes from F.runStatic with this object's class and "getData"; a nodeInfo is
		// only passed when nodeInfos has an entry at index base.t.
		Thing_Data dob = (Thing_Data)F.runStatic(this.getClass(), "getData");
		if (dob.nodeInfos != null && dob.nodeInfos.size() > this.base.t) {
			initModel(dob, new Vector3(base.x, base.y, base.z), dob.nodeInfos.get(this.base.t), prepareData);
		} else {
			initModel(dob, prepareData);
		}
	}

	public void initModel(Thing_Data dOb, Vector3 worldPos, NodeInfo nodeInfo, boolean prepareData) {
		if (WP.class.isInstance(this) && this.base.z == World.nbMargin & this.base.x == World.nbMargin) throw new IllegalArgumentException("Wrong pos: "+this.base.z+" x "+this.base.x);
		
		if (dOb == null) {
			throw new IllegalArgumentException("Can not be null: dOb="+dOb);
		}
		
		// With prepareData the asset manager blocks in finishLoading until the preloaded assets
		// are ready, so assignModel below can find the model.
		if (prepareData) {
			Preloader.prepareData(this.world.game.assetMng, dOb);
			this.world.game.assetMng.finishLoading();
		}
		
		this.nodeInfo = nodeInfo;
		this.tData = dOb;
		this.detailLevelMax = dOb.maxDetailLevel;
		if (worldPos != null)
			this.setPos(worldPos.x, worldPos.y, worldPos.z);
		else
			this.setPos(base.x, base.y, base.z); // to set modelInit pos at any rate
		this.healthMax = dOb.health;
		this.health = dOb.health;
		this.flying = dOb.flying;
		this.speed = dOb.speed;
		this.decalRotation = dOb.decalRotation;
		this.isDecal = dOb.isDecal;
		
		if (dOb.modelPosition != null) {
			modelPosition.set(dOb.modelPosition);
		}
		if (dOb.modelRotation != null) {
			this.modelRotation.set(dOb.modelRotation);
		}
		
		if (dOb.modelPositionWeilded != null)
			this.modelPositionWeilded = new Vector3(dOb.modelPositionWeilded);
		if (dOb.modelRotationWeilded != null)
			this.modelRotationWeilded = new Vector3(dOb.modelRotationWeilded);
		if (dOb.modelPositionSheathed != null)
			this.modelPositionSheathed = new Vector3(dOb.modelPositionSheathed);
		if (dOb.modelRotationSheathed != null)
			this.modelRotationSheathed = new Vector3(dOb.modelRotationSheathed);
			
		// The scale combines this reciprocal with base.b: with Thing_Data.modelRawToUnitScale 0.01
		// and base.b 2, modelRawToUnitScale becomes 100 and setScale gives modelRawToWorldScale
		// 2/100 = 0.02.
		modelRawToUnitScale = 1.0/dOb.modelRawToUnitScale;
		setScale(base.b);  // to init all scale-depended vars
		
		// Fills u3dFromFovCen, which getRecommendedDetail reads.
		getDistFromFovCen();
		
		// calculating and assigning correct detail level
		this.clearData();
		// For LOW and then HIGH, a pooled Object3D is obtained, its model is loaded and prepared,
		// and the data is freed back to that level's pool. detailLevel is set first because
		// clearData frees into the pool it names.
		for (int dli = 0; dli < 2; dli++) {
			this.detailLevel = dli;
			assignDataIfNull(dli, false);
			assignModel(dli);
			this.clearData();
		}
		// At this point detailLevel is HIGH from the loop; the recommended level replaces it, and
		// data is obtained again only when some model is to be shown.
		this.detailLevel = getRecommendedDetail();
		if (this.detailLevel > DetailLevel.LOWEST) {
			this.assignDataIfNull(this.detailLevel, false);
		}
		this.setDetailLevel(this.detailLevel);  // applying state to the object

		this.modelInitialised = true;
	}
	
	private void assignModel(int dl) {
		// A null model raises an Error, so the model must already be loaded by the asset manager,
		// either preloaded or through prepareData.
		o3D.model = this.world.getWr().getModel(this.tData, dl, this);
		if (o3D.model == null) {
			throw new Error("model not preloaded for dob.name="+this.tData.name);
		}
		this.onModelLoaded(dl);
	}
	
	public void setScale(double worldScale) {
		base.b = (float) worldScale;

		this.worldScale = worldScale;
		// Raw model units are divided by modelRawToUnitScale to get world units, for example
		// worldScale 3 with modelRawToUnitScale 100 gives 0.03.
		this.modelRawToWorldScale = worldScale / modelRawToUnitScale;
	}
	
	/**
	 * After loading of model - create instance, animController
	 * @param dl
	 */
	private void onModelLoaded(int dl) {
		// modelPrepared makes this run once per pooled Object3D, so data that returns from a pool
		// keeps its instance and controller.
		if (this.o3D.modelPrepared) return;
		
		this.o3D.modelPrepared = true;
		
		if (!this.tData.isDecal) {
			this.o3D.prepareModelAnimations(dl, this.tData);
		}
		this.o3D.modelInstance = this.createInstance(dl);
		// A controller is only built when the model has animations; setDetailLevel raises an Error
		// later if an animated instance has none.
		if (this.o3D.animController == null && o3D.model.animations.size > 0) {
			if (this.o3D.modelInstance == null) {
				throw new IllegalArgumentException("modelInstances["+dl+"] is null");
			}
			this.o3D.animController = new AnimationController(this.o3D.modelInstance);
		}
		
		if (this.o3D.modelInstance != null) {
			// The new instance is translated by modelPosition and pos before scaling;
			// updateModelPos rebuilds the full transform from identity afterwards.
			this.o3D.modelInstance.transform.trn(this.modelPosition).trn(this.pos);
			F.setScale(this.o3D.modelInstance.transform, (float) this.modelRawToWorldScale);
		}
	}
	
	public void doOnEndAnim(Func1<Boolean, State> func) {
		if (this.endAnimEventListeners == null) {
			this.endAnimEventListeners = new Smap<Func1<Boolean, State>>();
		}
		// The listener is stored under the state current at call time, so setState must come
		// before this call.
		this.endAnimEventListeners.add(this.base.s, func);
	}

	private ModelInstance createInstance(int dl) {
		if (this.isDecal) {
			DecalInstance instance = new DecalInstance(o3D.model);
			this.updateDecalInstance(instance);
			return instance;
		} else {
			if (o3D == null) throw new Error();
			return new ModelInstance(o3D.model);
		}
	}
	
	private void updateDecalInstance(DecalInstance instance) {
		instance.animTimeDecal = 0;
		// Playback runs at 30 frames per second: a 4 by 4 frame sheet has 16 frames and loops
		// every 16/30 ≈ 0.53 s.
		instance.totFrames = this.tData.decalFramesX * this.tData.decalFramesY;
		instance.totAnimTimeDecal = instance.totFrames / 30f;
	}
	
	/**
	 * Returns the material cached for the given opacity, creating it if missing
	 * @param func - call during new material creation.  Can be null.
	 */
	static Material getOrAddMaterialAtOpacity(
			Map<Float, Material> sameTexMaterials, 
			Float opacity,
			Action1<Material> func) {
		// Opacity may be null; HashMap accepts a null key, so untinted and blended materials for
		// one path are kept apart.
		Material material = sameTexMaterials.get(opacity);
		if (material == null) {
			material = new Material();
			sameTexMaterials.put(opacity, material);
			// func only runs for a newly created material, so attributes are set once and every
			// later caller shares that same Material object.
			if (func != null) {
				func.call(material);
			}
		}
		return material;
	}
	
	/**
	 * Static cache keyed by texture path and then opacity, shared by every Thing; changing a
	 * cached Material affects all node parts that use it.
	 */
	public static Map<String, Map<Float, Material>> materials = new HashMap<String, Map<Float, Material>>();
	
	static Map<Float, Material> getOrAddSameTexMaterials(String path) {
		Map<Float, Material> sameTexMaterials = materials.get(path);
		if (sameTexMaterials == null) {
			sameTexMaterials = new HashMap<Float, Material>();
			materials.put(path, sameTexMaterials);
		}
		return sameTexMaterials;
	}
	
	/**
	 * 
	 * @param path
	 * @param func - call during new material creation.  Can be null.
	 */
	static Material getOrAddMaterial(
			String path, 
			Float opacity, 
			Action1<Material> func) {
		Map<Float, Material> sameTexMaterials = getOrAddSameTexMaterials(path);
		return getOrAddMaterialAtOpacity(sameTexMaterials, opacity, func);
	}
	
	private void applyMaterials(ModelInstance modelInstance, NodeInfo ni, int dl) {
		if (modelInstance == null) throw new Error();
		// Lookup order per node part: the part's own TexInfo, then its node's, then this
		// model-wide one; parts with none of the three keep their existing material.
		NodeInfo.TexInfo modelTexInfo = ni.getTexInfo(dl); // model-wide, non-specific texture
		for (Node node: modelInstance.nodes) {
			NodeInfo.TexInfo nodeTexInfo = ni.getNodeTexInfo(node.id, dl);
			for (final NodePart nodePart: node.parts) {
				NodeInfo.TexInfo texInfo = ni.getNodePartTexInfo(nodePart.meshPart.id, dl);
				if (texInfo == null)
					texInfo = nodeTexInfo;
				if (texInfo == null)
					texInfo = modelTexInfo;
				if (texInfo == null) continue;
				final NodeInfo.TexInfo fTexInfo = texInfo;
				nodePart.material = Thing.getOrAddMaterial(texInfo.texPath, 
						texInfo.opacity, new Action1<Material>(){
					@Override
					public void call(Material material) {
						// The texture is read straight from the asset manager, so it must already
						// be loaded; adjustDetail checks all node textures before raising the
						// detail.
						Texture texture = world.game.assetMng.get(fTexInfo.texPath, Texture.class);
						TextureAttribute textureAttribute = F.getTA(texture);
						material.set(textureAttribute);
						// Only a non-null opacity adds alpha blending, with source alpha against
						// one minus source alpha at that opacity.
						if (fTexInfo.opacity != null) {
							BlendingAttribute blendingAttribute = 
								new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, fTexInfo.opacity.floatValue());
							material.set(blendingAttribute);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Also used by getRecommendedDetail, which calls getDistFromFovCen to refresh it first.
	 */
	public double u3dFromFovCen = 0; // caching distance from fov center (from previous frame)
	/**
	 * Npc distances are scaled by this, so a moving object 10 units away counts as 8.5 and reaches
	 * higher detail sooner.
	 */
	double movingObFovMult = .85;
	private boolean disposed=false;
	/**
	 * Distance from the LOD center, reduced for NPCs
	 * @return
	 */
	public double getDistFromFovCen() {
		float dx = WR.lodCenter.x - this.pos.x;
		float dy = WR.lodCenter.y - this.pos.y;
		float dz = WR.lodCenter.z - this.pos.z;
		u3dFromFovCen = Math.sqrt(dx*dx + dy*dy + dz*dz);
		if (this instanceof Npc)
			u3dFromFovCen *= movingObFovMult;
		return u3dFromFovCen;
	}
	
	public boolean isInCamView(Camera cam, Vector3 pos) {
		// Projects a copy of pos through cam.combined, which includes the perspective divide, so a
		// visible point lies strictly inside -1 to 1 on x and y and below 1 on z.
		Vector3 camPos = F.vector3Tmp.set(pos);
		camPos.prj(cam.combined);
		return camPos.x > -1 && camPos.x < 1
				&& camPos.y > -1 && camPos.y < 1
				&& camPos.z < 1;
	}
	
	/**
	 * Detail level suited to the distance from the LOD center and camera visibility
	 */
	int getRecommendedDetail() {
		getDistFromFovCen();
		// Human objects and things in WIELDED or SHEATHED state always use HIGH detail and skip
		// the distance check.
		if (this instanceof Human 
				|| this.base.s == State.WIELDED
				|| this.base.s == State.SHEATHED)
			return DetailLevel.HIGH;
		if (world.getWr().cam3D != null) {
			boolean isInCamView = isInCamView(world.getWr().cam3D, pos);
			// An object out of view is dropped only when it is further than 2 units away, so
			// things right beside the LOD center keep their model.
			if (!isInCamView) {
				if (this.u3dFromFovCen > 2) {
					return DetailLevel.LOWEST;
				}
			}
		}
		// Tries HIGH first, then LOW, and takes the first level whose limit in WR.graphicsFovs
		// exceeds the distance and which detailLevelMax allows; with detailLevelMax LOW, HIGH is
		// skipped even up close.
		for (int i = 1; i >= 0; i--) {
			if (u3dFromFovCen < WR.graphicsFovs[i] && i <= this.detailLevelMax)
				return i;
		}
		return DetailLevel.LOWEST;
	}
	
	void adjustDetail(float delta) {
		// is considered fully loaded when all textures loaded
		int recDet = getRecommendedDetail();
		// Before a model is first prepared, raising the detail waits until every texture named by
		// nodeInfo is loaded; nodesTexLoaded then skips this check for good.
		if (recDet > DetailLevel.LOWEST
				&& (o3D == null 
				|| (o3D != null && !o3D.modelPrepared)
				)
				&& nodeInfo != null 
				&& !nodesTexLoaded) {
			boolean allLoaded = true;
			String[] allTex = nodeInfo.getAllTextures();
			if (allTex != null) {
				for (String path : allTex) {
					// getAsset starts loading any missing texture, so repeated frames end up with
					// everything loaded.
					if (getAsset(path, this, Texture.class) == null) {
						D.w("texture not loaded: "+path);
						allLoaded = false;
					}
				}
			}
			if (!allLoaded) {
				D.w("Not all textures are loaded for: "+this.tData.name);
				// Keeping the current level makes detailLevel equal recDet, so no level change
				// happens this frame.
				recDet = this.detailLevel;
			} else {
				nodesTexLoaded = true;
			}
		}
		if (detailLevel != recDet) {					
			// clearData runs before detailLevel changes, since it frees o3D into the pool of the
			// current level.
			this.clearData();
			
			if (recDet > detailLevel)
				WR.secSinceLastFpsDrop = 0;
			
			if (recDet > DetailLevel.LOWEST) {
				this.assignDataIfNull(recDet, true);
				// Pooled data already prepared in initModel keeps its model, so assignModel only
				// runs for data that has none.
				if (!this.o3D.modelPrepared && this.o3D.model == null) {
					this.assignModel(recDet);
				}
			}
			this.setDetailLevel(recDet);
		}
	}
	
	private void assignDataIfNull(int dl, boolean prepareData) {
		if (dl > DetailLevel.LOWEST
				&& this.o3D == null) {
			// Data comes from the pool of the requested level and later goes back through
			// clearData to the pool named by detailLevel.
			this.o3D = tData.pools.data[dl].obtain();
		}
	}
	
	public static int getLowerDetailLevel(int dl) {
		// Clamped to LOWEST, so getLowerDetailLevel(LOWEST) returns LOWEST; getHigherDetailLevel
		// clamps to HIGH in the same way.
		return Math.max(DetailLevel.LOWEST, dl-1);
	}
	
	public static int getHigherDetailLevel(int dl) {
		return Math.min(DetailLevel.HIGH, dl+1);
	}
	
	/**
	 * Returns the asset if loaded, otherwise starts loading it and returns null
	 */
	private static <T> T getAsset(String path, Thing thing, Class<T> cls) {
		T o;
		// Returns null until the asset manager reports the asset loaded; the first call for a path
		// queues it and sets the WR loadingAssets flag on this world's WR.
		if (!thing.world.game.assetMng.isLoaded(path, cls)) {
			if (loadingAssets.indexOf(path) == -1) {
				if (deb(thing))
					D.w("start loading: "+path);
				loadingAssets.add(path);
				thing.world.getWr().loadingAssets = true;
				thing.world.game.assetMng.load(path, cls);
			}
			return null;
		} else {
			// Once loaded, the path leaves loadingAssets so a later unload and reload can be
			// queued again.
			if (loadingAssets.indexOf(path) > -1) {
				if (deb(thing))
					D.w("finished loading: "+path);
				loadingAssets.remove(path);
			}
			o = thing.world.game.assetMng.get(path, cls);
		}
		return o;
	}
	
	public void reassignTextures() {
		// Requires o3D to be held, that is, a detail level above LOWEST.
		applyMaterials(o3D.modelInstance, this.nodeInfo, this.detailLevel);
	}
		
	void setDetailLevel(int dl) {
		WR.secSinceLastDetLvlChanged = 0;
		// The instance is removed under the old level before detailLevel changes, because
		// removeInstance checks that field.
		this.removeInstance();
		if (dl == DetailLevel.LOWEST)
			this.clearData();
		this.detailLevel = dl;
		if (this.detailLevel > DetailLevel.LOWEST) {
			if (nodeInfo != null) {
				applyMaterials(o3D.modelInstance, this.nodeInfo, dl); //use diff textures for diff nodes
			}
			
			// A decal instance coming from a pool restarts its frame loop from time 0.
			if (DecalInstance.class.isInstance(o3D.modelInstance)) {
				if (deb(this)) {
					D.w("resetting time for: modelInstance="+o3D.modelInstance);
				}
				updateDecalInstance((DecalInstance)o3D.modelInstance);
			}
			if (o3D.modelInstance.animations.size > 0 && o3D.animController == null) {
				throw new Error("animController not preloaded, dl="+dl+", this="+this);
			}
		}
		this.addInstance();
		// A pooled instance may carry another object's transform, so the transform is rebuilt from
		// this object's position.
		this.updateModelPos(); // new instance created, so need to reset positions
	}
	
	/**
	 * Removes the instance and returns the model data to its pool
	 */
	void clearData() {
		this.removeInstance();

		if (o3D != null) {
			// destroyed WP objects get a freshly prepared model before the data is released
			if (o3D.modelPrepared
					&& F.isSubclassOf(this.tData.cls, WP.class)
							 && (this.base.s == State.DESTROYING || this.base.s == State.DESTROYED)
					) {
				this.o3D.animState = null;
				this.o3D.animController = null;
				this.o3D.modelPrepared = false;
				this.o3D.modelInstance = null;
				this.onModelLoaded(this.detailLevel);
			}
			
			if (o3D.animController != null) {
				// Clearing the animation leaves no current animation, so the next holder of this
				// data starts its own in onRender.
				o3D.animController.setAnimation(null);
				o3D.animController.update(1);
			}
			
			// detailLevel must still name the level the data was obtained for, or it would go to
			// the wrong pool.
			tData.pools.data[detailLevel].free(o3D);
			o3D = null;
		}
	}
	
	public void setCurSpeed(float val) {
		this.curSpeed = val;
		// Re-applies the same coordinates to refresh the model transform; the rounded position is
		// unchanged, so onPosChanged does not fire.
		this.setPos(base.x, base.y, base.z);
	}
	
	public static String getAnimName(Thing_Data dob, State s) {
		// The lower-cased state name is used, so BEFORE_EXPLODE plays "before_explode"; WALK with
		// an "anim_flying" separate file plays "fly", and DESTROYED plays "hit".
		String animName = s.toString().toLowerCase();
		
		DState ds = dob.states.get(s);
		if (ds != null && ds.anim_3D.separateFile != null && ds.anim_3D.separateFile.equals("anim_flying") && animName.equals("walk")) {
			animName = "fly";
		}
		
		if (animName.equals("destroyed"))
			animName = "hit";
		
		return animName;
	}

	/**
	 * Adjusts detail, animates and positions the model for the current frame
	 * @param delta
	 */
	public void onRender(float delta, boolean adjustDetail, boolean animate) {
		if (disposed) {
			D.w("WARNING: onRender() called on disposed thing!");
			return;
		}
		
		// animTime grows even before initialisation and while at LOWEST, but is reset at every
		// animation start.
		animTime += delta;
		if (this.modelInitialised) {
			if (adjustDetail) {
				adjustDetail(delta);
			}
			
			if (this.base.s == State.ROTATING) {
				// Adds 62.5 to base.r per second of delta, so a frame of 0.016 adds 1.0.
				this.base.r += 62.5 * delta;
				this.updateModelPos();
			}
			
			// model instances may be totaly unloaded on this point
			if (detailLevel > DetailLevel.LOWEST
					&& o3D != null) {
				if (this.base.s != State.WIELDED && this.base.s != State.SHEATHED) {
					if (this.isDecal) {
						this.updateDecal((DecalInstance) o3D.modelInstance, delta);
					} else {
						if (o3D.modelInstance.animations.size > 0 && this.tData.states != null) {
							DState dState = this.tData.states.get(this.base.s);
							if (dState != null && dState.anim_3D != null) {
								if (o3D == null)
									throw new IllegalArgumentException("Should never get here!! dl=" + detailLevel);
								// The running animation is kept while the controller still plays
								// the state it was started for; a state change or cleared data
								// leads to the restart branch below.
								if (this.base.s == o3D.animState
										&& o3D.animController.current != null) { // animState was reseted (on clearData())
									boolean willUpdate = true;
									boolean keepLastFrame = false;
									if (dState.anim_3D.anim3dInfo != null) {
										DAnim3DInfo anim3DInfo = dState.anim_3D.anim3dInfo.get(this.base.s);
										if (anim3DInfo != null) {
											keepLastFrame = anim3DInfo.keepLastFrame;
										}
									}
	
									// animTime was reset to 0 when this animation started, so the
									// end is measured from that start, scaled by the play speed.
									boolean isEnd = animTime > o3D.animController.current.animation.duration / animSpeed;
									if (endAnimEventListeners != null) {
										Func1<Boolean, State> afunc = endAnimEventListeners.get(this.base.s);
										if (afunc != null && !endAnimEventRaised) {
											if (isEnd) {
												endAnimEventRaised = true;
												Boolean ret = afunc.call(this.base.s);
												if (ret == null || !ret) {
													willUpdate = false;
												}
											}
										}
									}
									if (midAnimEventListeners != null) {
										Func1<Boolean, State> afunc = midAnimEventListeners.get(this.base.s);
										if (afunc != null && !midAnimEventRaised) {
											// The event time is divided by the play speed, so an
											// eventTime of 0.6 at animSpeed 1.5 fires after 0.4 s.
											float minElapsedTime = dState.anim_3D.anim3dInfo.get(this.base.s).
													eventTime / animSpeed;
											if (animTime >= minElapsedTime) {
												midAnimEventRaised = true;
												Boolean ret = afunc.call(this.base.s);
												if (ret == null || !ret) {
													willUpdate = false;
												}
											}
										}
									}
									// keepLastFrame stops the controller advancing, so the pose
									// reached stays in place.
									if (willUpdate && !keepLastFrame) {
										o3D.animController.update(delta);
									}
								} else {
									AnimationController.AnimationListener afunc = null;
									try {
										if (animEventListeners != null) {
											afunc = animEventListeners.get(this.base.s);
										}
										// With no DAnim3DInfo the animation loops with loopCount
										// -1 and blends in over 0.2 s.
										int loopCount = -1; // unset
										float transitionTime = .2f;
										boolean updateImediately = false;
										
										if (dState.anim_3D.anim3dInfo != null) {
											DAnim3DInfo anim3DInfo = dState.anim_3D.anim3dInfo.get(this.base.s);
											if (anim3DInfo != null) {
												loopCount = anim3DInfo.loopCount;
												transitionTime = anim3DInfo.transitionTime;
												updateImediately = anim3DInfo.updateImediately;
											}
										}
										
										String nm = getAnimName(this.tData, this.base.s);
										o3D.animController.animate(nm, loopCount, animSpeed, afunc, transitionTime);
										// update(0) applies the first pose of the new animation in
										// this frame instead of the next one.
										if (updateImediately)
											o3D.animController.update(0);
									} catch (Throwable e) {
										D.e("dob.name="+this.tData.name);
										D.e("animName="+getAnimName(this.tData, this.base.s));
										e.printStackTrace();
										// The failure is rethrown unchanged after the data and
										// animation names go to D.e.
										throw e;
									}
									
									// Recording the state and resetting the time and event flags
									// starts the mid and end checks for this animation.
									o3D.animState = this.base.s;
									this.animTime = 0;
									this.midAnimEventRaised = this.endAnimEventRaised = false;
								}
							}
						} // animations.size > 0
					}
				} else {
					if (this.world.player.o3D == null) {
						throw new Error("Can not test: player has no model");
					}
					if (o3D == null)
						throw new IllegalArgumentException("Should never get here!! dl=" + detailLevel);
					if (modelPositionWeilded == null) {
						throw new Error("modelPositionWeilded not set in model data");
					}
					ModelInstance miw = o3D.modelInstance;
					ModelInstance mip = this.world.player.o3D.modelInstance;
					// The sheathed object follows the player's "LeftUpLeg" node and the wielded
					// one "RightHand"; each frame its transform is rebuilt from the player's
					// transform and that node's global transform.
					Node attachNode = mip.getNode(
							(this.base.s == State.SHEATHED) ? "LeftUpLeg" : "RightHand");
					
					Matrix4 m = new Matrix4(mip.transform);
					m.mul(attachNode.globalTransform);
					
					// m already carries the player's scale, so only the ratio is applied: 0.02 for
					// this object against 0.01 for the player gives 2.
					double finalPlayerScale = modelRawToWorldScale / world.player.modelRawToWorldScale;
					F.mScale(m, finalPlayerScale);
					if (this.base.s == State.SHEATHED) {
						F.mRotate(m, modelRotationSheathed);
						F.mTranslate(m, modelPositionSheathed);
					} else {
						F.mRotate(m, modelRotationWeilded);
						F.mTranslate(m, modelPositionWeilded);
					}
					miw.transform.set(m);
				}
			} // dl > DetailLevel.LOWEST
		}
	}
	
	private void updateDecal(DecalInstance instance, float delta) {
		if (deb(this))
			D.i("");
		// Time only advances while it is below the loop length, so a decal with zero frames never
		// animates or ends.
		if (instance.animTimeDecal < instance.totAnimTimeDecal) {
			instance.animTimeDecal += delta;
			if (instance.animTimeDecal >= instance.totAnimTimeDecal) {
				// The overshoot is carried into the next loop. With a total of 0.5 s, 0.48 + 0.05
				// becomes 0.03; a frame longer than a whole loop (a load) still lands inside it.
				instance.animTimeDecal = instance.animTimeDecal % instance.totAnimTimeDecal; // resetting to beginning and changing
				if (deb(this))
					D.i("loop end, new instance.animTimeDecal="+instance.animTimeDecal);
				if (this.endAnimEventListeners != null) {
					if (deb(this))
						D.i("endAnimEventListeners.size()="+this.endAnimEventListeners.size());
					Func1<Boolean, State> func = this.endAnimEventListeners.get(base.s);
					if (func != null) {
						if (deb(this))
							D.i("calling endAnim");
						// The end listener gets null instead of a state and fires at every loop
						// end, with its return value ignored.
						func.call(null);
					}
				}
			}
		}
		if (world != null) {
			Camera cam = world.getWr().cam3D;
			
			Matrix4 m = instance.transform;
			// The transform is rebuilt each frame: translation to pos plus modelPosition, then
			// scale, then a rotation from F.getLookAtRotation using the camera position, pos, and
			// a direction from base.r plus decalRotation and the camera's vertical direction.
			m.setToTranslation(pos).trn(modelPosition);
			F.mScale(m, modelRawToWorldScale);
			float rot = base.r + this.decalRotation;
			Vector2 rot2 = F.distToPos(1, rot);
			Vector3 rot3 = new Vector3(rot2.y, world.wr.cam3D.direction.y, rot2.x).nor();
			m.rotate(F.getLookAtRotation(cam.position, pos, rot3));
		}
	}
	
	float getAngleY(Vector3 fromPos, Vector3 toPos) {
		float dx=(toPos.x-fromPos.x),dz=(toPos.z-fromPos.z);
		// Angle around the y axis from fromPos to toPos in degrees; 180 is added when dz is
		// negative, so from the origin to (1, 0, -1) atan gives -45 and the result is 135.
		double r = Math.atan(dx/dz);
		float d = (float) Math.toDegrees(r);
		if (dz<0) d+=180;
		return d;
	}
	
	public void dispose() {
		this.dispose(true);
	}
	
	public void dispose(boolean removeFromArea) {
		// removeInstance and clearData run before world is set to null because both reach the
		// world's WR.
		disposed=true;
		this.removeInstance();
		this.clearData();
		this.onPosChanged = null;
		if (removeFromArea && world != null) {
			world.objects.remove(this);
		}
		// Later calls that use world cannot work, and onRender returns early because disposed is
		// set.
		world = null;
	}
	
	private void updateModelPos() {
		if (detailLevel != DetailLevel.LOWEST && o3D != null) {
			// The transform is rebuilt from identity each time: translation to pos plus
			// modelPosition, scale, then modelRotation with base.r added to the y angle.
			Matrix4 m = o3D.modelInstance.transform;
			m.idt();
			m.trn(pos).trn(modelPosition);
			F.mScale(m, modelRawToWorldScale);
			F.mRotate(m, modelRotation.x, modelRotation.y+this.base.r, modelRotation.z);
		}
	}
	
	public void walkInDirection(float angle) {
		this.base.r = angle;
		// Sets the heading and full speed together with WALK, so the walk animation starts at the
		// next onRender.
		this.curSpeed = this.speed;
		this.setState(State.WALK);
	}
	
	public void setTranslation(float x, float y, float z) {
		// Changes only pos and the model transform; base coordinates, posI, bounds and
		// onPosChanged are left alone.
		this.pos.set(x, y, z);
		this.updateModelPos();
	}
	
	public void setRotation(float angle) {
		if (deb(this))
			D.w("this.base.r="+this.base.r+", angle="+angle);
		this.base.r = angle;
		this.updateModelPos();
	}
	
	public void disposeData() {
		D.w("");
		// Only the reference is dropped; the data is not returned to a pool and no instance is
		// removed, unlike clearData.
		this.o3D = null;
	}
	
	public static boolean deb(Thing thing) {
		return F.deb(thing);
	}
	
	void Dw(String str) {
		// The text only reaches D.w when deb reports true for this object.
		if (deb(this))
			D.w(str);
	}
}
