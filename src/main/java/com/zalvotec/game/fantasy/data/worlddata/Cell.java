package com.zalvotec.game.fantasy.data.worlddata;

class Cell {
	// indexed 0 north, 1 east, 2 south, 3 west
	Wall[] walls = new Wall[4];

	boolean isInMaze = false;

	int x;
	int y;
	

	/**
	 * aX is the row index, which runs north to south. aY is the column index in Maze's grid.
	 */
	public Cell(int aX, int aY)
	{
		// indices of the x,y cell
		x = aX;
		y = aY;
	}
}
