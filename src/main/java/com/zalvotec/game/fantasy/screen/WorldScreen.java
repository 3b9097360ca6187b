/*
 * Runs one playable area of the game: init() builds the World and its controller, show() attaches
 * the on-screen pad and resumes play, and onRender() checks the player's state each frame before
 * updating the controller and drawing. Keyboard, touch and drag events become direction key
 * presses, hand-item strikes, camera moves and pause or resume calls. The static WC.paused flag
 * and the pointers map, which records the touch pointer steering the pad, are shared by the input
 * handlers. init() must run before show(), which throws otherwise, and dispose() or clearData()
 * reset the screen so init() can rebuild it.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.data.uidata.pad.ArrPad;
import com.zalvotec.game.fantasy.data.uidata.pad.GamPad;
import com.zalvotec.game.fantasy.data.uidata.pad.JoyPad;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Detonator;
import com.zalvotec.game.fantasy.model.item.Speed_Potion;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;
import com.zalvotec.game.fantasy.model.spell.Blizzard;
import com.zalvotec.game.fantasy.screen.world.IR;
import com.zalvotec.game.fantasy.screen.world.WC;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WorldScreen extends BaseScreen {
    public World world;
    public WC wc;
    /**
     * Kept equal to the renderer's camera mode by a listener registered in init(); while it is
     * STATIC, touchDown starts drag-to-look.
     */
    public WR.CameraMode camMode = WR.CameraMode.STATIC;
    public WR.CameraMode bkupCamMode = null; // for cinematic rends
    /**
     * Set to the player's base.r just before a non-detonator item is used, and reset to null by
     * init().
     */
    public static Float humanDirOnStrike = null;
    public boolean initialised = false;
    public static boolean takeScreenshot = false;
    boolean gameEndedStateDied;

    public WorldScreen(final Fantasy game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();

        // The same batch is handed to the overlay and the renderer below, so a missing batch stops
        // here with an Error instead of failing later.
        if (spriteBatch == null) {
            throw new Error("spriteBatch="+spriteBatch);
        }

        game.worldScreen.wc.releaseNavigationKeys();

        if (!initialised) {
            D.w("ERROR");
            throw new Error("must call init() before showing this screen!");
        }
        //add in-game navigation/interface
        if (world.wr.ir==null) {
            world.wr.ir = new IR(game, world, spriteBatch, game.textureRegions);
            if (WC.joy==false) {
                GamPad.Opacity = 10;
                arrPad = world.wr.ir.getArrPad();
                gamPad = arrPad;
            } else {
                GamPad.Opacity = 10;
                joyPad = world.wr.ir.getJoyPad();
                gamPad = joyPad;
            }
            if (world.wr.spriteBatch==null) {
                world.wr.spriteBatch = spriteBatch;
            }
        }
        // Every show ends unpaused, with layouts hidden and the main theme playing.
        resumeGame();
    }

    @Override
    public void onAssignTextures() {
        D.w("");
        super.onAssignTextures();
    }

    int mnuXpx=0, mnuYpx=0, mnuWpx=0, mnuHpx=0;
    boolean showNewGameMsg = false;
    public void init() {
        // The flag makes repeat calls do nothing until clearData() or dispose() clears it.
        if (!initialised) {
            initialised = true;

            // Clear colour is (80, 123, 200) out of 255, about (0.31, 0.48, 0.78).
            clearR = 80.f / 255.f;
            clearG = 123.f / 255.f;
            clearB = 200.f / 255.f;

            gameEndedStateDied = false;

            //init controller preferences and create engine
            WC.soundOn = game.getPrefs().getInteger("sound-on") == 1;
            WC.joy = game.getPrefs().getInteger("controller-type") == 1;

            // create world
            world = new World(game, spriteBatch, true);
            // These listeners push renderer camera changes into this screen's camMode and
            // bkupCamMode fields.
            world.wr.camChangeListeners.add(new Action1<WR.CameraMode>() {
                @Override
                public void call(WR.CameraMode newCamMode) {

                    camMode = newCamMode;

                }
            });
            world.wr.camBkupChangeListeners.add(new Action1<WR.CameraMode>() {
                @Override
                public void call(WR.CameraMode newCamMode) {

                    bkupCamMode = newCamMode;

                }
            });

            // Resetting strike direction, controller and win timer keeps a new game from
            // inheriting a pending win from the last one.
            humanDirOnStrike = null;
            wc = new WC(game);
            task = null;
            if (timerWon != null) timerWon.cancel();
            timerWon = null;
            gameWonIntervalEnded = false;

            pointers = new HashMap<String, Integer>();
            clearPointers();
        }
    }

    Map<String, Integer> pointers;
    private void clearPointers()
    {
        // -1 marks no pointer steering the pad; touch pointers start at 0, so -1 never matches a
        // real one.
        pointers.put("joy", -1);
    }

    /**
     * Returns true only when loading started at once and this screen is already disposed. If
     * playedBeforeKilled is under 5000 ms, for example 3200, a dialog offers a new game or the
     * last save. At 12000 the save loads straight away.
     */
    boolean loadLastSave() {

        // unless died at game start
        if (playedBeforeKilled < 5000) {
            // The flag stops the dialog reopening on every DEAD frame while it is up; both dialog
            // buttons clear it again.
            if (loadLastSaveRequested==false) {
                D.w("");
                loadLastSaveRequested = true;
                //query for load previous save
                F.showDialog(game,
                        "You have died.",
                        "New Game",
                        new Action() {
                            @Override
                            public void call() {
                                loadLastSaveRequested = false;
                                game.startLoadingNewGame();
                            }
                        },
                        "Load last save",
                        new Action() {
                            @Override
                            public void call() {
                                loadLastSaveRequested = false;
                                loadLastSaveNow();
                            }
                        },
                        "grave");
                // False lets onRender keep drawing the world behind the dialog.
                return false;
            }
        } else {

            loadLastSaveNow();
            return true;
        }
        return false;
    }

    void loadLastSaveNow() {

        // Disposing first drops the world, the controller and the win timer, and clears
        // initialised so the next init() rebuilds everything.
        this.dispose();
        game.showLoadingScreenAndLoadSavedFile();
    }

    GamPad gamPad;
    JoyPad joyPad;
    ArrPad arrPad;

    /**
     * Last touch position, used as the origin of each drag-to-look step.
     */
    int prevX = 0;
    int prevY = 0;
    boolean isFpsCamMoving = false;

    TimerTask task = null;
    Timer timerWon = null;
    public long playStartTime = 0;
    public long playedBeforeKilled = 0;
    public boolean gameStartedObjectiveShown = false;
    boolean loadLastSaveRequested = false;
    /**
     * Volatile because the Timer thread writes it while the render thread reads it.
     */
    volatile boolean gameWonIntervalEnded = false;
    @Override
    public void onRender(float delta) {

        if (world.player.base.s == Thing.State.DYING) {

            // The zero check records the time only on the first DYING frame.
            if (playedBeforeKilled == 0) {
                playedBeforeKilled = System.currentTimeMillis() - playStartTime;
            }

        } else if (world.player.base.s == Thing.State.DEAD) {

            // Returning stops this frame because the screen has just been disposed.
            if (loadLastSave()) {
                return;
            }

        } else if (world.player.base.s == Thing.State.WON) {

            // After a win, the next area loads once the 4000 ms timer has fired, or at once if the
            // area id is above totLevels. Winning area 2 of 5 loads area 3 about four seconds
            // later.
            if (game.getAreaID() > Fantasy.totLevels || gameWonIntervalEnded) {
                loadNextArea();
                return;
            }

            else {
                // The null check schedules the timer only once per win, however many WON frames
                // pass.
                if (timerWon == null) {
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            gameWonIntervalEnded=true;
                        }
                    };
                    timerWon = new Timer();
                    timerWon.schedule(task, 4000);
                }
            }
        }

        // update the controller unless paused or won
        if (WC.paused==false && world.player.base.s != Thing.State.WON) {
            if (world.wr.loadingAssets==false) {
                wc.update(delta);
            }
        }

        world.wr.onRender(delta);
    }

    void loadNextArea() {
        D.w("");
        // quit timer on won game
        if (timerWon!=null) {
            // Cancel, purge and null the timer so the next win schedules a fresh one.
            timerWon.cancel();
            timerWon.purge();
            timerWon = null;
        }

        //load next area
        if (!game.loadNbArea()) {
            // When loadNbArea() returns false, the player is put back to IDLE so the WON branch
            // stops firing each frame.
            world.player.setState(Thing.State.IDLE);
        }
    }

    /**
     * Does nothing if already paused. With showMenu false, for the map screen and screenshots, the
     * theme keeps playing and no menu or ad appears.
     */
    public void pauseGame(boolean showMenu) {
        if (WC.paused==false) {
            if (showMenu) {
                world.wr.stopMainTheme();
            }
            // Releasing keys stops movement from carrying on after a resume.
            wc.releaseNavigationKeys();
            WC.paused=true;
            if (showMenu) {
                world.wr.wndMenu.show();
                // onResize() positions the menu only while paused with a menu present, so it runs
                // after both are set and before the ad placement reads mnuXpx and mnuYpx.
                onResize();
                F.showAd(game,
                        mnuXpx + F.px(game,11),
                        mnuYpx + mnuHpx - F.px(game,160));
            }
        }
    }
    /**
     * Undoes pauseGame(): hides layouts, restarts the theme, unpauses, hides ads and reports the
     * "playing" view.
     */
    public void resumeGame() {
        this.hideAllLayouts();
        world.wr.playMainTheme();
        WC.paused = false;
        game.showAds(false);
        game.sendView("playing");
    }

    /**
     * Drops the world and controller like dispose(), but without super.dispose() or cancelling the
     * win timer.
     */
    public void clearData() {
        D.w("");
        D.printCallers(0);
        initialised = false;
        if (world!=null) {
            world.dispose();
            world=null;
        }
        if (wc!=null) {
            wc.dispose();
            wc=null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Cancelling ends the Timer's thread so a pending win task does not outlive the screen.
        if (timerWon != null) timerWon.cancel();
        if (world!=null) {
            world.dispose();
            world=null;
        }
        if (wc!=null) {
            wc.dispose();
            wc=null;
        }
        initialised = false;
    }

    @Override //keyDown
    public boolean keyDown(int keycode) {
        // In cinematic mode every key is ignored but still reported as handled.
        if (world.wr.camMode != WR.CameraMode.CINEMATIC) {

            // BACK and any key while paused return false; BACK acts in keyUp instead.
            if (keycode==Input.Keys.BACK||WC.paused) {
                return false;
            } else {
                wc.hasKeyBoard = true;

                // SPACE or CENTER strikes with the right hand and SHIFT_LEFT or BUTTON_X with the
                // left. handleKey then ignores these codes.
                if (keycode==Input.Keys.SPACE || keycode==Input.Keys.CENTER) {
                    strikePressed(wc.human.rh);
                }
                if (keycode==Input.Keys.SHIFT_LEFT||keycode==Input.Keys.BUTTON_X) {
                    strikePressed(wc.human.lh);
                }
                handleKey(keycode, true);
            }
        }
        return true;
    }

    /**
     * Arrow keys and WASD map to the same four WC.Keys for press and release; any other code
     * leaves key null and does nothing.
     */
    private void handleKey(int keycode, boolean pressed) {
        WC.Keys key = null;
        if (keycode == Input.Keys.LEFT|| keycode == Input.Keys.A)
            key = WC.Keys.LEFT;
        if (keycode == Input.Keys.RIGHT|| keycode == Input.Keys.D)
            key = WC.Keys.RIGHT;
        if (keycode == Input.Keys.UP|| keycode == Input.Keys.W)
            key = WC.Keys.UP;
        if (keycode == Input.Keys.DOWN|| keycode == Input.Keys.S)
            key = WC.Keys.DOWN;
        if (key != null) {
            if (pressed)
                wc.keyPressed(key);
            else
                wc.keyReleased(key);
        }
    }

    @Override //keyUp
    public boolean keyUp(int keycode) {
        // BACK, ESCAPE and E act in priority order: reload while dying, skip a pending cinematic
        // end, close the current screen, resume if paused, else pause with the menu.
        if (keycode==Input.Keys.BACK||keycode==Input.Keys.ESCAPE||keycode==Input.Keys.E) {

            if (world.player.base.s == Thing.State.DYING)
            {
                loadLastSave();
            }
            else if (world.wr.camMode==WR.CameraMode.CINEMATIC
                    && world.wr.cinematicEndAction!=null
                    && world.wr.cinematicEndActionCalled==false)
            {
                world.wr.runCinematicEndAction();
            }
            else if (game.curScreen.hasCloseFunction()) {

                game.curScreen.runCloseFunction();
            }
            else if (WC.paused) {
                resumeGame();
            }
            else {
                pauseGame(true);
            }

            return false;
        }

        // C cycles camera modes, V changes the debug camera, and MENU or M toggles the minimap,
        // all outside cinematic mode only.
        if (world.wr.camMode != WR.CameraMode.CINEMATIC) {
            wc.hasKeyBoard = true;

            handleKey(keycode, false);

            if (keycode == Input.Keys.C) {
                world.wr.change_cam();
            }
            if (keycode == Input.Keys.V) {
                world.wr.change_cam_debug();
            }
            if (keycode==Input.Keys.MENU||keycode==Input.Keys.M) {
                WR.toggle_minimap();
            }
        }
        return true;
    }

    /**
     * xr and yr are the touch offset from the pad centre in 2D units, and xp and yp the same
     * offset in pixels. Y is flipped through scrHpx because screen y grows downward.
     */
    private void handleJoyControls(int x, int y, int pointer)
    {
        // recalculate x and y relative to the center of the control
        float xr = x/WR.u2D - (world.wr.ir.getJoyPad().getPos().x + JoyPad.SIZE / 2.0f);
        float yr = (WR.scrHpx-y)/WR.u2D - (world.wr.ir.getJoyPad().getPos().y + JoyPad.SIZE / 2.0f);
        float xp = x - (world.wr.ir.getJoyPad().getPos().x + JoyPad.SIZE / 2.0f)*WR.u2D;
        float yp = WR.scrHpx-y - (world.wr.ir.getJoyPad().getPos().y + JoyPad.SIZE / 2.0f)*WR.u2D;

        // The touch counts inside CONTRLRADIUS and at least 20 px from the centre (400 = 20²).
        // xp=12, yp=15 gives 369, inside the dead zone.
        if (xr*xr + yr*yr <= JoyPad.CONTRLRADIUS*JoyPad.CONTRLRADIUS
                && xp*xp + yp*yp >= 400.0f) {

            // All keys are released first so a change of direction drops the old keys.
            wc.releaseNavigationKeys();
            pointers.put("joy", pointer);

            // atan only gives -90..90. The two fixes below turn that into 0..360, for example
            // xr=-1, yr=-1 gives 45+180=225, xr=1, yr=-1 gives -45+360=315 and xr=-1, yr=0 gives 180.
            double angle = Math.atan(yr/xr)*180/Math.PI;

            // map the angle to the 0..360 range
            if (angle > 0 && yr < 0)
                angle+=180;
            // With xr=0, yr/xr is infinite and atan gives ±90, so straight down ends at -90 and
            // then 270.
            if (angle <= 0) {
                if (xr < 0)
                    angle+=180;
                else
                    angle+=360;
            }

            // The sectors overlap by 30°, so 45° presses UP and RIGHT while 90° presses UP alone.
            if (angle > 30 && angle < 150)
                wc.keyPressed(WC.Keys.UP);
            if (angle > 210 && angle < 330)
                wc.keyPressed(WC.Keys.DOWN);
            if (angle > 120 && angle < 240)
                wc.keyPressed(WC.Keys.LEFT);
            if (angle < 60 || angle > 300)
                wc.keyPressed(WC.Keys.RIGHT);


            // Stored in radians on the renderer.
            world.wr.angle = (float) (Math.PI*angle/180);
            // Beyond squared distance 1 the knob is clamped to 0.75 along the angle: xr=2, yr=0
            // gives (0.75, 0), while (0.5, 0.5) is kept as is.
            joyPad.getOffsetPosition().x = xr*xr + yr*yr > 1.0f ? (float)(0.75*Math.cos(world.wr.angle)) : xr;
            joyPad.getOffsetPosition().y = xr*xr + yr*yr > 1.0f ? (float)(0.75*Math.sin(world.wr.angle)) : yr;
        } else if (pointer == pointers.get("joy")) {
            // stop
            wc.releaseNavigationKeys();
            // A touch in the dead zone or outside the ring stops movement and recentres the knob
            // only for the pointer that owns the pad.
            joyPad.getOffsetPosition().x = 0;
            joyPad.getOffsetPosition().y = 0;
        }
    }

    private boolean pressedButton(int x, int y, Vector2 pos)
    {
        return F.pressedOnInterfaceButton(pos, x, y, false, 1);
    }

    /**
     * Buttons are tested in the order left, right, up, down, and the first hit wins, so the arrow
     * pad never gives diagonals.
     */
    private void handleArrowControls(int x, int y, int pointer)
    {
        if (pressedButton(x, y, arrPad.posL))
        {
            wc.releaseNavigationKeys();
            pointers.put("joy", pointer);
            wc.keyPressed(WC.Keys.LEFT);
        }
        else if (pressedButton(x, y, arrPad.posR))
        {
            wc.releaseNavigationKeys();
            pointers.put("joy", pointer);
            wc.keyPressed(WC.Keys.RIGHT);
        }
        else if (pressedButton(x, y, arrPad.posU))
        {
            wc.releaseNavigationKeys();
            pointers.put("joy", pointer);
            wc.keyPressed(WC.Keys.UP);
        }
        else if (pressedButton(x, y, arrPad.posD))
        {
            wc.releaseNavigationKeys();
            pointers.put("joy", pointer);
            wc.keyPressed(WC.Keys.DOWN);
        } else if (pointer == pointers.get("joy"))
        {
            wc.releaseNavigationKeys();
            if (WC.joy) {
                joyPad.getOffsetPosition().x = 0;
                joyPad.getOffsetPosition().y = 0;
            }
        }
    }

    private void handleInterfaceControls(int x, int y, int pointer)
    {
        if (WC.joy) {
            handleJoyControls(x, y, pointer);
        }
        else
        {
            handleArrowControls(x, y, pointer);
        }
    }

    /**
     * After this dispose(), init() must run again before the screen is shown.
     */
    public void exitToMenu() {
        D.w("");
        dispose();

        game.setScreenTo(game.startScreen);
    }

    private boolean isPlaying()
    {
        return !world.player.isDead() && !WC.paused && world.player.getState()!= Thing.State.WON;
    }

    /**
     * An empty hand (null) does nothing. The detonator is recognised by identity of its data
     * object and sets off the last bomb instead of being used.
     */
    void strikePressed(InfoItem ii) {
        if (ii != null) {
            if (ii.data == Detonator.getData()) world.boomLastBomb();
            else {
                humanDirOnStrike = world.player.base.r;
                world.player.use(ii, false);
            }
        }

    }

    /**
     * Each button is tested separately, so overlapping buttons could all fire for one touch. The
     * camera button pauses without the menu and opens the map screen.
     */
    @Override
    public boolean touchDown (int x, int y, int pointer, int button) {
        if (isPlaying()) {
            if (world.wr.camMode != WR.CameraMode.CINEMATIC) {

                final boolean RIGHT = true;

                if (F.pressedOnInterfaceButton(gamPad.printscreenPos, x, y, RIGHT, 1)) {
                    pauseGame(true);
                }

                if (F.pressedOnInterfaceButton(gamPad.lhPos, x, y, RIGHT, 1)) {
                    strikePressed(wc.human.lh);
                }
                if (F.pressedOnInterfaceButton(gamPad.rhPos, x, y, RIGHT, 1)) {
                    strikePressed(wc.human.rh);
                    // Pressing the right-hand button also hides the primary weapon pointer hint.
                    if (world.wr.ir.showPrimaryWeaponPointer) {
                        world.wr.ir.showPrimaryWeaponPointer = false;
                    }
                }

                if (F.pressedOnInterfaceButton(gamPad.camPos, x, y, RIGHT, 1)) {
                    pauseGame(false);
                    game.showMapScreen();
                }
                handleInterfaceControls(x, y, pointer);

            }

        } else if (game.encyclopediaScreen.visible) {
            game.encyclopediaScreen.touchDown(x, y, pointer, button);
        }

        // Drag-to-look starts in STATIC mode whether or not play is running.
        if (game.worldScreen.camMode == WR.CameraMode.STATIC) {

            isFpsCamMoving = true;
            prevX = x;
            prevY = y;
        }

        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        // Any release stops drag-to-look, but only the pointer steering the pad releases keys and
        // frees its slot.
        isFpsCamMoving=false;
        if (pointer == pointers.get("joy"))
        {
            wc.releaseNavigationKeys();
            if (WC.joy)
            {
                joyPad.getOffsetPosition().x = 0;
                joyPad.getOffsetPosition().y = 0;
            }
            pointers.put("joy", -1);
        }

        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (isPlaying())
        {

            if (world.wr.camMode != WR.CameraMode.CINEMATIC) {
                // Handling the pad while dragging lets a sliding finger change direction without
                // lifting.
                handleInterfaceControls(x, y, pointer);
            }

        } else if (game.encyclopediaScreen.visible) {
            game.encyclopediaScreen.touchDragged(x, y, pointer);
        }

        if (isFpsCamMoving) {

            Camera cam = world.wr.cam3D;
            // Pixel deltas are used directly as degrees, so a 10 px move left yaws 10°.
            float dx = (prevX-x);
            float dy = (prevY-y);

            // direction × up is the camera's right axis, so turning about it pitches. Resetting up
            // to (0,1,0) afterwards removes roll.
            Vector3 vec1 = new Vector3(cam.direction).crs(cam.up).nor();
            cam.rotateAround(cam.position, vec1, dy);
            cam.rotate(Vector3.Y, dx);
            cam.up.set(0,1,0);

            world.wr.applyCamChanges();
            prevX = x;
            prevY = y;
        }

        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        super.keyTyped(character);

        float increm = camSpeed;

        // Upper-casing makes both letter cases trigger the same debug action.
        char ch = String.valueOf(character).toUpperCase().toCharArray()[0];

        if      (ch=='T') move_cam(increm, 0, 0);
        if      (ch=='G') move_cam(-increm, 0, 0);
        if     (ch=='F') move_cam(0, 0, -increm);
        if     (ch=='H') move_cam(0, 0, increm);
        if     (ch=='Y') move_cam(0, increm, 0);
        if     (ch=='B') move_cam(0, -increm, 0);


        if      (ch=='I') moveCamFps(0f, 0f, increm);
        if     (ch=='K') moveCamFps(0f, 0f, -increm);
        if      (ch=='J') moveCamFps(increm, 0f, 0f);
        if     (ch=='L') moveCamFps(-increm, 0f, 0f);


        if      (ch=='O') WR.debug_wireframe = !WR.debug_wireframe;

        // camSpeed starts at 0.3125, so the first Z sets it to 5, and later presses switch between
        // 0.2 and 5.
        if  (ch=='Z') camSpeed=camSpeed==5?0.2f:5;
        if	(ch=='X') Thing.toggleDebug();
        if	(ch=='`') world.wr.debug_win();
        if	(ch=='1') world.wr.debug_kill_npc();
        if	(ch=='2') world.wr.take_power();
        if	(ch=='3') world.wr.goToDoor();
        if	(ch=='4') world.player.addXP(100);
        // Key 5 both toggles the active weapon between WIELDED and SHEATHED and casts Blizzard at
        // the player's position.
        if	(ch=='5') world.player.activeWeapon.setState(world.player.activeWeapon.base.s== Thing.State.WIELDED? Thing.State.SHEATHED:Thing.State.WIELDED);
        if	(ch=='5') world.putEffect(world.player.base.z, world.player.base.x, Blizzard.getData().spellRange, Blizzard.getData(), true);
        // The potion is placed at the player's base.z plus 2 as its first coordinate and base.x as
        // its second.
        if	(ch=='6') {Thing potion = new Speed_Potion(world, new Vector2(world.player.base.z+2f, world.player.base.x));potion.initModel(true); world.items.add(potion); }
        // Returning false leaves the character unconsumed.
        return false;
    }
    /**
     * Static, so one speed is shared by every instance.
     */
    static float camSpeed=0.3125f;
    /**
     * Moves along world axes, whatever way the camera faces.
     */
    void move_cam(float x, float y, float z) {
        Camera cam = world.wr.cam3D;
        cam.translate(x, y, z);
        world.wr.applyCamChanges();
    }
    void moveCamFps(float x, float y, float z) {
        Camera cam = world.wr.cam3D;

        if (z != 0) {
            // Forward and back steps follow the normalised view direction, so the step length
            // equals z.
            Vector3 dt = new Vector3(cam.direction).nor();
            dt.scl(z);
            cam.translate(dt.x, dt.y, dt.z);
        }

        if (x != 0) {
            // Turning by a tiny angle about Y around a point 99999 units along the direction
            // vector slides the camera almost sideways.
            float cd = 99999f;
            Vector3 dt = new Vector3(cam.direction).scl(cd);
            cam.rotateAround(dt, Vector3.Y, -x*10/cd);
        }
        world.wr.applyCamChanges();
    }

    @Override
    public void onResize() {
        // The menu is centred with integer division: a 400x300 menu on 1280x720 lands at (440,
        // 210).
        if (world.wr.wndMenu!=null && WC.paused) {
            int w = Gdx.graphics.getWidth();
            int h = Gdx.graphics.getHeight();
            mnuWpx = (int) world.wr.wndMenu.getWidth();
            mnuHpx = (int) world.wr.wndMenu.getHeight();
            mnuXpx = (w - mnuWpx) / 2;
            mnuYpx = (h - mnuHpx) / 2;
        }
        world.wr.onResize();
    }

    public void printScreen() {

        // The resume callback needs this screen, and inside the anonymous Action this refers to
        // the Action.
        final WorldScreen screen = this;

        // Pausing without the menu keeps the capture free of it, and the callback resumes play
        // afterward.
        pauseGame(false);

        F.printScreen(game, new Action() {
            @Override
            public void call() {
                screen.resumeGame();
            }
        });

    }
}
