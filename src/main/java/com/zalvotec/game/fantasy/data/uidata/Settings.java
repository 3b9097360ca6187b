/*
 * Loads user preferences into static fields shared across the game and writes defaults to the
 * preference store. The constructor registers every expected key, writes defaults when any key is
 * missing, then reads the values back. readSettings also derives the frame rate and whether the
 * stored resolution is supported. The instance coordinate fields correspond to control-position
 * keys whose defaults setDefInterface computes. adjustDifficulty moves difficulty within 0..1 and
 * saves it, but only while auto-difficulty is on.
 */
package com.zalvotec.game.fantasy.data.uidata;

import com.badlogic.gdx.Gdx;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.worlddata.WR;

import java.util.ArrayList;

public class Settings {
    public static boolean sound = false;
    public static boolean fullscreen = false;
    public static boolean autoDifficulty = false;
    public static DeviceResolution resolution = null;
    public static int controllerType = 1;
    public static float graphics = 1f;
    public static float difficulty = 0f;
    public static int graphicsFpsMax = 60;
    public static int graphicsFpsMin = 15;
    public static int graphicsFps = graphicsFpsMax;
    /**
     * Derived from graphicsFps when the class loads; readSettings recomputes both from the
     * graphics setting.
     */
    public static float graphicsSpf = 1f / graphicsFps; //seconds per frame
    public static boolean sett_high_detail_level = false;


    public float x, y;
    public float xu, yu;
    public float xd, yd;
    public float xr, yr;
    public float xl, yl;
    public float xcam, ycam;
    public float xaw, yaw;
    public float xdetonator, ydetonator;
    public float xprintscreen, yprintscreen;

    /**
     * Static list: each constructor call appends every key again, so a later instance holds
     * duplicates that only repeat the same contains checks.
     */
    static ArrayList<String> settings = new ArrayList<String>();

    Fantasy ctx;

    public Settings(Fantasy ctx)
    {
        settings.add("sound-on");
        settings.add("full-screen");
        settings.add("resolution-x");
        settings.add("resolution-y");
        settings.add("resolution-d");
        settings.add("controller-type");
        settings.add("difficulty");
        settings.add("auto-difficulty");
        settings.add("x");
        settings.add("y");
        settings.add("xu");
        settings.add("yu");
        settings.add("xl");
        settings.add("yl");
        settings.add("xr");
        settings.add("yr");
        settings.add("xd");
        settings.add("yd");
        settings.add("graphics");
        settings.add("high_detail_level");
        settings.add("xcam");
        settings.add("ycam");
        settings.add("xaw");
        settings.add("yaw");
        settings.add("xdetonator");
        settings.add("ydetonator");
        settings.add("xprintscreen");
        settings.add("yprintscreen");

        this.ctx = ctx;
        // Defaults are written before reading so every getter below finds a stored value.
        if(!areSettingsSet())
            setDefSettings();
        readSettings();
    }

    public void adjustDifficulty(float delta)
    {
        if(autoDifficulty)
        {
            // e.g. difficulty 0.95 plus delta 0.1 clamps to 1; with auto-difficulty off nothing
            // changes and nothing is saved.
            difficulty += delta;
            if(difficulty < 0)
                difficulty = 0f;
            if(difficulty > 1)
                difficulty = 1f;
            ctx.getPrefs().putFloat("difficulty", difficulty);
            ctx.getPrefs().flush();
        }
    }

    public void readSettings()
    {
        // Boolean settings are stored as integers, 1 meaning on and anything else off.
        sound = ctx.getPrefs().getInteger("sound-on") == 1 ? true : false;
        autoDifficulty = ctx.getPrefs().getInteger("auto-difficulty") == 1 ? true : false;
        controllerType = ctx.getPrefs().getInteger("controller-type");
        graphics = ctx.getPrefs().getFloat("graphics");
        difficulty = ctx.getPrefs().getFloat("difficulty");
        fullscreen = ctx.getPrefs().getInteger("full-screen") == 1 ? true : false;
        // The supported check below needs the fullscreen resolution list; without it reading stops
        // with an Error.
        if(Fantasy.fullscreenResolutions == null)
            throw new Error();
        int w = ctx.getPrefs().getInteger("resolution-x");
        int h = ctx.getPrefs().getInteger("resolution-y");
        float den = ctx.getPrefs().getFloat("resolution-d");
        // The stored resolution is kept either way, but counts as supported only when F.getIndex
        // finds a non-negative index for this width, height and density.
        boolean supported = F.getIndex(Fantasy.fullscreenResolutions, w, h, den, false) > -1;
        resolution = new DeviceResolution(w, h, den, supported);
        // graphics is mapped through F.getPercVal between graphicsFpsMin (15) and graphicsFpsMax
        // (60) and truncated to int; graphicsSpf is its reciprocal, e.g. 60 fps gives about 0.0167
        // seconds per frame.
        graphicsFps = (int)F.getPercVal(graphics, graphicsFpsMin, graphicsFpsMax);
        graphicsSpf = 1f / (float)graphicsFps;
        // Falls back to the device default from F.getDefaultHighDlSett when the key is absent.
        sett_high_detail_level = ctx.getPrefs().getInteger("high_detail_level", F.getDefaultHighDlSett(ctx)) == 1 ? true : false;
    }

    public boolean areSettingsSet()
    {
        for(String key: settings)
        {
            // Stops at the first missing key, writes all defaults and reports false.
            if(!Fantasy.prefs.contains(key))
            {
                D.w("settings key missing: " + key);
                setDefSettings();
                return false;
            }
        }
        return true;
    }

    public void setDefSettings()
    {
        D.w("");
        Fantasy.prefs.putFloat("graphics", 1f);
        Fantasy.prefs.putFloat("difficulty", 0f);
        Fantasy.prefs.putInteger("auto-difficulty", 1);
        Fantasy.prefs.putInteger("high_detail_level", F.getDefaultHighDlSett(ctx));
        Fantasy.prefs.putInteger("sound-on", 1);
        Fantasy.prefs.putInteger("full-screen", 1);
        // On Android the current window size is stored; elsewhere the display mode's full size.
        Fantasy.prefs.putInteger("resolution-x", F.isAndroid() ? Gdx.graphics.getWidth() : Gdx.graphics.getDisplayMode().width);
        Fantasy.prefs.putInteger("resolution-y", F.isAndroid() ? Gdx.graphics.getHeight() : Gdx.graphics.getDisplayMode().height);
        Fantasy.prefs.putFloat("resolution-d", F.getDefaultDensity());
        Fantasy.prefs.putInteger("controller-type", 0);
        // Control positions are reset together with the other defaults; that method's flush also
        // persists the values written above.
        setDefInterface();
    }

    public void setDefInterface()
    {
        // mx and my are the base offsets for the directional buttons; mbx is the x of the column
        // of action buttons, spaced bh apart vertically.
        float mbx = 0.3f;
        float mx = 0.3f;
        float bh = 1.66f; //button height
        float smallDevMY = 0;
        float bigDevMY = 1.5f;
        // WR.scrHdp is placed within 320..800 and clamped to 0..1, then F.getPercVal scales it
        // between 0 and 1.5 to lift my above mx.
        float devSizePerc = F.getValPerc(WR.scrHdp, 320f, 800f);
        if(devSizePerc < 0)
            devSizePerc = 0;
        if(devSizePerc > 1)
            devSizePerc = 1;
        float my = (float)(mx + F.getPercVal(devSizePerc, smallDevMY, bigDevMY));
        Fantasy.prefs.putFloat("x", mx);
        Fantasy.prefs.putFloat("y", my);
        // The four direction keys form a cross around (mx+1, my+1): up at my+2, down at my, left
        // at mx, right at mx+2.
        Fantasy.prefs.putFloat("xu", mx + 1f);
        Fantasy.prefs.putFloat("yu", my + 2f);
        Fantasy.prefs.putFloat("xl", mx + 0f);
        Fantasy.prefs.putFloat("yl", my + 1f);
        Fantasy.prefs.putFloat("xr", mx + 2f);
        Fantasy.prefs.putFloat("yr", my + 1f);
        Fantasy.prefs.putFloat("xd", mx + 1f);
        Fantasy.prefs.putFloat("yd", my + 0f);
        Fantasy.prefs.putFloat("xprintscreen", mbx);
        // Action buttons stack upward from my in the mbx column: camera at my, then aw, detonator
        // and printscreen, each bh higher; e.g. with my 0.3, printscreen sits at 0.3 + 4.98 =
        // 5.28.
        Fantasy.prefs.putFloat("yprintscreen", my + bh * 3);
        Fantasy.prefs.putFloat("xdetonator", mbx);
        Fantasy.prefs.putFloat("ydetonator", my + bh * 2);
        Fantasy.prefs.putFloat("xaw", mbx);
        Fantasy.prefs.putFloat("yaw", my + bh * 1);
        Fantasy.prefs.putFloat("xcam", mbx);
        Fantasy.prefs.putFloat("ycam", my + bh * 0);
        Fantasy.prefs.flush();
    }
}
