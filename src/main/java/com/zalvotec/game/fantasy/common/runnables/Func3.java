/*
 * Function taking three typed values and returning an R result.
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Func3<R, T1, T2, T3> {
	public R call(T1 first, T2 second, T3 third);
}
