package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.MultiInputProcessor;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.worlddata.WR;

import java.util.ArrayList;

/**
 * Base for game screens. All input goes through mip in this order: this screen, then the gesture
 * detector, then the stage once createStage adds it. The shown layouts are kept in a list so they
 * can be put back onto a recreated stage.
 */
public class BaseScreen implements Screen, GestureDetector.GestureListener, InputProcessor {

    public Fantasy game;
    public Stage stage;
    public Camera cam;
    public SpriteBatch spriteBatch;

    // Clear color used at the start of every render; derived screens may change it.
    protected float clearR = 0, clearG = 0, clearB = 0, clearA = 1;
    private int renders = 0;

    // Upper bound for the delta passed to stage.act()
    float delta_fps30 = 1f/30f;
    // Screen density for current device
    float _density = 0;


    public BaseScreen(Fantasy game) {
        this.game = game;

        // gesture detector is created here, so in the derived class it is possible to use
        gestureDetector = new GestureDetector(20, 0.5f, 2, 0.15f, this);
        // multi input processor - lets u add several classes to process raw inputs.
        mip.addListener(this); // add our handler of input as first handler
        mip.addListener(gestureDetector); // then the gesture detector
    }

    /**
     * Throws if a stage or camera still exists, so disposeStage must run first. The sprite batch
     * is kept across recreations and only made when missing.
     */
    private void createStage() {
        if (stage != null)
            throw new Error();
        if (cam != null)
            throw new Error();
        stage = new Stage(new ScreenViewport());
        if (spriteBatch == null)
            spriteBatch = new SpriteBatch();
        cam = stage.getCamera();
        mip.addListener(stage);
        updateStageSize();
    }

    private void disposeStage() {
        if (stage != null) {
            stage.dispose();
            // Removed from mip so that a disposed stage no longer gets input.
            mip.removeListener(stage);
            stage = null;
        }
        cam = null;
    }

    @Override
    public void show() {
        if (stage == null)
            createStage();

        Gdx.input.setInputProcessor(mip); // mip receives all input events
        Gdx.input.setCatchBackKey(true); // back key is handled by the key callbacks

        renders = 0; // render will call onFirstRenderComplete again

        // The density is read only once. checkResolutionChanged throws while it is 0, so this must
        // come before that call.
        if (_density ==0 ) _density = F.getDensity(game);
        checkResolutionChanged(false);

        if (spriteBatch == null)
            throw new Error("spriteBatch="+ spriteBatch);
    }

    @Override
    public void hide () {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        D.w("");
        throw new Error("pause: is this code ever executting??");
    }

    @Override
    public void resume() {
        D.w("");
        throw new Error("resume: is this code ever executting??");
    }

    private void updateStageSize() {
        stage.getViewport().update(WR.scrWpx, WR.scrHpx, true);
        cam.update();
        spriteBatch.setProjectionMatrix(cam.combined);
    }

    /**
     * On non-Android platforms, recreates the stage and re-adds all shown layouts
     * when the screen size or density changed.
     */
    public void checkResolutionChanged(boolean callResize) {
        // On Android the stage is never recreated, and onResize is never called from here.
        if (F.isAndroid())
            return; // do not recreate stage on Android
        if (_density ==0 ) throw new Error();
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        boolean resolutionChanged = (w != WR.scrWpx ||
                h != WR.scrHpx);
        boolean densityChanged =_density != F.getDensity(game);
        if (resolutionChanged || densityChanged) {
            _density = F.getDensity(game);
            F.updateScreenSize(game, w, h);

            // recreate stage, because it does not fit the screen anymore.
            hideAllActors();
            disposeStage();
            createStage();
            updateStageSize();

            // re-add all shown layouts to the new stage
            for (Layout layout : layouts) {
                layout.show();
                Actor actor = layout.getActor();
                stage.addActor(actor);
            }

            if (callResize)
                onResize();
        }
    }


    @Override
    public void render(float delta) {
        if (game.appPaused)
            return;

        checkResolutionChanged(true);

        F.clear(clearR, clearG, clearB, clearA);

        // onFirstRenderComplete is called on the second render after show()
        if (renders < 2) {
            if (renders==1)
                onFirstRenderComplete();
            renders++;
        }

        // run the component renders of all layouts
        { for (int i = 0; i < layouts.size(); i++){
            Layout layout = layouts.get(i);
            if (layout.componentRenders != null)
                for (Action r : layout.componentRenders)
            r.call();
        }}

        game.onRender();

        // derived class code, called before stage.draw()
        onRender(delta);


        if (stage != null) {
            // use reduced delta to make sure there are no objects passing thru each other.
            stage.act(Math.min(delta, delta_fps30));

            stage.draw();
        }
    }

    @Override
    public void resize(int w, int h) {
        checkResolutionChanged(true);
    }

    @Override
    public void dispose() {
        // Input is detached first so no handler runs while the stage and batch are torn down.
        Gdx.input.setInputProcessor(null);

        disposeStage();

        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }

        // The list is cleared without calling any layout's closeFunc.
        layouts.clear();
    }

    public void onRender(float delta) {

    }

    public void onAssignTextures() {}

    // called after the stage was recreated because of a resolution change
    public void onResize() {
    }

    public void onFirstRenderComplete() {}


    public boolean
    keyDown(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        // 'p' saves a screenshot
        if (character == 'p') {
            F.saveScreenshot();
        }
        return false;
    }

    public boolean
    keyUp(int keycode) {
        return false;
    }

    public boolean
    mouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean
    scrolled(int amount) {
        return false;
    }

    public boolean
    scrolled(float amountX, float amountY) {
        return scrolled((int) Math.signum(amountY));
    }

    public void
    pinchStop() {
    }

    public boolean
    touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean
    touchDragged(int screenX, int screenY, int pointer) {
        // Per InputProcessor, false means the event was not handled.
        return false; // false = dont own this click
    }

    public boolean
    touchUp(int x, int y, int pointer, int button) {
        return false;
    }


    private ArrayList<Layout> layouts = new ArrayList<>();
    public Layout showWnd(Layout layout, String wndName) {
        return showWnd(layout, wndName, null);
    }

    /**
     * A layout is listed only once, even if shown again. Its closeFunc is replaced on every call,
     * and the two-argument form sets it to null. The view is sent before the null check.
     */
    public Layout showWnd(Layout layout, String wndName, Action closeFunc) {

        if (wndName != null)
            game.sendView(wndName);

        if (layout == null)
            throw new Error("layout="+ layout);

        if (layouts.indexOf(layout)== -1) {
            layouts.add(layout);
        }

        // The theme is loaded once, before the first layout is shown.
        if (game.theme==null){
            game.theme = F.getTheme(game);

        }

        if (stage == null)
            createStage();

        layout.closeFunc = closeFunc;

        layout.show();

        stage.addActor(layout.getActor());

        return layout;

    }

    /**
     * A null layout is ignored. The closeFunc runs only after the layout has left the list and its
     * actor has left the stage.
     */
    public void hideWnd(Layout layout, boolean callCloseFunc) {


        if (layout != null) {

            layouts.remove(layout);
            hideWnd(layout.getActor());

            if (callCloseFunc && layout.closeFunc != null)
                layout.closeFunc.call();

        }
    }

    private void hideWnd(Actor actor) {
        if (actor != null) {


            if (stage != null) {

                // remove() also clears the actor's parent; libGDX 1.11.0's addActor ignores an actor whose
                // parent is still the root, so a window shown again right after hiding would stay hidden.
                actor.remove();
            }
        }
    }
    private void hideAllActors() {
        D.w("stage.getActors().size="+ stage.getActors().size);
        if (stage != null) {
            for (Actor actor : stage.getActors())
                hideWnd(actor);

        }

    }

    public void hideAllLayouts(){
        // Iterates over a copy because hideWnd removes from layouts while the loop runs.
        for (Layout l : (ArrayList<Layout>) layouts.clone())
            hideWnd(l, true);
    }

    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    public boolean longPress(float x, float y) {
        return false;
    }

    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }
    /*
     * === GestureListener end ===
     */

    GestureDetector gestureDetector;
    private MultiInputProcessor mip = new MultiInputProcessor();


    public boolean hasCloseFunction() {

        for (Layout layout : layouts){
            if (layout.closeFunc != null) {
                return true;
            }
        }

        return false;

    }

    // closes the first layout that has a close function
    public void runCloseFunction() {


        // Only the first layout with a closeFunc, in order of first showing, is closed. The copy
        // keeps the removal inside hideWnd from breaking the iteration.
        for (Layout layout : (ArrayList<Layout>) layouts.clone()) {
            if (layout.closeFunc != null) {
                hideWnd(layout, true);
                break;
            }
        }


    }

}
