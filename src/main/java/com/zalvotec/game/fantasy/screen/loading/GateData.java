package com.zalvotec.game.fantasy.screen.loading;

import com.badlogic.gdx.math.Vector2;

/**
 * Holds a neighbour area ID and a 2D position built from two floats; toString prints both.
 */
class GateData{
	public GateData(int nbAreaID,float x, float y){
		this.nbAreaID=nbAreaID;
		this.pos = new Vector2(x,y);
	}
	public int nbAreaID;
	public Vector2 pos;
	@Override
	public String toString() {
		return "GateData[nb:"+nbAreaID+"]"+pos;
	}
}
