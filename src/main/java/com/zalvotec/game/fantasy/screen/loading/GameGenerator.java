/*
 * Builds a GameBase whose areas lie as a random walk on a square grid, then creates each area's
 * contents. createGameMap calls genAreas until it succeeds, retrying up to 100 times. genAreas
 * starts at the grid centre and adds one area per step onto a free 4-neighbour, chosen with
 * weights that favour crowded cells. It then crops the grid to the walk's bounding box. The static
 * fields dirPicked and dirRepeated hold the last step's direction and run length; nothing shown
 * resets them, so they carry over between attempts and calls.
 */
package com.zalvotec.game.fantasy.screen.loading;

import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Point;

import cymelor.AreaBase;
import cymelor.GameBase;

import java.util.ArrayList;

public class GameGenerator {


	/**
	 * Index of the last step's direction: 0 is y-1, 1 is y+1, 2 is x-1, 3 is x+1, matching getDir
	 * and get4AroundPoints.
	 */
	static int dirPicked=0;
	/**
	 * Number of consecutive steps taken in dirPicked.
	 */
	static int dirRepeated=0;
	/**
	 * Once dirRepeated reaches this value, get4AroundPoints stops offering the dirPicked
	 * direction.
	 */
	static int maxDirRepeat=3;
	
	/**
	 * Each genAreas attempt replaces areas and map, so a failed attempt leaves nothing behind.
	 */
	public static GameBase createGameMap(int totLevels){ 
		AreaGenerator.reset();
		GameBase gameData = new GameBase();
		gameData.version=1;
		int i=0;
		do{
			if(genAreas(gameData,totLevels)) break;
			
			i++;
			if(i>=100) throw new IllegalArgumentException("could not gen areas!");
		} while(true);
		
		// Areas get their contents only after a layout succeeds, so every mapPos is already in
		// cropped coordinates.
		for(AreaBase ad:gameData.areas){
			AreaGenerator.generateArea(gameData,ad);
		}
		return gameData;
	}
	
	/**
	 * Returns the free, in-bounds cells among the four neighbours. For example, with dirPicked=2
	 * and dirRepeated=3, the x-1 cell is left out to break a long straight run.
	 */
	private static ArrayList<Point> get4AroundPoints(Point p,int[][] tmpMap,int mapD){
		ArrayList<Point> around = new ArrayList<Point>();
		if(dirRepeated<maxDirRepeat || dirPicked!=0){
			addTmpPoint(p.x, p.y-1, around, tmpMap, mapD);
		}
		if(dirRepeated<maxDirRepeat || dirPicked!=1){
			addTmpPoint(p.x, p.y+1, around, tmpMap, mapD);
		}
		if(dirRepeated<maxDirRepeat || dirPicked!=2){
			addTmpPoint(p.x-1, p.y, around, tmpMap, mapD);
		}
		if(dirRepeated<maxDirRepeat || dirPicked!=3){
			addTmpPoint(p.x+1, p.y, around, tmpMap, mapD);
		} 
		return around;
	}
	
	/**
	 * Counts neighbours, diagonals included, that are occupied or off the grid; 8 means the cell
	 * is fully enclosed.
	 */
	private static int get8AroundObjectsNum(Point p,int[][] tmpMap,int mapD){
		int num=0;
		if(!canAddTmpPoint(p.x, p.y-1, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x, p.y+1, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x-1, p.y, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x+1, p.y, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x-1, p.y-1, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x-1, p.y+1, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x+1, p.y-1, tmpMap, mapD)){
			num++;
		}
		if(!canAddTmpPoint(p.x+1, p.y+1, tmpMap, mapD)){
			num++;
		}
		return num;
	}
	
	protected static void addTmpPoint(int x,int y,ArrayList<Point> around,int[][] tmpMap,int mapD){
		if(canAddTmpPoint(x, y, tmpMap, mapD)) around.add(new Point(x,y));
	}
	
	/**
	 * A cell is free when it is inside the mapD×mapD grid and holds 0; occupied cells hold area
	 * IDs starting at 1.
	 */
	protected static boolean canAddTmpPoint(int x,int y,int[][] tmpMap,int mapD){
		return x>=0 && x<mapD && y>=0 && y<mapD && tmpMap[x][y]==0;
	}
	
	/**
	 * Returns false when the walk gets stuck, and createGameMap then retries.
	 */
	public static boolean genAreas(GameBase dGame,int totLevels){
		//instantiate with number of levels
		dGame.areas = new AreaBase[totLevels];
		//start generating
		int mapR=totLevels;
		// With totLevels steps from centre mapR, the walk cannot leave the grid. For example,
		// totLevels=3 gives a 7×7 grid starting at (3,3).
		int mapD=mapR*2+1;
		int[][] tmpMap = new int[mapD][mapD]; //helps to control the level gen
		Point minMap = new Point(0,0);
		Point maxMap = new Point(0,0);
		// Cleared first so that a failed attempt leaves map null.
		dGame.map=null;
		//first generated level will be at [mapR][mapR]
		int levelIndex=0;
		// The first area has ID 1 at the centre and is the only one marked visited.
		AreaBase lvl = genArea(1,new Point(mapR,mapR),tmpMap);
		dGame.areas[levelIndex]=lvl;
		minMap.x=mapR;minMap.y=mapR;
		maxMap.x=mapR;maxMap.y=mapR;
		//gen all other levels
		while(levelIndex<totLevels-1){
			levelIndex++;
			//process
			Point p = lvl.mapPos;
			//get around tiles
			ArrayList<Point> around = get4AroundPoints(p,tmpMap,mapD);
			// No free neighbour is a dead end, so the whole layout restarts.
			if(around.size()==0){
				D.w("### around.size=0, restarting everything ###");
				return false;
			}
			ArrayList<Integer> weights = new ArrayList<Integer>();
			for(Point aroundPoint:around){
				int obsAround = get8AroundObjectsNum(aroundPoint,tmpMap,mapD);
				// A candidate whose eight neighbours are all blocked would trap the next step, so
				// the attempt restarts.
				if(obsAround>=8){
					D.w("completly surrounded: obsAround="+obsAround);
					return false;
				}
				// Squaring favours cells hugging existing areas or the edge. For example, 1
				// blocked neighbour gives weight 1 and 3 give 9.
				int weight = obsAround<8?obsAround*obsAround:0;
				weights.add(weight); 
			}
			Point pos=F.pick(around,weights);
			int newDirPicked = getDir(p,pos);
			// The same direction as before extends the run; a new direction starts a run of 1.
			dirRepeated=dirPicked==newDirPicked?dirRepeated+1:1;
			dirPicked=newDirPicked;
			//update min max
			minMap.x=Math.min(minMap.x, pos.x);
			minMap.y=Math.min(minMap.y, pos.y);
			maxMap.x=Math.max(maxMap.x, pos.x);
			maxMap.y=Math.max(maxMap.y, pos.y);
			// Area IDs are levelIndex+1, so areas[k] holds ID k+1, which is the value written into
			// tmpMap.
			lvl = genArea(levelIndex+1,pos,tmpMap);
			dGame.areas[levelIndex]=lvl;
		} 
		//calc w and h
		dGame.mapW=maxMap.x-minMap.x+1;
		dGame.mapH=maxMap.y-minMap.y+1;
		//create the cropped map and update the area positions to it
		dGame.map = new int[dGame.mapW][dGame.mapH];
		for(int i=0;i<dGame.mapW;i++) for(int j=0;j<dGame.mapH;j++){
			// A non-zero cell value v identifies areas[v-1], whose mapPos is reset to the cropped
			// coordinates.
			dGame.map[i][j]=tmpMap[minMap.x+i][minMap.y+j];
			if(dGame.map[i][j]>0){
				dGame.areas[dGame.map[i][j]-1].mapPos.set(i,j);
			}
		}
		//success
		return true;
	}
 
	private static boolean isPos(Point pos,int x,int y){
		return pos.x==x && pos.y==y;
	}
	
	private static int getDir(Point from,Point to){
		// Returns 0 both for the y-1 neighbour and for a target that is not adjacent.
		return !isPos(to,from.x,from.y-1)?
				(isPos(to,from.x,from.y+1)?1:(isPos(to,from.x-1,from.y)?2:(isPos(to,from.x+1,from.y)?3:0)))
				:0;
	}
	
	private static AreaBase genArea(int areaID,Point pos,int[][] tmpMap){
		AreaBase lvl = new AreaBase(areaID,pos);
		lvl.visited=areaID==1; 
		// Writing the ID marks the cell as occupied for canAddTmpPoint.
		tmpMap[pos.x][pos.y]=areaID;
		return lvl;
	}

}
