/*
 * Binds a Thing.State to its optional 3D animation data. Both constructors go through init, which
 * rejects a null state with IllegalArgumentException.
 */
package com.zalvotec.game.fantasy.data.modeldata;

import com.zalvotec.game.fantasy.model.Thing.State;

public class DState {
    public State name;
    /**
     * Null means the state has no animation, and Object3D skips it when copying animations.
     */
    public DAnim3D anim_3D = null;

    public DState(State name) {
        init(name, null);
    }

    public DState(State name, DAnim3D anim_3D) {
        init(name, anim_3D);
    }

    protected void init(State name, DAnim3D anim_3D) {
        if (name == null)
            throw new IllegalArgumentException("name can not be null");
        this.name = name;
        this.anim_3D = anim_3D;
    }
}
