/*
 * Holds a screen width, height, density and whether that mode counts as supported, printable as a
 * bracketed summary.
 */
package com.zalvotec.game.fantasy.data.uidata;

public class DeviceResolution {
    public int w = 0;
    public int h = 0;
    public float density = 1f;
    public boolean supported = true;

    public DeviceResolution(int x, int y, float density, boolean supported) {
        w = x;
        h = y;
        this.density = density;
        this.supported = supported;
    }

    @Override
    public String toString() {
        return "[" + w + " x " + h + " @ " + density + "%]";
    }
}
