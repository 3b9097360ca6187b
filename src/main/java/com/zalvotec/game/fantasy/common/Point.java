package com.zalvotec.game.fantasy.common;

/**
 * A cell position on an integer grid. On the game map x and y are map columns and rows; inside an
 * area x is the column (a Thing's z) and y the row (a Thing's x).
 */
public class Point {
	public int x, y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point set(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
