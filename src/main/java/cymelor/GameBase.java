/*
 * Holds game-wide state: areas, an int map sized by mapW and mapH, the current level and an
 * encyclopedia.
 */
package cymelor;

import com.zalvotec.game.fantasy.data.objectdata.Encyclopedia;

public class GameBase {
	public AreaBase[] areas;

	public int[][] map;
	public int curLevel = 1;

	public int mapW=0;
	public int mapH=0;
	public int version=0;

	public Encyclopedia encyclopedia;
	
	public GameBase() { 
		encyclopedia = new Encyclopedia();
	}

}
