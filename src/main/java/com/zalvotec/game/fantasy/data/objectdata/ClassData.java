/*
 * Per-class encyclopedia entry recording whether that class has been discovered.
 */
package com.zalvotec.game.fantasy.data.objectdata;

public class ClassData {
    public boolean discovered = false;

    public ClassData() {

    }
}
