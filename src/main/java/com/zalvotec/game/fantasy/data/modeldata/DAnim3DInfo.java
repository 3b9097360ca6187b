/*
 * Settings record for playing one 3D animation: pose rotation and position, an event time, a loop
 * count, and playback flags.
 */
package com.zalvotec.game.fantasy.data.modeldata;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class DAnim3DInfo {
    public Quaternion rotation;
    public Vector3 position;
    public float eventTime = 0f;
    public int loopCount = -1;
    public boolean keepLastFrame = false;
    public boolean updateImediately = false;
    public float transitionTime = 0.2f;

    /**
     * Leaves keepLastFrame and updateImediately false and transitionTime at 0.2, their field
     * defaults.
     */
    public DAnim3DInfo(Quaternion rotation, Vector3 position, float eventTime, int loopCount) {
        // The given Quaternion and Vector3 references are stored as they are, so the caller and
        // this object share the same instances.
        this.rotation = rotation;
        this.position = position;
        this.eventTime = eventTime;
        this.loopCount = loopCount;
    }

    public DAnim3DInfo(Quaternion rotation, Vector3 position, float eventTime, int loopCount
    , boolean keepLastFrame, float transitionTime, boolean updateImediately) {
        this.rotation = rotation;
        this.position = position;
        this.eventTime = eventTime;
        this.loopCount = loopCount;
        this.keepLastFrame = keepLastFrame;
        this.transitionTime = transitionTime;
        this.updateImediately = updateImediately;
    }

}
