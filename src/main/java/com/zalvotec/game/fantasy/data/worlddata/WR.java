/*
 * Renders one loaded world and manages its camera and audio, and keeps graphics-tuning state in
 * static fields that every instance shares. The constructor loads sounds, builds the 3D camera and
 * batches, and queues assets through prepareData. renderLoading then polls the asset manager until
 * the queue is done and calls onAssetsLoaded, which builds the animation, thing and floor models.
 * From then on, each onRender call runs render3D (camera update, per-object render, model batch),
 * then the 2D overlay and the sound state, and sleeps to hold the configured frame time. camMode
 * selects how the camera follows its target, and bkupCamMode holds the mode that a cinematic
 * returns to. dispose releases GPU and audio resources and resets the shared statics.
 */
package com.zalvotec.game.fantasy.data.worlddata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.badlogic.gdx.utils.Pool;
import com.zalvotec.game.fantasy.common.Tmap;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3DInfo;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.objectdata.Object3D;
import com.zalvotec.game.fantasy.data.uidata.Settings;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.TextDecal;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.npc.Ant;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.screen.WorldScreen;
import com.zalvotec.game.fantasy.screen.loading.Preloader;
import com.zalvotec.game.fantasy.screen.world.IR;
import com.zalvotec.game.fantasy.screen.world.WC;
import com.zalvotec.game.fantasy.screen.world.WndPauseMenu;

import cymelor.AreaBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static fields outlive any single instance and are reset only where dispose or setGraphics touch
 * them. Instance fields belong to the world passed to the constructor.
 */
public class WR {
    public static ModelBuilder modelBuilder = new ModelBuilder();
    public static float Cam2dW = 2;
    public static float Cam2dH = 2;
    public static float scrHun, scrWun, scrHdp, scrWdp, scrRatio;
    /**
     * Screen size in pixels. drawText and drawDebugText multiply their fractional coordinates by
     * these, so they must be set before the first 2D frame.
     */
    public static int scrHpx, scrWpx;
    public static float u2D;
    /**
     * Animation entries are filled by Preloader.prepareData, and onAssetsLoaded attaches a model
     * to each entry. Being static, the map carries over between worlds.
     */
    public static Tmap<DAnim3D> sa_animations = new Tmap<DAnim3D>();
    public static boolean debug_wireframe = false;
    public static boolean show_minimap = false;

    /**
     * When both this and Thing.debTh are non-null, render_models moves this decal to the debTh
     * base at height 1 on every frame. dispose clears it.
     */
    public static TextDecal debug3dTextEffect = null;
    public static float delayDiscoveryChecked = 1f;
    public static float lastDiscoveryChecked = delayDiscoveryChecked;
    public static float Cam3dH, Cam3dW;
    /**
     * Accumulates frame deltas. render_models resets it and raises adjustDetail once it passes 0.1
     * s, so objects adjust detail about ten times per second.
     */
    public static float secSinceLastDetAdj = 0f;
    public static float secSinceLastAnimated = 0f;
    public static float secSinceLastDetLvlChanged = 0f;
    public static float secSinceLastFpsDrop = 0f;
    /**
     * This counter and framesSinceLastLowFovChanged form the window over which render_models
     * measures the real fps before it retunes graphics.
     */
    public static float secSinceLastLowFovChanged = 0f;
    public static int framesSinceLastLowFovChanged = 0;
    /**
     * Copied from the cam3D position on every updateLodCenter call.
     */
    public static Vector3 lodCenter = new Vector3();
    /**
     * Holds two field-of-view levels. Index 0 comes from the graphics level, and each later entry
     * is half of the one before it, or 0 when that half falls below graphicsHigherFovMin.
     */
    public static double[] graphicsFovs = new double[2];
    /**
     * Bounds that setGraphics passes to F.getPercVal together with graphics to derive
     * graphicsFovs[0].
     */
    public static double graphicsLowFovMax = 65;
    public static double graphicsLowFovMin = 8;
    public static float graphicsFovChangeSec = 1;
    public static double graphicsFovPerc = 0.5;
    public static double graphicsHigherFovMin = 1;
    /**
     * Target frame rate that render_models compares with the measured fps. It starts at the
     * configured minimum until setGraphics recomputes it.
     */
    public static int graphicsFps = Settings.graphicsFpsMin;
    /**
     * Current graphics level. It starts at 0, so the first changeGraphicsBy call takes the
     * additive branch and not the multiplicative one.
     */
    public static float graphics = 0f;
    public static float fontSize;

    /**
     * This is valid in a static initializer because graphicsFps is declared earlier in the class.
     * setGraphics recomputes it each time graphicsFps changes.
     */
    public static float graphicsSecBetweenFrames = 1f / graphicsFps;

    static {
        // Seeds level 0 with its minimum. graphicsFovs[1] stays 0.0 until setGraphics first runs.
        graphicsFovs[0] = graphicsLowFovMin;
    }

    /**
     * Keys are the ids given in loadSounds. Any id passed to playSound must be one of them,
     * otherwise get returns null and the play call throws a NullPointerException.
     */
    public Map<String, Sound> sounds = new HashMap<String, Sound>();
    public double angle;
    /**
     * Exponent applied to cinematic progress in onRenderCam. startCinematic rejects 0.
     */
    float cinematicAcceleration;
    float cinematicDuration;
    public Action cinematicEndAction;
    /**
     * Seconds since the cinematic started. onRenderCam advances it, and runCinematicEndAction pins
     * it to cinematicDuration.
     */
    float cinematicTime;
    public Model floorModel;

    public IR ir;

    public Music music;
    Map<Double, Thing> nearestObjects;

    TimerTask task;
    public Texture tex;
    Timer timer;
    float oldX = 0;

    /**
     * Rendered as a single batch at the end of render_models. onAssetsLoaded adds the floor
     * instance when the game is initialised.
     */
    public ArrayList<ModelInstance> instances = new ArrayList<ModelInstance>();

    /**
     * Stays true until renderLoading sees the asset queue finish. While it is true, onRender draws
     * nothing and only updates lastTimer. dispose sets it back to true.
     */
    public boolean loadingAssets = true;


    /**
     * Filled by Preloader.prepareData. onAssetsLoaded resolves a model for each entry. dispose
     * empties the list and sets it to null.
     */
    public List<Thing_Data> data = new ArrayList<Thing_Data>();
    public String floorTexturePath = "data/world/floor_dirt.jpg";


    public boolean showAxes = false;
    float camFOV = 67;
    /**
     * Selects the onRenderCam branch. STATIC skips the per-frame camera update in render3D and
     * onAssetsLoaded.
     */
    public CameraMode camMode = CameraMode.STATIC;
    /**
     * The mode that stopCinematic and setStartGameCamPos switch back to. startCinematic records it
     * only when the current mode is not already CINEMATIC, so chained cinematics return to the
     * mode used before the first one.
     */
    public CameraMode bkupCamMode = CameraMode.STATIC;
    /**
     * Each listener is called synchronously inside setCamMode and setBkupCamMode, in list order,
     * even when the mode has not changed.
     */
    public ArrayList<Action1<CameraMode>> camChangeListeners = new ArrayList<Action1<CameraMode>>();
    public ArrayList<Action1<CameraMode>> camBkupChangeListeners = new ArrayList<Action1<CameraMode>>();
    /**
     * Copy of cam3D taken when a cinematic starts from an explicit start position. stopCinematic
     * copies it back only if cinematicRestoreCam is still true.
     */
    PerspectiveCamera bkupCam = new PerspectiveCamera();
    PerspectiveCamera startCinCam = new PerspectiveCamera();
    PerspectiveCamera endCinCam = new PerspectiveCamera();
    /**
     * True only between a startCinematic call with a non-null start position and the next
     * stopCinematic, or until a caller clears it.
     */
    boolean cinematicRestoreCam = false;
    float cinematicEndActionDelay = 0f;
    public boolean cinematicEndActionCalled = false;
    /**
     * Accumulators for getAvFps. af_interval is the averaging window in seconds and doubles after
     * each completed window; af_label keeps the window length that produced af_lastFps.
     */
    float af_time = 0f;
    float af_frames = 0f;
    int af_label = 0;
    int af_interval = 10;
    int af_lastFps = 0;

    /**
     * Wall-clock seconds between the end of the previous onRender call and the throttle check in
     * the current one.
     */
    float realDelta = 0;
    long lastTimer = 0;
    /**
     * Set by the constructor so that the first render_models pass skips fps measurement.
     * render_models clears it at the end of that pass.
     */
    boolean firstRender = false;
    float fps = 0;
    /**
     * Starts at -1, so the first goToDoor call moves to gate index 0.
     */
    int travDoor = -1;
    Fantasy game;
    public World world;

    public SpriteBatch spriteBatch;
    public OrthographicCamera cam;
    CurrentSound currentSound;


    public PerspectiveCamera cam3D;

    private ModelBatch modelBatch;
    ShapeRenderer shapeRenderer;
    public SpriteBatch spriteBatch3D;

    ObjLoader objLoader;
    public ModelInstance axesInstance;
    public WndPauseMenu wndMenu;

    /**
     * The order matters: sounds are loaded first, cam3D must exist before setStartGameCamPos and
     * before the batches take its combined matrix, and prepareData only queues assets that
     * renderLoading loads later.
     */
    public WR(Fantasy game, World world, SpriteBatch newSpriteBatch) {
        this.game = game;
        this.world = world;

        fontSize = F.px(game, 44);

        loadSounds();

        this.spriteBatch = newSpriteBatch;
        this.cam = (OrthographicCamera) game.worldScreen.cam;

        currentSound = CurrentSound.none;
        // cam3D is an instance field that starts null, so the constructor always takes this
        // branch.
        if (cam3D == null) {
            Cam3dH = 1;
            // The viewport height is fixed at 1 unit and the width follows the screen's aspect
            // ratio. For example, a 1920x1080 screen gives 1 * 1920 / 1080 ≈ 1.78 units.
            Cam3dW = Cam3dH * Gdx.graphics.getWidth()
                    / Gdx.graphics.getHeight();
            cam3D = new PerspectiveCamera(camFOV, Cam3dW, Cam3dH);

            cam3D.far = 999999;

            cam3D.near = 0.1f;


        }
        if (world.initGame) {
            setStartGameCamPos();
        }
        loadingAssets = true;

        modelBatch = new ModelBatch();
        modelBuilder = new ModelBuilder();

        shapeRenderer = new ShapeRenderer();
        // Only spriteBatch3D is refreshed later by applyCamChanges. The shape renderer keeps the
        // matrix captured here.
        shapeRenderer.setProjectionMatrix(cam3D.combined);
        spriteBatch3D = new SpriteBatch();
        spriteBatch3D.setProjectionMatrix(cam3D.combined);

        objLoader = new ObjLoader();
        // Drawn only while debug_wireframe is true. dispose releases its model.
        axesInstance = new ModelInstance(F.createAxesModel(1f, AreaBase.width, AreaBase.height));
        wndMenu = new WndPauseMenu(game.worldScreen);
        prepareData();

        // The fps window starts fresh, so the first measurement does not include time spent before
        // rendering began.
        firstRender = true;
        secSinceLastLowFovChanged = 0;
        framesSinceLastLowFovChanged = 0;
    }

    /**
     * Only queues the floor texture and the preloaded data. Nothing is available until the asset
     * manager finishes in renderLoading.
     */
    public void prepareData() {
        F.loadAssetLater(game.assetMng, floorTexturePath, Texture.class);
        Preloader.prepareData(data, sa_animations, game.assetMng, world);
    }

    /**
     * Leaves a running cinematic by switching to the backup mode, or turns STATIC into RTS. It
     * then places the camera on the camera target, looking almost straight down. On level 1 of an
     * uncompleted area, before the intro has been shown, it also plays the intro cinematic and the
     * two tutorial messages.
     */
    public void setStartGameCamPos() {

        if (camMode == CameraMode.CINEMATIC) {

            // A null or CINEMATIC backup mode would leave the camera with no follow mode after the
            // switch, so it is rejected with an Error.
            if (bkupCamMode == null || bkupCamMode == CameraMode.CINEMATIC) {
                throw new Error("invalid: bkupCamMode=" + bkupCamMode);
            }
            setCamMode(bkupCamMode);


            if (camMode == null) {
                throw new Error();
            }

            // Keeps the pre-cinematic camera copy from being restored, because the position is set
            // explicitly just below.
            cinematicRestoreCam = false;

        } else {
            if (camMode == CameraMode.STATIC) {
                setCamMode(CameraMode.RTS);
            }
        }

        // Without a camera target, the camera falls back to the point (1, 1, 1).
        if (world.camTarget != null) {
            cam3D.position.set(world.camTarget.pos.x, world.camTarget.pos.y, world.camTarget.pos.z);
        } else {
            cam3D.position.set(1, 1, 1);
        }


        // The small x component keeps the view direction from being exactly parallel to the up
        // vector (0, 1, 0), which would leave the view orientation undefined.
        cam3D.direction.set(0.001f, -1, 0);
        cam3D.up.set(0, 1, 0);

        cam3D.update();

        correctHumanRotationForNewCamMode();

        // The intro runs only once per world screen, because gameStartedObjectiveShown is set in
        // the end action.
        if (!game.worldScreen.gameStartedObjectiveShown && game.gameBase.curLevel == 1 && !game.areaBase.completed) {
            // The game stays paused from here until the second message is confirmed.
            WC.paused = true;

            // Both views are derived from the player through F.getCinematicPos. The start view
            // uses a side direction at 1.2 and is lifted 0.25 on y; the end view uses the
            // near-vertical direction at 6.15.
            CinematicPos startPos = F.getCinematicPos(world.player, new Vector3(1, -0.5f, 0), 1.2f, true);
            startPos.capturedPoint.y += 0.25f;
            CinematicPos endPos = F.getCinematicPos(world.player, new Vector3(0.001f, -1, 0), 6.15f, true);
            // Runs for 6 s with acceleration 2, so progress is squared: halfway through the time,
            // the camera has covered a quarter of the path. The end action fires once
            // cinematicTime exceeds 6 + 1 s.
            startCinematic(startPos, endPos, 6f, 2f, new Action() {
                @Override
                public void call() {
                    game.worldScreen.gameStartedObjectiveShown = true;

                    F.showMsg(game, "You must find the key in this labirint garden.", "OK", new Action() {
                        @Override
                        public void call() {

                            game.sendEvent("behaviour", "tutorial", "click OK on Find key", 0);
                            // The second message, with empty text and the "handling" argument, is
                            // what ends the intro. Its OK unpauses the game, leaves the cinematic
                            // mode and enables the navigation pointer.
                            F.showMsg(game, "", "OK", new Action() {

                                @Override
                                public void call() {
                                    game.sendEvent("behaviour", "tutorial", "click OK on Handling image", 0);
                                    WC.paused = false;
                                    stopCinematic();

                                    world.wr.ir.showNavigationPointer = true;
                                }
                            }, "handling");

                        }

                    }, Key.getData().icon);

                    game.sendEvent("behaviour", "tutorial", "show Find key", 0);

                }
            }, 1f);
            // startCinematic set this to true because a start position was given. Clearing it
            // makes stopCinematic keep the camera where the intro ended instead of restoring the
            // copy taken before it.
            cinematicRestoreCam = false;
        }

    }

    /**
     * Only for modes that F.isRotatingCam accepts. world.camTarget must then be non-null.
     */
    void correctHumanRotationForNewCamMode() {
        if (F.isRotatingCam(camMode)) {
            world.camTarget.setRotation(F.getPerpendicularAngle(world.camTarget.base.r));
        }
    }

    /**
     * stopMusic and stopMainTheme look up "left-right", "just-died", "dying", "boom", "put-bomb"
     * and "wind" directly, so those ids must stay in this map.
     */
    private void loadSounds() {
        music = Gdx.audio.newMusic(Gdx.files
                .internal("data/audio/stage-main-theme.mp3"));

        //sounds
        sounds.put("dying",
                Gdx.audio.newSound(Gdx.files.internal("data/audio/dying.mp3")));
        sounds.put(
                "left-right",
                Gdx.audio.newSound(Gdx.files
                        .internal("data/audio/footsteps_forest_01.mp3")));
        sounds.put(
                "just-died",
                Gdx.audio.newSound(Gdx.files
                        .internal("data/audio/just-died.mp3")));
        sounds.put(
                "level-complete",
                Gdx.audio.newSound(Gdx.files
                        .internal("data/audio/level-complete.mp3")));
        sounds.put("boom",
                Gdx.audio.newSound(Gdx.files.internal("data/audio/boom.mp3")));
        sounds.put(
                "put-bomb",
                Gdx.audio.newSound(Gdx.files
                        .internal("data/audio/put-bomb.mp3")));
        sounds.put(
                "level-up",
                Gdx.audio.newSound(Gdx.files
                        .internal("data/audio/level-up.mp3")));
        sounds.put("take_item", Gdx.audio.newSound(Gdx.files.internal("data/audio/take_item.mp3")));
        sounds.put("sword_strike", Gdx.audio.newSound(Gdx.files.internal("data/audio/sword_strike.mp3")));
        sounds.put("calm_creature", Gdx.audio.newSound(Gdx.files.internal("data/audio/calm_creature.mp3")));
        sounds.put("fire", Gdx.audio.newSound(Gdx.files.internal("data/audio/fire.mp3")));
        sounds.put("wind", Gdx.audio.newSound(Gdx.files.internal("data/audio/wind.mp3")));
        sounds.put("blizzard", Gdx.audio.newSound(Gdx.files.internal("data/audio/blizzard.mp3")));
    }

    /**
     * The statics are cleared because they would otherwise keep this world's objects alive. After
     * this call world is null, so onRender throws IllegalArgumentException.
     */
    public void dispose() {
        for (Thing_Data td : data) {
            td.modelLow3d = null;
            td.modelHigh3d = null;
            // Each pool is cleared so that objects holding references to the released models are
            // not reused by the next world.
            for (Pool<Object3D> pool : td.pools.data) {
                pool.clear();
            }
        }
        debug3dTextEffect = null;
        Thing.debTh = null;

        world = null;
        ir = null;
        loadingAssets = true;
        modelBatch.dispose();
        shapeRenderer.dispose();
        spriteBatch3D.dispose();
        axesInstance.model.dispose();
        stopMusic();
        disposeSounds();
        if (floorModel != null) {
            // A failure while disposing the floor model is printed and swallowed, so the data list
            // below is still cleared.
            try {
                floorModel.dispose();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            floorModel = null;
        }
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    /**
     * Counts frames and time until the current window reaches af_interval seconds, then stores
     * frames divided by time. For example, 600 frames in 10.01 s gives 59. It then resets the
     * counters and doubles the window to 20, 40 and so on. Between windows it returns the last
     * stored value, which is 0 before the first window completes.
     */
    private int getAvFps() {
        float delta = Gdx.graphics.getDeltaTime();

        af_time += delta;
        af_frames += 1;
        if (af_time >= af_interval) {
            af_lastFps = (int) (af_frames / af_time);
            af_time = 0;
            af_frames = 0;
            af_label = af_interval;
            af_interval *= 2;


        }
        return af_lastFps;
    }


    /**
     * The asset manager's update returns true once the queue is empty. This then flips
     * loadingAssets, checks that the humanoid animation file is present and builds the world's
     * models. The progress message is updated on every call, including the final one.
     */
    public void renderLoading() {
        if (game.assetMng.update()) {
            loadingAssets = false;
            game.assetMng.finishLoading();


            // The animation models built in onAssetsLoaded depend on this file, so a missing file
            // stops startup here with an explicit message.
            if (!game.assetMng.isLoaded("data/animations/anim_humanoid.g3db")) {
                throw new IllegalArgumentException("renderLoading() safecheck failed. humanoid animations not loaded !!");
            }


            onAssetsLoaded();
        }

        int perc = (int) (game.assetMng.getProgress() * 100);
        game.loadingScreen.setMessage("Loading...", perc + "%");

    }

    /**
     * The 3D pass always runs first. The 2D overlay and music handling follow only for an
     * initialised game, and the overlay is skipped during cinematics. The call then sleeps for
     * whatever remains of Settings.graphicsSpf.
     */
    public void onRender(float delta) {
        if (world == null) {
            throw new IllegalArgumentException("world is null");
        }

        if (!loadingAssets) {

            render3D(delta);

            if (world.initGame) {

                if (camMode != CameraMode.CINEMATIC) {
                    // A pending screenshot request uses this frame in place of the 2D pass and
                    // clears the request flag.
                    if (!WorldScreen.takeScreenshot) {
                        render2D(delta);
                    } else {
                        WorldScreen.takeScreenshot = false;
                        game.worldScreen.printScreen();
                    }
                }


                if (WC.soundOn && !WC.paused) {
                    playMusic();
                }
            }

            // throttle to the configured seconds per frame
            realDelta = (System.currentTimeMillis() - lastTimer) / 1000f;
            // For example, with a graphicsSpf of 0.033 and 0.020 s elapsed, the call sleeps 13 ms.
            // On the first call, lastTimer is 0, so the elapsed time is huge and there is no
            // sleep.
            long msDelta = (long) ((Settings.graphicsSpf - realDelta) * 1000);
            if (msDelta > 0) {
                try {
                    Thread.sleep(msDelta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Updated even while assets load, so the first rendered frame measures from the last
        // loading call.
        lastTimer = System.currentTimeMillis();
    }

    /**
     * The overlay from ir and the stats share one begin/end pair on the screen sprite batch.
     */
    private void render2D(float delta) {
        spriteBatch.begin();
        ir.render(WC.joy, delta);


        drawStats2D();
        spriteBatch.end();
    }

    /**
     * x and y are fractions of the screen. y is scaled into the range 0 to scrHpx - fontSize and
     * then raised by fontSize, because the font is drawn from its top edge. So y = 1 puts the text
     * top at scrHpx, and y = 0 keeps a full line visible at the bottom.
     */
    private void drawText(String text, float x, float y) {
        float px = x * scrWpx;
        float py = y * (scrHpx - fontSize);
        game.theme.fontLarge.draw(spriteBatch, text, px, fontSize + py);
    }

    private void drawDebugText(String text, float x, float y) {
        float px = x * scrWpx;
        float py = y * (scrHpx - fontSize);
        game.theme.fontNormal.draw(spriteBatch, text, px, fontSize + py);

    }


    /**
     * XP goes at the top of the screen and the level line just below it, at 0.88 of the height.
     */
    private void drawStats2D() {

        float y = 1;
        float x = 0.05f;
        drawText("XP: " + world.player.xp + " / " + world.player.getMaxXp(), x, y);
        y = 0.88f;
        drawText("Level: " + Integer.toString(world.player.lvl), x, y);
    }

    private void drawStats2D_debug() {
        float y = 0f;
        float x = 0.005f;
        drawDebugText("f:" + Math.round(fps) +
                ",  lf:" + Gdx.graphics.getFramesPerSecond() +
                ",  g:" + Math.round(graphics * 100) +
                ",  gf:" + graphicsFps +
                ",  fov:" + (int) Math.round(graphicsFovs[0])
                + ",  ben:" + af_label + "s" + getAvFps() + "fps"
                , x, y);
    }

    public void playPutingBombSound() {
        if (WC.soundOn) {
            sounds.get("put-bomb").play(0.7f);
        }
    }

    public void playSound(String soundId, float volume) {
        if (WC.soundOn) {
            sounds.get(soundId).play(volume);
        }
    }

    /**
     * Stops every looping sound before disposing it. The music is disposed after the sound map.
     */
    public void disposeSounds() {

        stopMusic();

        Iterator<String> keys = sounds.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            (sounds.get(key)).dispose();
        }
        if (music != null) {
            music.dispose();
        }
    }

    /**
     * level-complete and the other one-shot sounds are not stopped here, so the win jingle started
     * right after a call to this method keeps playing.
     */
    public void stopMusic() {
        stopMainTheme();
        //stop repeated sounds
        sounds.get("left-right").stop();
        sounds.get("just-died").stop();
        sounds.get("dying").stop();
        sounds.get("boom").stop();
        sounds.get("put-bomb").stop();
    }

    public void stopMainTheme() {

        F.stop(music);
        sounds.get("wind").stop();
    }

    /**
     * The isPlaying check means repeated calls do not restart the theme or stack another wind
     * loop.
     */
    public void playMainTheme() {
        if (WC.soundOn && world.initGame && !music.isPlaying()) {
            F.loop(music, 1);
            sounds.get("wind").loop(0.2f);
        }
    }

    /**
     * A small state machine keyed on currentSound, so each sound starts once per state change
     * rather than on every frame. WON takes precedence: once currentSound is won, the dying and
     * walking handling is skipped for good. Entering DYING plays two sounds once. Entering WALK
     * starts the footstep loop, and leaving it stops the loop.
     */
    private void playMusic() {
        if (WC.soundOn) {
            Human bomberman = world.player;
            if (bomberman.getState() == Thing.State.WON && currentSound != CurrentSound.won) {
                stopMusic();
                currentSound = CurrentSound.won;
                sounds.get("level-complete").play(0.8f);
            }

            if (currentSound != CurrentSound.won) {
                if (bomberman.getState() == Thing.State.DYING && currentSound != CurrentSound.dying) {
                    stopMusic();
                    currentSound = CurrentSound.dying;
                    sounds.get("dying").play(0.8f);
                    sounds.get("just-died").play(0.8f);
                }

                if (bomberman.getState() == Thing.State.DEAD || bomberman.getState() == Thing.State.WON)
                {
                    stopMainTheme();
                }
                if (bomberman.getState() == Thing.State.WALK) {
                    // step sound
                    if (currentSound != CurrentSound.walking) {
                        currentSound = CurrentSound.walking;
                        sounds.get("left-right").loop(0.25f);
                    }
                } else if (currentSound == CurrentSound.walking) {
                    currentSound = CurrentSound.none;
                    sounds.get("left-right").stop();
                }

            }

        }

    }

    /**
     * Calls playMusic at once, so the win sound starts without waiting for the next frame,
     * provided sound is on.
     */
    public void debug_win() {
        world.player.setState(Thing.State.WON);
        playMusic();

    }

    /**
     * The order matters. The camera and lodCenter are placed first, then animation models are
     * attached, then every thing's model is fetched, then the floor is built and the objects are
     * initialised. Finally ads are hidden, the theme starts and the play timer resets.
     */
    public void onAssetsLoaded() {
        if (camMode != CameraMode.STATIC) {
            onRenderCam();
        }
        updateLodCenter();

        Iterator<String> animKeys = sa_animations.keySet().iterator();
        while (animKeys.hasNext()) {
            String key = animKeys.next();
            DAnim3D dAnim3D = sa_animations.get(key);

            // The null check means each animation entry loads its model only once, even across
            // worlds, because the map is static.
            if (dAnim3D.model == null) {
                dAnim3D.model = getModel("data/animations/" + dAnim3D.separateFile + ".g3db");


                if (dAnim3D.anim3dInfo != null) {
                    Iterator<Thing.State> states = dAnim3D.anim3dInfo.keySet().iterator();
                    while (states.hasNext()) {
                        Thing.State state = states.next();
                        DAnim3DInfo info = dAnim3D.anim3dInfo.get(state);

                        if (info.position != null || info.rotation != null) {
                            // The state name in lower case is used as the animation id, so
                            // State.WALK becomes "walk". The adjustment is applied only to states
                            // that define a position or rotation.
                            F.rotate_animation(dAnim3D.model, state.toString().toLowerCase(), "Hips", info);
                        }
                    }
                }
            }
        }


        //safe setup: get all
        for (Thing_Data dob : data) {
            // Detail level 0 and no thing, so each data entry gets its low model built and cached
            // up front. For a text decal, this first build renders "Default sample" in white.
            getModel(dob, 0, null);

        }


        if (world.initGame) {
            // Only an initialised game gets a floor. dispose releases this model.
            floorModel = F.getFloorModel_tiledTex(modelBuilder, game.assetMng, world, floorTexturePath);
            instances.add(new ModelInstance(floorModel));
        }


        for (int i = 0; i < world.objects.size(); i++) {
            world.objects.get(i).initModel();
        }

        game.showAds(false);
        playMainTheme();
        game.worldScreen.playStartTime = System.currentTimeMillis();
        game.worldScreen.playedBeforeKilled = 0;

    }


    /**
     * Resolves and caches the model for a thing type. A reusedModelClass redirects to another
     * type's data, and reusing the same type throws. Decals build their model once into
     * modelLow3d. Other types use the high model only when maxDetailLevel is 1 and dl is at least
     * 1; otherwise they use the low model. Either result is null when its path is null.
     */
    public Model getModel(Thing_Data dob, int dl, Thing th) {

        Model model;
        if (dob.reusedModelClass != null) {
            Thing_Data dob2 = F.getData(dob.reusedModelClass);
            if (dob == dob2) {
                throw new Error("Can not reuse models from same class");
            }
            model = getModel(dob2, dl, th);
        } else {

            if (dob.isDecal) {
                // Once built, modelLow3d is returned on every later call, whatever th is passed.
                if (dob.modelLow3d == null) {

                    boolean smoothFilter = true;
                    boolean flipV = false;
                    float unitsX = 1f;
                    float unitsY = 1f;
                    if (dob.isTextDecal)    {
                        smoothFilter = false;
                        flipV = true;
                        // render the text into a frame buffer and use it as the decal texture
                        SpriteBatch debug3dSpriteBatch = new SpriteBatch();
                        String text;
                        if (th != null) {
                            text = ((TextDecal) th).text;
                        } else {
                            text = "Default sample";
                        }

                        Color color;
                        if (th != null) {
                            color = ((TextDecal) th).color;
                        }
                        else {
                            color = Color.WHITE;
                        }
                        FrameBuffer debug3dFrameBuffer = F.renderOnBuffer(null, debug3dSpriteBatch, game.theme.fontNormal,
                                text, color);
                        debug3dSpriteBatch.dispose();
                        tex = debug3dFrameBuffer.getColorBufferTexture();

                        // The scale is 100 texture pixels per world unit, so a 256x64 text texture
                        // becomes a decal 2.56 by 0.64 units in size.
                        unitsX = ((float) tex.getWidth()) / (100f);
                        unitsY = ((float) tex.getHeight()) / (100f);
                    }
                    else {
                        tex = game.assetMng.get(dob.modelLow3dFilePath, Texture.class);
                    }

                    dob.modelLow3d = F.create3dAnimatedDecalModel(tex, dob.decalFramesX, dob.decalFramesY,
                            smoothFilter, flipV, unitsX, unitsY);

                }
                model = dob.modelLow3d;
            } else {

                if (dob.maxDetailLevel == 1 && dl >= 1) {
                    //setup high model
                    if (dob.modelHigh3d == null && dob.modelHigh3dFilePath != null) {
                        dob.modelHigh3d = getModel(dob.modelHigh3dFilePath);
                    }
                    model = dob.modelHigh3d;
                } else {
                    //setup low model
                    if (dob.modelLow3d == null && dob.modelLow3dFilePath != null) {
                        dob.modelLow3d = getModel(dob.modelLow3dFilePath);
                    }
                    model = dob.modelLow3d;
                }
            }
        }
        return model;
    }

    /**
     * A null path yields a null model. Any lookup failure is rethrown with the path and the asset
     * manager's isLoaded state, so an asset that was never queued can be told apart from one that
     * failed.
     */
    public Model getModel(String path) {
        Model model;
        if (path == null) {
            model = null;
        } else {
            if (path.endsWith(".obj")) {
                throw new Error("obj files no longer allowed, use just g3db files");
            } else {
                try {
                    model = game.assetMng.get(path, Model.class);
                } catch (Throwable e) {
                    throw new IllegalArgumentException("error retrieving loaded model, path=" + path + "; isLoaded()=" + game.assetMng.isLoaded(path) ,e);
                }
            }
        }
        return model;
    }

    /**
     * Only queues the model. getModel(path) can return it only after the asset manager has
     * finished loading.
     */
    public void loadModel(String path) {
        F.loadAssetLater(game.assetMng,path, Model.class);
    }

    void updateLodCenter() {
        lodCenter.x = cam3D.position.x;
        lodCenter.z = cam3D.position.z;
        lodCenter.y = cam3D.position.y;
    }

    /**
     * The camera is updated before the batch begins, so the objects and the model batch render
     * with this frame's matrices. Debug text is drawn after end because it uses a separate sprite
     * batch.
     */
    void render3D(float delta) {

        if (camMode != CameraMode.STATIC) {
            onRenderCam();
        }

        updateLodCenter();
        modelBatch.begin(cam3D);
        if (debug_wireframe) {
            modelBatch.render(axesInstance);
        }
        render_models(delta);
        modelBatch.end();

        render_debug();
    }


    /**
     * spriteBatch3D carries cam3D.combined, so each Ant label is placed on the z = 0 plane at
     * world x = pos.x, y = pos.z.
     */
    void render_debug() {
        if (debug_wireframe) {
            spriteBatch3D.begin();
            Iterator<Thing> objects = world.objects.iterator();
            while (objects.hasNext()) {
                Thing th = objects.next();
                if (th.getClass() == Ant.class) {
                    game.theme.fontNormal.draw(spriteBatch3D, th.toString(), th.pos.x, th.pos.z);
                }
            }
            spriteBatch3D.end();
        }
    }

    /**
     * Scales a positive graphics level by 1% per fps of surplus or deficit: +10 fps gives ×1.1 and
     * -10 gives ×0.9. At 0 or below it sets the level to 0.01 per fps of difference, so +5 fps
     * gives 0.05.
     */
    static void changeGraphicsBy(float fpsDif) {
        if (graphics > 0) {
            setGraphics(graphics * (1f + 0.01f * fpsDif));
        } else {
            setGraphics(0.01f * fpsDif);
        }
    }

    /**
     * Derives the target fps, the frame time and the field-of-view chain from the new level. For
     * example, if graphicsFovs[0] comes out at 8, index 1 becomes 4; if it is 1.5, half of it is
     * 0.75, which is under graphicsHigherFovMin (1), so index 1 becomes 0.
     */
    static void setGraphics(float newGraphics) {
        graphics = (float) F.crop(0, newGraphics, Settings.graphics);
        graphicsFps = (int) F.getPercVal(graphics, Settings.graphicsFpsMin, Settings.graphicsFpsMax);

        graphicsSecBetweenFrames = 1 / (float) graphicsFps;
        //cam setup
        graphicsFovs[0] = F.getPercVal(graphics, graphicsLowFovMin, graphicsLowFovMax);
        for (int i = 1; i < graphicsFovs.length; i++) {
            double d = graphicsFovs[i - 1] * graphicsFovPerc;
            if (d < graphicsHigherFovMin) {
                d = 0;
            }
            graphicsFovs[i] = d;
        }
    }

    /**
     * Advances the shared timers, retunes graphics from the measured fps roughly every
     * graphicsFovChangeSec, then lets each world object render before drawing the batched
     * instances.
     */
    protected void render_models(float delta) {
        boolean adjustDetail = false;
        boolean animate = false;

        lastDiscoveryChecked += delta;
        secSinceLastDetLvlChanged += delta;
        secSinceLastFpsDrop += delta;
        secSinceLastLowFovChanged += delta;
        framesSinceLastLowFovChanged++;

        secSinceLastDetAdj += delta;
        if (secSinceLastDetAdj > 0.1f) {

            secSinceLastDetAdj = 0;
            adjustDetail = true;
        }

        secSinceLastAnimated += delta;
        // For example, 45 frames over 1.02 s gives 44.1 fps. Against a target of 30, that calls
        // changeGraphicsBy(14.1), which multiplies a positive level by 1.141.
        if (!firstRender && secSinceLastLowFovChanged > graphicsFovChangeSec) {
            fps = (framesSinceLastLowFovChanged / secSinceLastLowFovChanged);
            changeGraphicsBy(fps - graphicsFps);
            secSinceLastLowFovChanged = 0;
            framesSinceLastLowFovChanged = 0;
        }


        if (Thing.debTh != null && debug3dTextEffect != null) {
            debug3dTextEffect.setPos(Thing.debTh.base.x, 1, Thing.debTh.base.z);
        }

        // The size is read on every pass, so objects appended during the loop are still rendered
        // this frame.
        for (int i = 0; i < world.objects.size(); i++) {
            world.objects.get(i).onRender(delta, adjustDetail, animate);
        }

        modelBatch.render(instances);
        if (firstRender) {
            firstRender = false;
        }
    }

    /**
     * Listeners run after the field is set, so they can read the new camMode through this
     * instance.
     */
    public void setCamMode(CameraMode camMode) {

        this.camMode = camMode;
        Iterator<Action1<CameraMode>> listeners = camChangeListeners.iterator();
        while (listeners.hasNext()) {
            listeners.next().call(camMode);
        }
    }

    public void setBkupCamMode(CameraMode camMode) {
        this.bkupCamMode = camMode;
        Iterator<Action1<CameraMode>> listeners = camBkupChangeListeners.iterator();
        while (listeners.hasNext()) {
            listeners.next().call(camMode);
        }
    }

    /**
     * Cycles RTS → RJG → TPS → RPG → FPS → RTS. STATIC and CINEMATIC also jump to RTS, which
     * leaves a cinematic without restoring its backup camera.
     */
    public void change_cam() {

        if (camMode == CameraMode.RTS) {
            setCamMode(CameraMode.RJG);
        } else if (camMode == CameraMode.RJG) {
            setCamMode(CameraMode.TPS);
        } else if (camMode == CameraMode.TPS) {
            setCamMode(CameraMode.RPG);
        } else if (camMode == CameraMode.RPG) {
            setCamMode(CameraMode.FPS);
        } else {
            setCamMode(CameraMode.RTS);
        }
        D.w("changed to camMode=" + camMode);
        onRenderCam();

        correctHumanRotationForNewCamMode();
    }

    /**
     * In STATIC mode, onRenderCam only reapplies the camera matrices, and setGraphics(1) fixes the
     * level before any automatic retuning.
     */
    public void change_cam_debug() {
        setCamMode(CameraMode.STATIC);
        D.w("changed to camMode=" + camMode);
        setGraphics(1f);
        onRenderCam();

    }

    /**
     * Same as the full overload, with no end action and a zero delay.
     */
    public void startCinematic(CinematicPos startPos, CinematicPos endPos, float duration, float acceleration) {
        this.startCinematic(startPos, endPos, duration, acceleration, null, 0f);
    }

    /**
     * An acceleration of 0 is rejected because Math.pow(p, 0) is 1 for every p, so the camera
     * would jump straight to the end view. A null start position starts from the current camera
     * and turns off restoring it on stop.
     */
    public void startCinematic(CinematicPos startPos, CinematicPos endPos, float duration, float acceleration, Action cinematicEndAction, float cinematicEndActionDelay) {
        if (acceleration == 0) {
            throw new Error("acceleration can not be 0");
        }

        if (startPos != null) {
            cinematicRestoreCam = true;
            F.copyCam(cam3D, bkupCam);
            F.setCamToCinematicPos(startCinCam, startPos);
        } else {
            cinematicRestoreCam = false;
            F.copyCam(cam3D, startCinCam);
        }
        F.setCamToCinematicPos(endCinCam, endPos);

        if (camMode != CameraMode.CINEMATIC) {
            setBkupCamMode(camMode);
        }
        // bkupCamMode must name a follow mode, because stopCinematic switches back to it.
        if (bkupCamMode == null) {
            throw new Error("invalid: bkupCamMode=" + bkupCamMode);
        }

        setCamMode(CameraMode.CINEMATIC);

        this.cinematicDuration = duration;
        this.cinematicAcceleration = acceleration;
        cinematicTime = 0;
        this.cinematicEndAction = cinematicEndAction;
        this.cinematicEndActionDelay = cinematicEndActionDelay;
        this.cinematicEndActionCalled = false;
    }

    /**
     * Does not clear cinematicEndAction, so an action that has not yet run can still fire if
     * CINEMATIC mode is entered again without a new startCinematic.
     */
    public void stopCinematic() {
        setCamMode(bkupCamMode);
        if (cinematicRestoreCam) {
            F.copyCam(bkupCam, cam3D);
        }
        cinematicRestoreCam = false;
    }

    /**
     * The flag is set before the call, so an action that throws or re-enters onRenderCam is not
     * run twice. Setting the time to the duration pins the camera on the end view.
     */
    public void runCinematicEndAction() {
        cinematicTime = cinematicDuration;
        this.cinematicEndActionCalled = true;
        cinematicEndAction.call();
        cinematicEndAction = null;
    }

    /**
     * In CINEMATIC mode the camera moves from the start view toward the end view. In the follow
     * modes it eases toward a mode-specific offset from the target. In STATIC mode only the
     * matrices are reapplied. Nothing happens once world is null.
     */
    public void onRenderCam() {
        if (camMode == null) {
            throw new Error();
        }
        if (world != null) {
            if (camMode == CameraMode.CINEMATIC) {
                float delta = Gdx.graphics.getDeltaTime();
                // interpolate between the start and end cinematic cameras
                cinematicTime += delta;
                float p = cinematicTime / cinematicDuration;
                if (p > 1) {
                    p = 1;
                }
                // For example, with a duration of 6 s, an acceleration of 2 and 3 s elapsed, p is
                // 0.5² = 0.25, so the camera sits a quarter of the way to the end view. The
                // direction is blended linearly and is not normalised.
                p = (float) Math.pow(p, cinematicAcceleration);
                float pi = 1 - p;

                cam3D.position.set(
                        startCinCam.position.x * pi + endCinCam.position.x * p,
                        startCinCam.position.y * pi + endCinCam.position.y * p,
                        startCinCam.position.z * pi + endCinCam.position.z * p);

                cam3D.direction.set(
                        startCinCam.direction.x * pi + endCinCam.direction.x * p,
                        startCinCam.direction.y * pi + endCinCam.direction.y * p,
                        startCinCam.direction.z * pi + endCinCam.direction.z * p);
                cam3D.up.set(0, 1, 0);
                if (cinematicEndAction != null && !cinematicEndActionCalled
                        && cinematicTime > cinematicDuration + cinematicEndActionDelay) {
                    runCinematicEndAction();
                }
            } else if (camMode != CameraMode.STATIC) {
                float delta = Gdx.graphics.getDeltaTime();
                Vector3 pos_char = new Vector3(world.camTarget.base.x, 0, world.camTarget.base.z);
                Vector3 pos_cam = cam3D.position;
                Vector3 dir_cam = cam3D.direction;
                Vector3 dir = new Vector3();
                Vector3 pos = new Vector3();
                // The catch-up fraction is delta × 5, capped at 1. At 60 fps (delta ≈ 0.0167), the
                // camera closes about 8.3% of the remaining gap each frame.
                float d = delta * 5;
                float p = delta * 5;
                if (d > 1) {
                    d = 1;
                }
                if (p > 1) {
                    p = 1;
                }
                float distBehind;
                pos.x = pos_char.x;
                pos.z = pos_char.z;
                if (camMode == CameraMode.FPS) {

                    pos.y = 0.9375f;
                    dir.set(0f, -0.2f, 1);
                    distBehind = -0.1f;
                    // In FPS mode the position snaps (p = 1) while the direction eases at 0.1. A
                    // negative distBehind places the eye slightly ahead, unless the player being
                    // followed is dead.
                    d = 0.1f;
                    p = 1;
                    if (world.camTarget == world.player && world.player.isDead()) {
                        distBehind = 0.1875f;
                    }
                } else if ((camMode == CameraMode.RPG)) {
                    pos.y = 1.2f;
                    dir.set(0, -0.66f, 1);
                    distBehind = 1.1f;
                } else if (camMode == CameraMode.TPS) {
                    pos.y = 0.875f;
                    dir.set(0, -1, 0.66f);
                    distBehind = 4.125f;
                } else if (camMode == CameraMode.RJG) {
                    pos.y = 0.875f;
                    pos.x -= 1.375;
                    dir.set(0.66f, -1, 0);
                    distBehind = 3.4375f;
                } else {
                    pos.y = 3.75f;
                    dir.set(0.001f, -1, 0);

                    distBehind = 2.9f;
                }

                float di = 1 - d;
                float pi = 1 - p;
                // FPS, RPG and TPS turn the view with the target's heading, which Quaternion.set
                // takes in degrees about the Y axis. RJG and RTS keep a fixed world direction.
                if (camMode != CameraMode.RJG && camMode != CameraMode.RTS) {
                    // rotate the view direction with the target's heading
                    Quaternion q = new Quaternion();
                    q.set(new Vector3(0, 1, 0), world.camTarget.base.r);
                    q.transform(dir);
                    dir.nor();
                }

                // The offset uses the camera's current direction, before this frame's smoothing,
                // so the distance behind the target follows the eased view.
                pos.add(-dir_cam.x * distBehind, -dir_cam.y * distBehind, -dir_cam.z * distBehind);

                dir_cam.set(dir_cam.x * di + dir.x * d, dir_cam.y * di + dir.y * d, dir_cam.z * di + dir.z * d);

                pos_cam.set(pos_cam.x * pi + pos.x * p, pos_cam.y * pi + pos.y * p, pos_cam.z * pi + pos.z * p);

                cam3D.up.set(0, 1, 0);
            }

            applyCamChanges();
        }
    }

    /**
     * Recomputes the combined matrix and passes it to spriteBatch3D so that debug labels track the
     * camera. The shape renderer is not updated here.
     */
    public void applyCamChanges() {
        cam3D.update();
        spriteBatch3D.setProjectionMatrix(cam3D.combined);
    }

    public static void toggle_minimap() {
        show_minimap = !show_minimap;
    }

    /**
     * Requires at least one NPC, because the list is accessed at index 0.
     */
    public void debug_kill_npc() {
        world.npcs.get(0).setState(Thing.State.DEAD);
    }

    /**
     * change_cam defines the switching order explicitly, so reordering these constants does not
     * change the cycle.
     */
    public enum CameraMode {
        FPS,
        TPS,
        RPG,
        RJG,
        RTS,
        CINEMATIC,
        STATIC
    }

    /**
     * Takes only the first power in the list. If the list is empty, nothing happens.
     */
    public void take_power() {
        D.i("");

        Iterator<Thing> i = world.powers.iterator();
        if (i.hasNext()) {
            Thing object = i.next();
            world.player.addItemToInventory(object.getClass(), 1);
            object.setState(Thing.State.TAKEN);
        }
    }

    /**
     * Steps through the gates in order and wraps to the first. The gate's z becomes x and its x
     * becomes y, each nudged one cell toward the centre of the area. For example, with a 20×20
     * area and a gate at z = 0, x = 15, the player is placed at (1, 14).
     */
    public void goToDoor() {
        travDoor++;
        if (travDoor >= world.gates.size) {
            travDoor = 0;
        }
        Item gate = world.gates.get(travDoor);

        int x = (int) gate.base.z;
        int y = (int) gate.base.x;

        x += (x < AreaBase.width / 2 ? 1 : -1);
        y += (y < AreaBase.height / 2 ? 1 : -1);
        world.player.setPos(x, y);

    }

    public void onResize() {
        wndMenu.onResize();
    }


    /**
     * Records the sound state that playMusic last started, so each transition fires its sounds
     * only once.
     */
    enum CurrentSound {
        walking,
        dying,
        dying2,
        none,
        won
    }

}
