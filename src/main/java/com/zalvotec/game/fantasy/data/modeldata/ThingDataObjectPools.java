/*
 * Keeps one Object3D pool per detail level, indexed 0 to numDetailLevels - 1. Each pool creates an
 * empty Object3D when it has no free one.
 */
package com.zalvotec.game.fantasy.data.modeldata;

import com.badlogic.gdx.utils.Pool;
import com.zalvotec.game.fantasy.data.objectdata.Object3D;

public class ThingDataObjectPools {
    public static final int numDetailLevels = 2;

    /**
     * Raw array creation, because Java cannot create a generic array directly.
     */
    public Pool<Object3D>[] data = new Pool[numDetailLevels];

    public ThingDataObjectPools() {
        for (int i = 0; i < numDetailLevels; i++) {
            data[i] = new Pool<Object3D>() {
                @Override
                protected Object3D newObject() {
                    return new Object3D();
                }
            };
        }
    }


}
