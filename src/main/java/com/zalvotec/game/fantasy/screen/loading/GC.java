/*
 * Declares a package-private enum with four constants: N, S, W, E.
 */
package com.zalvotec.game.fantasy.screen.loading;

enum GC{
	
	N,S,W,E;

}
