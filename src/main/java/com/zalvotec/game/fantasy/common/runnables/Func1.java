/*
 * Function taking one T1 value and returning a result of type R.
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Func1<R, T1> {
	public R call(T1 value);
}
