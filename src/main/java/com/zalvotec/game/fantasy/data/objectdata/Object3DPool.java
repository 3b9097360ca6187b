/*
 * Static registry of Object3D pools keyed by any object. obtain creates a pool for a new key on
 * first use, while free only returns objects to a pool that already exists. The private
 * constructor prevents instances.
 */
package com.zalvotec.game.fantasy.data.objectdata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

public class Object3DPool {
    private static final ObjectMap<Object, Pool<Object3D>> typePools = new ObjectMap<>();

    /**
     * Creates and caches the pool for a key on first request. Keys match by equals and hashCode,
     * as ObjectMap uses them.
     */
    private static Pool<Object3D> get(Object type) {
        Pool<Object3D> pool = typePools.get(type);
        if (pool == null) {
            pool = new Pool<Object3D>() {
                protected Object3D newObject() {
                    return new Object3D();
                }
            };
            typePools.put(type, pool);
        }
        return pool;
    }

    public static Object3D obtain(Object type) {
        return get(type).obtain();
    }

    public static void free(Object type, Object3D object) {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null.");
        }
        // Freeing under a key that was never used with obtain is silently ignored, and the object
        // is just dropped.
        Pool<Object3D> pool = typePools.get(type);
        if (pool != null) {
            pool.free(object);
        }
    }

    public static void free(Object type, Array<Object3D> objects) {
        if (objects == null) {
            throw new IllegalArgumentException("objects cannot be null.");
        }

        int n = objects.size;
        for (int i = 0; i < n; ++i) {
            Object3D object = objects.get(i);
            // Null entries are skipped, unlike the single-object free, which throws on null.
            if (object != null) {
                Pool<Object3D> pool = typePools.get(type);
                if (pool != null) {
                    pool.free(object);
                }
            }
        }
    }

    private Object3DPool() {
    }

    /**
     * Clears each pool's free objects but keeps the pools registered, so later obtain calls reuse
     * the same pools.
     */
    public static void dispose() {
        for (Object cls : typePools.keys()) {
            Pool<Object3D> pool = typePools.get(cls);
            pool.clear();
        }

    }
}
