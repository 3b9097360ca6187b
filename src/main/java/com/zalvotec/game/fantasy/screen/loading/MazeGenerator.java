package com.zalvotec.game.fantasy.screen.loading;

import com.zalvotec.game.fantasy.data.worlddata.Maze;

/**
 * A perfect maze of cellsW by cellsH cells, built by Maze. toArray gives a (2 cellsW + 1) by
 * (2 cellsH + 1) grid where 1 is a wall and 0 a passage: the cells sit at odd indices, so they
 * line up with the gates, and the outer border is closed.
 */
public class MazeGenerator {
	private final int[][] grid;

	public MazeGenerator(int cellsW, int cellsH) {
		int[][] maze = Maze.makeMaze(cellsW * 2, cellsH * 2);
		grid = new int[cellsW * 2 + 1][cellsH * 2 + 1];
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				// Maze puts its cells at even indices; shifting by one puts them at odd ones.
				boolean inMaze = x > 0 && y > 0 && x <= maze.length && y <= maze[0].length;
				grid[x][y] = inMaze ? maze[x - 1][y - 1] : 1;
			}
		}
	}

	public int[][] toArray() {
		return grid;
	}
}
