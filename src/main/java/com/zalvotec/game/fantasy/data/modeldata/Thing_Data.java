package com.zalvotec.game.fantasy.data.modeldata;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Smap;
import com.zalvotec.game.fantasy.data.uidata.Settings;
import com.zalvotec.game.fantasy.model.Thing.State;

import java.util.ArrayList;

/**
 * Per-class description of a thing. Each instance owns its own object pools and its own state map.
 */
public class Thing_Data {
    public String name;
    public String icon;
    public String infoName; // display name for information icon
    public String infoDescription; // description text for information icon
    public String inventoryName; // display name for inventory icon
    public String effectSoundId;
    public Class<?> cls;
    public Smap<DState> states;
    public String fileFormat3D = "g3db";
    public boolean hasModel3D = true;
    public String modelHigh3dFilePath = null;      // high detail 3d model file path
    public String modelLow3dFilePath = null;      // low detail 3d model file path
    public Model modelHigh3d = null;      // 3d model high detail
    public Model modelLow3d = null;      // 3d model low detail
    public int maxDetailLevel = 1;  // maximum detail level
    public boolean hasModel3DFromFile = true;  // model3D is loaded from a file
    public Class<?> reusedModelClass = null; // other class that data is reused
    public Vector3 modelPosition = null;      // 3d model offset
    public Vector3 modelRotation = null;      // 3d model rotation
    public Vector3 modelPositionWeilded = null;  // item in use position
    public Vector3 modelRotationWeilded = null;  // item in use rotation
    public Vector3 modelPositionSheathed = null;  // item sheathed position
    public Vector3 modelRotationSheathed = null; // item sheathed rotation
    public double modelRawToUnitScale = 1.0;    // scale from raw model units to world units
    //for randomisation
    public double gameScaleMin = 1.0;
    public double gameScaleMax = 1.0;
    public double gameRotMin = 0;
    public double gameRotMax = 0;
    public boolean isDecal = false;
    public boolean isTextDecal = false;  // decal is created for text label content
    public float decalRotation = 0f;
    public int decalFramesX=2, decalFramesY=2;
    public State useAnim;
    public ArrayList<NodeInfo> nodeInfos;
    public boolean isSpell = false;
    public float spellRange = 0.5f;   // effected range of spell
    public int spellHealthDamage = 0; // removed health when spell is applied on target
    public float spellSpeedFortify = 1f; // speed multiplier applied by spell
    public float strikeSpeed = 1f; // for thing that cause hit on other things as melee weapon
    public int health = 100; // for Npc
    public boolean flying = false;  // for Npc
    public float speed = 0; // for Npc, walking speed multiplier
    /**
     * Pools belong to this Thing_Data alone, so things with different data never share pooled
     * Object3D objects.
     */
    public ThingDataObjectPools pools = new ThingDataObjectPools();
    public float effectSoundVolume = 1.0f;
    public Float effectDuration = null;
    public Class<?> abilityGenerated = null; // some items like artifacts can give player abilities
    public float abilityDuration = 10; // duration of generated ability

    public Thing_Data(Class<?> cls) {
        init(cls);
    }

    public Thing_Data(Class<?> cls, State anim) {
        init(cls);
        // The state has no 3D animation, so Object3D skips it when copying animations.
        addState(anim, new DState(anim));
    }

    public Thing_Data(Class<?> cls, State state, DAnim3D anim_3D) {
        init(cls);
        addState(state, new DState(state, anim_3D));
    }

    /**
     * cls must be set before name, because both are derived from it. updateItemInfo runs last
     * because it reads name and cls.
     */
    void init(Class<?> cls) {
        this.cls = cls;
        this.name = F.getCP(this.cls);
        // Gives 1 when the high detail setting is on, else 0. It is read only here, so changing
        // Settings later does not update existing data.
        this.maxDetailLevel = (Settings.sett_high_detail_level ? 1 : 0);
        updateItemInfo();
    }

    /**
     * The map is created on first use, so states stays null until a state is added. Object3D
     * checks for that null.
     */
    public void addState(State name, DState dState) {
        if (states == null)
            states = new Smap<>();
        states.put(name, dState);
    }

    /**
     * Wraps the animation in a new DState, which throws when name is null.
     */
    public void addState(State name, DAnim3D dAnim) {
        if (states == null)
            states = new Smap<>();
        states.put(name, new DState(name, dAnim));
    }

    /**
     * modelScale goes to modelRawToUnitScale. The min and max bound the random game scale, and
     * equal values such as the default 1.0 give a fixed scale.
     */
    public void setScale(double modelScale, double gameScaleMin, double gameScaleMax) {
        this.modelRawToUnitScale = modelScale;
        this.gameScaleMin = gameScaleMin;
        this.gameScaleMax = gameScaleMax;
    }

    /**
     * Equal min and max, like the default 0 and 0, give no random rotation.
     */
    public void setRot(double gameRotMin, double gameRotMax) {
        this.gameRotMin = gameRotMin;
        this.gameRotMax = gameRotMax;
    }

    /**
     * icon reuses the name string. Call this again after changing name or cls, because init sets
     * these fields only once.
     */
    public void updateItemInfo() {
        this.icon = name;
        this.infoName = F.getInfoName(cls);
        this.inventoryName = F.getInventoryName(cls);
    }
}
