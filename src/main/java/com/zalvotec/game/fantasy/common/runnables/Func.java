/*
 * Callback taking no arguments and returning a value of type R.
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Func<R> {
	public R call();
}
