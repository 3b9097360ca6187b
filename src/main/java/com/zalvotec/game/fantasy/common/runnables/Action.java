/*
 * Callback with no arguments and no result, run through call().
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Action {
	public void call();
}
