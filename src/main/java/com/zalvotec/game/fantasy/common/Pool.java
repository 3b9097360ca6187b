package com.zalvotec.game.fantasy.common;

/**
 * The game's object pools: libGDX's pool, whose newObject each pool implements.
 */
public abstract class Pool<T> extends com.badlogic.gdx.utils.Pool<T> {
}
