/*
 * Queues the asset files an area needs into an AssetManager before it is displayed.
 * initAnimationsData fills the shared Fantasy.sa_animations table once. The list overload of
 * prepareData requires that table, copies it into the caller's table, and gathers distinct
 * Thing_Data from the area's objects, the player's items and spells, and every Decal, Item and
 * Weapon subclass. It then queues the animation models and hands each Thing_Data to the
 * single-item overload, which records and queues its model, decal and texture paths.
 */
package com.zalvotec.game.fantasy.screen.loading;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Smap;
import com.zalvotec.game.fantasy.common.Tmap;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3DInfo;
import com.zalvotec.game.fantasy.data.modeldata.NodeInfo;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Decal;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Weapon;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;

import java.util.List;

/**
 * PreLoads all models before displaying
 */
public class Preloader {
	
	/**
	 * Must run exactly once before prepareData; a second call throws Error because the table is no
	 * longer empty.
	 */
	public static void initAnimationsData(){
		@SuppressWarnings("rawtypes")
		Tmap<DAnim3D> sa_animations = Fantasy.sa_animations; 
		if(!sa_animations.isEmpty()){
			throw new Error("this has already been called");
		}

		{
			Smap<DAnim3DInfo> anim3DInfo = new Smap<DAnim3DInfo>();
			// Only the humanoid set defines IDLE, PICKUP, DRINK and STRIKE, each with its own
			// DAnim3DInfo.
			anim3DInfo.add(Thing.State.IDLE, new DAnim3DInfo(new Quaternion(new Vector3(0,0,1),90),null,0f,-1));
			anim3DInfo.add(Thing.State.PICKUP, new DAnim3DInfo(new Quaternion(new Vector3(0,0,1),45),new Vector3(2,4,0),0.9f,-1));
			anim3DInfo.add(Thing.State.DRINK, new DAnim3DInfo(null,null,0.9f,-1));
			anim3DInfo.add(Thing.State.STRIKE, new DAnim3DInfo(null,null,0.9f,-1));
			sa_animations.add("anim_humanoid", new DAnim3D("anim_humanoid",anim3DInfo));
		}
		//flying
		{
			Smap<DAnim3DInfo> anim3DInfo = new Smap<DAnim3DInfo>();
			anim3DInfo.add(Thing.State.DESTROYING, new DAnim3DInfo(null,null,0,1));
			sa_animations.add("anim_flying", new DAnim3D("anim_flying",anim3DInfo));
		}
		{
			// The mushroom entry is built with no per-state info.
			sa_animations.add("anim_mushroom", new DAnim3D("anim_mushroom"));
		}
	}
	
	/**
	 * Prepares all the data needed for the area
	 */
    @SuppressWarnings("rawtypes")
	public static void prepareData(List<Thing_Data> data,Tmap<DAnim3D> sa_animations,AssetManager assetMngr,World area){
	    if(Fantasy.sa_animations.isEmpty()) throw new Error("call initData first!"); 
		//-1. prepare animations to be visible
	    for (String i:Fantasy.sa_animations.keySet()){
	    	DAnim3D dAnim3D = Fantasy.sa_animations.get(i);
	    	// Re-keyed by separateFile, the same value used to build the model path below.
	    	sa_animations.add(dAnim3D.separateFile,dAnim3D); 
	    }
		
		// 0.Get data
		// area objects
		for(Thing thing:area.objects){
			// getData is invoked reflectively on each object's class; List.contains compares with
			// equals to skip duplicates.
			Thing_Data td = (Thing_Data) F.runStatic(thing.getClass(), "getData");
			if(!data.contains(td)) data.add(td); 
		}
		if(area.player!=null){
			// The keys of the player's item and spell maps are the Thing_Data to load.
			for(Thing_Data td:area.player.info.get(InfoItem.I.Items).keySet()){
				if(!data.contains(td)) data.add(td);
			}
			for(Thing_Data td:area.player.info.get(InfoItem.I.Spells).keySet()){
				if(!data.contains(td)) data.add(td);
			}
		}
		// Every Decal, Item and Weapon subclass is loaded, whether or not the area uses it.
		for(Class oc:Decal.subclasses){
			Thing_Data td = (Thing_Data) F.runStatic(oc, "getData");
			if(!data.contains(td)) data.add(td); 
		}
		
		//Item:
		for(Class oc:Item.subclasses){
			Thing_Data td = (Thing_Data) F.runStatic(oc, "getData");
			if(!data.contains(td)) data.add(td); 
		}
		//Weapon:
		for(Class oc:Weapon.subclasses){
			Thing_Data td = (Thing_Data) F.runStatic(oc, "getData");
			if(!data.contains(td)) data.add(td); 
		}
		
		// 1.Prepare
		for(String i:sa_animations.keySet()){
			DAnim3D dAnim3D = sa_animations.get(i);
			// For example, a separateFile of "x" queues "data/animations/x.g3db".
			F.loadAssetLater(assetMngr,"data/animations/"+dAnim3D.separateFile+".g3db",Model.class);
		}
		for(Thing_Data dob:data){
			prepareData(assetMngr,dob);
		}
	}
    
    /**
     * Stores the chosen file paths on dob as well as queueing them, so later code can look the
     * assets up by those paths.
     */
    public static void prepareData(AssetManager assetMngr,Thing_Data dob){
		String namePath = F.getCPurl(dob.cls);
		if(dob.hasModel3D){
			// With reusedModelClass set, no model is queued and both model paths stay as they
			// were.
			if(dob.reusedModelClass==null){ //no need to load same resource twice 
				//A.high 3d file
				if(dob.maxDetailLevel==1){
					dob.modelHigh3dFilePath = "data/"+namePath+"_high."+dob.fileFormat3D;
					F.loadAssetLater(assetMngr,dob.modelHigh3dFilePath,Model.class);
				}
				//B.low 3d file
				dob.modelLow3dFilePath = "data/"+namePath+"_low."+dob.fileFormat3D;
				F.loadAssetLater(assetMngr,dob.modelLow3dFilePath,Model.class);
			} 
		}else if(dob.isDecal){
			// A decal's PNG path reuses modelLow3dFilePath and goes straight to assetMngr.load.
			dob.modelLow3dFilePath = "data/" + namePath + ".png";
			assetMngr.load(dob.modelLow3dFilePath, Texture.class);
		}
    	// Node textures are queued in every branch; null nodeInfos and null texture arrays are
    	// skipped.
    	if(dob.nodeInfos!=null){
			for(NodeInfo nodeInfo:dob.nodeInfos){
				if(nodeInfo!=null){
					String[] allTex = nodeInfo.getAllTextures();
					if(allTex!=null){
						for (String path:allTex){
							F.loadAssetLater(assetMngr,path,Texture.class);
						}
					}
				}
			}
    	}
    }

}
