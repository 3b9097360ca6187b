/*
 * Holds one rendered instance of a thing: the imported model, its instance, its animation
 * controller and the current state. prepareModelAnimations must run after model is set and before
 * modelInstance is assigned, because it adds animations to the model itself. dispose drops these
 * references and resets modelPrepared, returning the object to its unprepared state.
 */
package com.zalvotec.game.fantasy.data.objectdata;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.DecalInstance;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.model.Thing.State;

import java.util.ArrayList;

public class Object3D {
    public ModelInstance modelInstance = null;//is used in preview or rendering engine
    public AnimationController animController = null;
    public State animState;
    public Model model = null; // loaded model (imported)
    public boolean modelPrepared = false; // all node and material references and model animations are prepared

    public void prepareModelAnimations(int dl, Thing_Data dob) {
        //if this is re-used model then it will not load animations again
        if (model == null)
            throw new IllegalArgumentException("model is not loaded");
        if (modelInstance != null) {
            throw new IllegalArgumentException("modelInstance already assigned and will not receive new model animations");
        }

        // Only models with no animations of their own receive copies; a model that already has any
        // animation is left as it is.
        if (dob.states != null && model.animations.size == 0) {
            // Several states can point to the same DAnim3D. Collecting distinct ones through
            // indexOf means each set is copied once: two states sharing one DAnim3D give one
            // entry.
            ArrayList<DAnim3D> dAnims = new ArrayList<>();
            for (State state : dob.states.keySet()) {
                DAnim3D anim3D = dob.states.get(state).anim_3D;
                if (anim3D != null && dAnims.indexOf(anim3D) == -1) {
                    dAnims.add(anim3D);
                }
            }
            for (DAnim3D anim3D : dAnims) {
                // separateFile picks the preloaded WR.sa_animations entry whose model supplies the
                // animations copied into this model.
                F.copy_animations(WR.sa_animations.get(anim3D.separateFile).model
                        , model);
            }
        }
        return;
    }

    public void dispose() {
        D.w("");
        if (modelInstance != null) {
            if (DecalInstance.class.isInstance(modelInstance)) {
                DecalInstance di = (DecalInstance) modelInstance;
            }

            // Only the reference is dropped here; neither the instance nor the model is disposed.
            modelInstance = null;
        }

        model = null;
        modelPrepared = false;
        animController = null;
    }
}
