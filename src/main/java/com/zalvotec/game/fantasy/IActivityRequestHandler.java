/*
 * Requests the game makes of its Android host: ad display, memory figures, analytics and garbage
 * collection.
 */
package com.zalvotec.game.fantasy;

public interface IActivityRequestHandler {
	void showAds (boolean show, boolean changePos, int x, int y);
	long getFreeMemory();
	long getTotalMemory();

	void sendView(String page);
	void sendEvent(String category, String action, String label, long value);
	void gc();
}
