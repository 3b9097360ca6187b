/*
 * Holds the animation source for one state: an optional separate file name, named per-animation
 * settings, and a model slot. Each constructor leaves the fields it does not take as null.
 */
package com.zalvotec.game.fantasy.data.modeldata;

import com.badlogic.gdx.graphics.g3d.Model;
import com.zalvotec.game.fantasy.common.Smap;

public class DAnim3D {
    /**
     * Key into WR.sa_animations; Object3D copies the animations of that entry's model into a model
     * that has none of its own.
     */
    public String separateFile = null;
    public Smap<DAnim3DInfo> anim3dInfo = null;
    public Model model = null;  // loaded model animation imported to clone to normal model

    public DAnim3D() {
    }
    public DAnim3D(Smap<DAnim3DInfo> anim3dInfo) {
        this.anim3dInfo = anim3dInfo;
    }
    public DAnim3D(String separateFile){
        this.separateFile = separateFile;
    }
    public DAnim3D(String separateFile, Smap<DAnim3DInfo> anim3dInfo) {
        this.separateFile = separateFile;
        this.anim3dInfo = anim3dInfo;
    }

}
