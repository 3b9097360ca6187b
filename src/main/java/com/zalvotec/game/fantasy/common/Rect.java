/*
 * Integer rectangle with inclusive edges, kept ordered by set so that l <= r and t <= b; the
 * default constructor leaves it as a single point at the origin. contains, intersects and
 * getIntersection all count shared edges, so [0 x 0, 2 x 2] and [2 x 2, 5 x 5] meet in [2 x 2, 2 x
 * 2]. getIntersection returns null when the rectangles do not meet.
 */
package com.zalvotec.game.fantasy.common;

public class Rect {
	public int l = 0, t = 0, r = 0, b = 0;

	public Rect() {
	}

	public Rect(int l, int t, int r, int b) {
		set(l, t, r, b);
	}

	public void set(int l, int t, int r, int b) {
		if (r < l || b < t)
			throw new IllegalArgumentException("incorrect values: [" + l + " x " + t + ", " + r + " x " + b + "]");

		this.l = l;
		this.t = t;
		this.r = r;
		this.b = b;
	}

	@Override
	public String toString() {
		return "[" + l + " x " + t + ", " + r + " x " + b + "]";
	}

	public boolean contains(int x, int y) {
		return x >= l && x <= r && y >= t && y <= b;
	}

	public boolean intersects(Rect re) {
		return l <= re.r && re.l <= r && t <= re.b && re.t <= b;
	}

	public Rect getIntersection(Rect re) {
		return intersects(re) ? new Rect(Math.max(l, re.l), Math.max(t, re.t), Math.min(r, re.r), Math.min(b, re.b))
				: null;
	}

	/**
	 * Moves all four edges by the same amount, so the ordering checked by set is kept.
	 */
	public void translate(int dx, int dy) {
		l += dx;
		t += dy;
		r += dx;
		b += dy;
	}
}
