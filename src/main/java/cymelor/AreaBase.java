/*
 * Holds one map area's stage number, map position, visited and completed flags and its things; the
 * copy constructor gives the copy its own list of copied things.
 */
package cymelor;

import com.zalvotec.game.fantasy.common.Point;

import java.util.ArrayList;

public class AreaBase {
	public static int width = 22;
	public static int height = 22;
	public int areaID=1;  //stage of this area
	public Point mapPos;
	public boolean completed=false;
	public boolean visited=false;
	public ArrayList<ThingBase> objects;
	
	public AreaBase(){}

	public AreaBase(int stage, Point mapPos) {
		this.areaID=stage;
		this.mapPos = mapPos;
		objects = new ArrayList<>();
	}
	
	/**
	 * Expects original.objects to be non-null; mapPos is shared with the original, not copied.
	 */
	public AreaBase(AreaBase original) {
		areaID = original.areaID;
		mapPos = original.mapPos;
		completed = original.completed;
		visited = original.visited;
		objects = new ArrayList<>();
		for (ThingBase thing:original.objects)
			objects.add(new ThingBase(thing));
	}

}
