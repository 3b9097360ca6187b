/*
 * TextDecal is an Effect carrying a string and a colour, with a lazily built shared Thing_Data
 * that marks it as a single-frame text decal without a 3D model.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.World;

public class TextDecal extends Effect{
	
	public String text;
	public Color color = Color.YELLOW;
	
	private static Thing_Data data;
	public static Thing_Data getData(){
		if(data == null){
			data = new Thing_Data(TextDecal.class);
			data.isDecal = true;
			data.isTextDecal = true;
			data.hasModel3D = false;
			data.decalFramesX = 1;
			data.decalFramesY = 1;
		}
		return data;
	}

	public TextDecal(World area, Vector2 pos,String text){
		super(area,pos);
		
		this.text = text;
		
	}
	
	/**
	 * The shown text changes only once the model is initialised: then the low model in tData is
	 * disposed, cleared and rebuilt by initModel; before that only the field is updated.
	 */
	public void setText(String text){
		this.text = text;
		D.w("modelInitialised="+modelInitialised);
		if(modelInitialised){
			if(tData.modelLow3d != null){
				tData.modelLow3d.dispose();
			}
			tData.modelLow3d = null;
			initModel();
		}else{
			D.w("WARNING: model NOT Initialised, text will not be updated");
		}
	}
	
}
