/*
 * Wraps a scene2d Actor built by a supplied factory, rebuilding it when the display density or the
 * game's texture atlas changes, and offers sizing and positioning helpers over it.
 * initWorldInTable sets up a separate World drawn into an offscreen frame buffer that becomes a
 * table's background. The draw step for that world is appended to componentRenders for the caller
 * to run each frame. The sheduledPrintscreen flag, shared with that step, makes the next frame
 * clear to transparent and save the buffer.
 */
package com.zalvotec.game.fantasy.data.uidata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.screen.loading.Preloader;

import java.util.ArrayList;

public class Layout {
    /**
     * Density and atlas captured at the last rebuild; show compares them with the current values
     * to decide whether to rebuild.
     */
    private float density = 0f;
    private Object atlas;  //the atlas the icons were taken from
    Fantasy game;
    private Func<Actor> creationFunc;
    private Actor actor;
    public Action closeFunc;
    public FrameBuffer fBuffer;
    Texture texBuffer;
    public ArrayList<Action> componentRenders = null;  //created lazily, only when still null
    /**
     * Set by callers to capture the next rendered frame of the world buffer; the draw step resets
     * it after one use.
     */
    public boolean sheduledPrintscreen = false;

    public Layout(Fantasy game, Func<Actor> constructor)
    {
        this.game = game;
        creationFunc = constructor;
        recreatelayout();
    }

    public void show()
    {
        // Rebuilds when never built, when the density changed, so sizes follow the current
        // density, or when the atlas was reloaded, so icons follow the new textures.
        if(actor == null || density != F.getDensity(game) || atlas != game.texAtlas)
            recreatelayout();
        actor.setVisible(true);
    }

    public Actor getActor()
    {
        return actor;
    }

    public float getWidth()
    {
        return actor.getWidth();
    }

    public float getHeight()
    {
        return actor.getHeight();
    }

    public void setPosition(float x, float y)
    {
        actor.setPosition(x, y);
    }

    public void center()
    {
        // Casting to int keeps the actor on whole pixels; e.g. a 1280-wide screen and a 301-wide
        // actor give x = (979)/2 = 489.5, stored as 489.
        int x = (int)((Gdx.graphics.getWidth() - actor.getWidth())/2);
        int y = (int)((Gdx.graphics.getHeight() - actor.getHeight())/2);
        actor.setPosition(x, y);
    }

    public void setPosition(int x, int y)
    {
        actor.setPosition(x, y);
    }

    public void recreatelayout()
    {
        density = F.getDensity(game);
        atlas = game.texAtlas;
        // The old actor is detached from its parent before the factory builds its replacement, so
        // only the new one stays attached.
        if(actor != null)
            actor.remove();
        actor = creationFunc.call();
    }

    public World initWorldInTable(final Fantasy game, Table actor, Action onRenderActor)
    {
        int w = (int)actor.getWidth();
        int h = (int)actor.getHeight();

        // Animation data is loaded here only if none exists yet, before the World is built.
        if(Fantasy.sa_animations.isEmpty())
            Preloader.initAnimationsData();

        OrthographicCamera ocam = new OrthographicCamera(w, h);
        // The camera is sized to the table and centred on it, so world units map onto the table's
        // pixels; e.g. a 400x300 table centres at (200, 150).
        ocam.position.set(w/2, h/2, 0);
        ocam.update();

        SpriteBatch sb = new SpriteBatch();
        sb.setProjectionMatrix(ocam.combined);

        final World world = new World(game, sb, false);
        // Blocks until queued assets finish loading, then marks the world renderer's assets as
        // loaded.
        game.assetMng.finishLoading();
        world.wr.onAssetsLoaded();
        world.wr.loadingAssets = false;

        // The buffer matches the table size and has a depth buffer (last argument); it is kept in
        // fBuffer and its color texture in texBuffer.
        final FrameBuffer buffer = fBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, true);
        texBuffer = buffer.getColorBufferTexture();
        Sprite spriteBuffer = new Sprite(texBuffer); //render all to one sprite
        spriteBuffer.flip(false, true); //flip vertically to screen coordinates (SpriteDrawable resets a scale)
        SpriteDrawable sd = new SpriteDrawable(spriteBuffer);
        actor.setBackground(sd);

        if(componentRenders == null)
            componentRenders = new ArrayList<Action>();

        final Fantasy gameContext = this.game;
        componentRenders.add(new Action() {
            @Override
            public void call() {

                buffer.begin();
                if(sheduledPrintscreen) {
                    // For a screenshot the buffer is cleared fully transparent; otherwise it is
                    // cleared to opaque dark grey.
                    F.clear(0f, 0f, 0f, 0f);
                } else {
                    F.clear(0.17f, 0.17f, 0.17f, 1f);
                }
                world.wr.onRender(Gdx.graphics.getDeltaTime());
                // Runs after the world draw, so whatever it draws lands on top inside the same
                // buffer.
                onRenderActor.call();
                if(sheduledPrintscreen) {
                    // The flag is cleared before printing so exactly one frame is captured per
                    // request.
                    sheduledPrintscreen = false;
                    F.printBuffer(gameContext, buffer, null, null);
                }
                buffer.end();
            }
        });

        return world;
    }
}
