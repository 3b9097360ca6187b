package com.zalvotec.game.fantasy.data.worlddata;

class Wall {
	boolean isOpen = false; // by default all walls are closed
	boolean isEdge = false; // not an edge by default

	/**
	 * Slot 0 is the south or east cell and slot 1 the north or west one. Edge walls leave one slot
	 * null.
	 */
	Cell[] cells = new Cell[2]; // 2 cells for each wall of the maze: a,b for all vert walls and a,b for all horiz walls

	boolean isOpenWall()
	{
		return !isEdge && isOpen;
	}

	boolean firstCellInMaze()
	{
		return cells[0]!=null && cells[0].isInMaze;
	}

	boolean secondCellInMaze()
	{
		return cells[1]!=null && cells[1].isInMaze;
	}

	boolean bothCellsInMaze()
	{
		return cells[0]!=null && cells[0].isInMaze && cells[1]!=null && cells[1].isInMaze;
	}
}
