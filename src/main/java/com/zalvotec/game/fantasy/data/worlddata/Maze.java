package com.zalvotec.game.fantasy.data.worlddata;

import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class Maze {

  static Cell[][] maze;
  
  
 
  /**
   * Returns a width by height grid of 1s with 0 at [2i][2j] for each cell in the maze; e.g. width
   * 7 gives cell rows 0, 2, 4, and row 6 stays 1.
   */
  public static int[][] makeMaze(int width, int height) {
	  int[][]  arr = (int[][]) Array.newInstance(int.class, new int[] {width, height});
	    
	  for (int i = 0; i < width; i++) {
	      for(int j = 0; j < height; j++){
	       arr[i][j] = 1;
	      }
	  }
      int rows = width/2;
      int cols = height/2;
      generate(rows,cols);
      
        // x+1 is at most 2*rows-1 and y+1 at most 2*cols-1, so the opening writes stay in bounds.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                int x = i*2;
                int y = j*2;
                Cell cell = maze[i][j];
            	  if (cell.isInMaze) {
                      arr[x][y] = 0 ;
                    }
            	// east wall, towards cell (i, j+1)
            	if (cell.walls[1].isOpenWall()) 
                    arr[x][y+1] = 0 ;
        
                // south wall, towards cell (i+1, j)
                if (cell.walls[2].isOpenWall()) 
                    arr[x+1][y]=  0 ;
                
             }
        }
    return arr;
  }
  
  /**
   * Rebuilds the static maze grid, which makeMaze reads right after this call.
   */
  public static void generate(int rows, int cols) {

    // initialize the maze with cells
    maze = (Cell[][]) Array.newInstance(Cell.class, new int[] {rows, cols});

    // create cells
    for (int i=0; i<rows; i++) {
      for (int j=0; j<cols; j++) {
        maze[i][j] = new Cell(i,j);
        Wall northWall,eastWall,westWall,southWall;

        // init north wall
        if (i == 0) {
        	northWall = new Wall();
          northWall.isEdge = true;
        }
        else {
        	// Cells are built row by row, so the cell above exists. Sharing its south wall means
        	// opening it opens both sides.
        	northWall = maze[i-1][j].walls[2];
        }
        
        maze[i][j].walls[0] = northWall;
        northWall.cells[0] = maze[i][j];

        // init south wall (only need to couse we want edge flag set where appropriate)
        // but this also ensures that a destruction of a wall is reflected in the two cells
        southWall = new Wall();
       maze[i][j].walls[2] = southWall;

        if (i == (rows-1)) {
        	maze[i][j].walls[2].isEdge = true;
        }
        
         southWall.cells[1] = maze[i][j];

        // init west wall
        if (j == 0) {
        	westWall = new Wall();
          westWall.isEdge = true;
          maze[i][j].walls[3] = westWall;
        }
        else {
        	westWall = maze[i][j-1].walls[1];
        	maze[i][j].walls[3] = westWall;
        }
        westWall.cells[0] = maze[i][j];

        // init east wall (only need to couse we want edge flag set where appropriate)
        eastWall = new Wall();
        maze[i][j].walls[1] = eastWall;

        if (j == (cols-1)) {
        	 maze[i][j].walls[1].isEdge = true;
        }

         eastWall.cells[1] = maze[i][j];
      }
    }

    ArrayList<Wall> mazeWalls = new ArrayList<Wall>();

    // pick starting cell, add it to the maze, pick it's walls to consider
    int randomx = F.rnd(rows);
    int randomy = F.rnd(cols);

    Cell startCell = maze[randomx][randomy];
    addCellAndItsWallsToMaze(mazeWalls,startCell,null);

    // while there are walls to consider
    while(mazeWalls.size() > 0) {
      // pick a wall, remove it from the list
    	Wall aWall = F.pick(mazeWalls);
      
      D.w("aWall="+aWall);
      D.w("aWall.cells[0]="+aWall.cells[0]);
      D.w("aWall.cells[1]="+aWall.cells[1]);

      // don't do anything if both of other cells are in the maze
      if (!aWall.bothCellsInMaze()) {

        // which of the cells is not yet a part of the maze
       Cell otherCell = aWall.cells[aWall.firstCellInMaze()?1:0];

        // Null for edge walls, whose outer side has no cell, so they are only dropped.
        if (otherCell != null) {
          // remove that wall i.e. mark wall as open, maze will render based on this
          aWall.isOpen = true;

          // add the cell to the maze and its walls to consider (except for the wall that has been removed because of open)
          addCellAndItsWallsToMaze(mazeWalls,otherCell,aWall);
        }
      }

      // remove chosen wall (i.e. means it's either being used (because of open) or result of on open)
      mazeWalls.remove(aWall);
    }

 }

  public static void addCellAndItsWallsToMaze(ArrayList<Wall> mazeWalls, Cell cell, Wall wallToSkip)
  {
    // marked as being in the maze
    cell.isInMaze = true;


    for(int i=0; i<=3; i++) {
    	Wall wall = cell.walls[i];
    		   
      // A wall between two in-maze cells can be added twice. Each pass removes one copy, and
      // bothCellsInMaze drops the rest.
      if (wall != wallToSkip) {
        // add the walls to consider
        mazeWalls.add(wall);
      }
    }
  }
  
  
}
