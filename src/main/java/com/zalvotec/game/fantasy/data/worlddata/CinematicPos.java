/*
 * Describes a camera pose as a captured point, a look direction and a distance. Copying through
 * the constructor or set gives vectors independent of the source.
 */
package com.zalvotec.game.fantasy.data.worlddata;

import com.badlogic.gdx.math.Vector3;

public class CinematicPos {

	public Vector3 capturedPoint = new Vector3();
	public Vector3 lookingDirection = new Vector3();
	public float distance =1;

	public CinematicPos()
	{
		
	}
	
	public CinematicPos(CinematicPos pos)
	{	capturedPoint = pos.capturedPoint.cpy();
		lookingDirection = pos.lookingDirection.cpy();
		distance = pos.distance;
	}
	
	public void set(CinematicPos pos)
	{
		// The fields are replaced with new copies, so references taken earlier keep the old
		// values.
		capturedPoint = pos.capturedPoint.cpy();
		lookingDirection = pos.lookingDirection.cpy();
		distance = pos.distance;
	}
	
}
