/*
 * Subclass of AndroidActivity that adds nothing and inherits all its behavior.
 */
package com.zalvotec.game.fantasy;

public class MainActivity extends AndroidActivity {}
