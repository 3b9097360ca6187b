/*
 * Root libGDX game object: on create it reads saved preferences, builds the display resolution
 * lists, applies the window or fullscreen mode, sets up an AssetManager whose texture loader picks
 * files by screen resolution, loads the UI atlas into a name-to-region map, and constructs the
 * screens before showing the start screen. Screen changes go through setScreenTo, which records
 * curScreen, and the loading screen's work is steered by the loadState value set just before it is
 * shown. One static slot holds a background task result and its callback, which onRender checks.
 * One alert window is built on first use and reused by showDialog, with its widgets and callbacks
 * in static fields that dispose clears. Ads, analytics, memory queries and gc go through an
 * optional handler and do nothing when it is absent.
 */
package com.zalvotec.game.fantasy;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Collections;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Tmap;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.modeldata.DAnim3D;
import com.zalvotec.game.fantasy.data.objectdata.ClassData;
import com.zalvotec.game.fantasy.data.uidata.DeviceResolution;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.uidata.Settings;
import com.zalvotec.game.fantasy.data.uidata.Theme;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Iron_Sword;
import com.zalvotec.game.fantasy.screen.BaseScreen;
import com.zalvotec.game.fantasy.screen.CreditsScreen;
import com.zalvotec.game.fantasy.screen.EncyclopediaScreen;
import com.zalvotec.game.fantasy.screen.InterfaceScreen;
import com.zalvotec.game.fantasy.screen.LoadingScreen;
import com.zalvotec.game.fantasy.screen.SettingsScreen;
import com.zalvotec.game.fantasy.screen.StartScreen;
import com.zalvotec.game.fantasy.screen.WinScreen;
import com.zalvotec.game.fantasy.screen.WorldScreen;

import cymelor.AreaBase;
import cymelor.GameBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fantasy extends Game implements ApplicationListener, AssetErrorListener {
	/**
	 * Edition codes; a constructor stores the chosen one in the static edition, and create uses it
	 * to pick a single low-resolution texture folder for the lite edition or five folders for the
	 * full one.
	 */
	public static int EDITION_FULL = 0, EDITION_LITE = 1;
	public static int edition;
	public class DifficultyXP {
		public static final float KILL_NPC = 0.01f;
		public static final float KILLED_BY_NPC = -0.2f;
		public static final float KILLED_BY_EFFECT = -0.002f;
	}
	/**
	 * Written to loadState by showLoadingScreen before the loading screen is shown; resume reads
	 * SAVE_FOR_UNLOAD_GAME to choose between reloading assets and rebuilding the map.
	 */
	public static enum LoadState {UNLOADED, LOAD_NEW_GAME, SAVE_CUR_AREA_AND_GAME_FOR_LOAD_NEXT_AREA, SAVE_GAME_FOR_LOADING_AREA, SAVE_FOR_UNLOAD_GAME, LOADING_SAVED_FILE, LOADING_ASSETS, PLAYING}
	/**
	 * Preferences are looked up by this name, so changing it opens a separate store in which the
	 * saved resolution and settings are not found.
	 */
	private final String prefsID = "fantasyPrefV103";
	public static final String prefsSaveFile  = "saveFile";
	public static Tmap<DAnim3D> sa_animations = new Tmap<DAnim3D>();
	public static Preferences prefs;
	public static String[] densities = new String[] {"75", "100", "150", "200"};
	public LoadState loadState = LoadState.UNLOADED;
	public static int totLevels = 50;
	public GameBase gameBase;
	/**
	 * When areaBaseBackup is set, showLoadingScreenAndLoadSavedFile copies it into areaBase and
	 * goes straight to asset loading instead of reading the save file.
	 */
	public AreaBase areaBase, areaBaseBackup;
	public Settings sett;
	public AsyncExecutor asyncExecutor;
	public AssetManager assetMng;
	private String texAtlasPath = "ui/game.atlas";
	public TextureAtlas texAtlas;
	/**
	 * Keyed by atlas region name, with "_" and the index appended for indexed regions; filled by
	 * loadAtlasTexture.
	 */
	public Map<String, TextureRegion> textureRegions;
	/**
	 * Null when the one-argument constructor is used; then the platform calls below do nothing and
	 * the memory getters return -1.
	 */
	private IActivityRequestHandler uiHandler = null;
	public static String userDataDir;
	public Theme theme = null;
	public StartScreen startScreen;
	public LoadingScreen loadingScreen;
	public SettingsScreen settingsScreen;
	public CreditsScreen creditsScreen;
	public EncyclopediaScreen encyclopediaScreen;
	public InterfaceScreen customArrowsScreen;
	public WorldScreen worldScreen;
	/**
	 * Created only on the first showWinScreen call, which is why dispose and onAssignTextures
	 * check it for null.
	 */
	public WinScreen winScreen;
	public BaseScreen curScreen;
	/**
	 * Merged list built by initResolutions from fullscreenResolutions and testResolutions.
	 */
	public static ArrayList<DeviceResolution> resolutions;
	public static ArrayList<DeviceResolution> testResolutions;
	public static ArrayList<DeviceResolution> fullscreenResolutions;
	public float atlasDensity = 2;
	public boolean appPaused = false; 
	static Layout dlgAlert;
	static Image dlgImage;
	static Label dlgMessage;
	static TextButton dlgBtnNegative, dlgBtnPositive, dlgBtnPositiveSingle;
	static Cell<?> dlgCellMessage, dlgCellNegative, dlgCellPositive, dlgCellPositiveSingle;
	static Action dlgFunNegative, dlgFunPositive;
	/**
	 * Single pending-task slot: a second runInBackground call before the first result is consumed
	 * replaces both the result and the callback.
	 */
	static Action1 runOnBkgrTaskFinished;
	static AsyncResult<?> asyncResult;

	public Fantasy(int edition) {
		Fantasy.edition = edition;
	}

	public Fantasy(int edition, IActivityRequestHandler handler) {
		System.out.println("curScreen="+curScreen);
		System.out.println("startScreen="+startScreen);
		Fantasy.edition = edition;
		uiHandler = handler;
	}
	
	@Override
	public void create () {
		// The game iterates some libGDX Arrays inside loops over the same Array.
		Collections.allocateIterators = true;
		D.TAG = "Fantasy";
		D.w("this="+this);
		Fantasy.debugMemory();
		// Background tasks submitted through runInBackground run on this executor, which can use
		// up to 10 threads.
		asyncExecutor = new AsyncExecutor(10);
		userDataDir = "Fantasy/prints";
		prefs = Gdx.app.getPreferences(prefsID);
		initResolutions();
		sett = new Settings(this);
		// Desktop only: restores the saved window size and density, and allows fullscreen only
		// when that size and density appear in fullscreenResolutions; otherwise the window is set
		// to the saved size.
		if (!F.isAndroid()) {
			if (fullscreenResolutions == null) throw new Error();
			int w = prefs.getInteger("resolution-x");
			int h = prefs.getInteger("resolution-y");
			float den = prefs.getFloat("resolution-d");
			boolean fs = prefs.getInteger("full-screen") == 1;
			boolean supported = F.getIndex(fullscreenResolutions, w, h, den, false) > -1;
			if (!supported)	fs = false;
			if (F.getDensity(this) != den) F.updateDensity(this);
			Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
			// Starts from the current display mode and switches to a listed mode with the same
			// width and height, the last match winning.
			for (Graphics.DisplayMode m : Gdx.graphics.getDisplayModes()) if (m.width == w && m.height == h) mode = m;
			if (fs) Gdx.graphics.setFullscreenMode(mode); else Gdx.graphics.setWindowedMode(w, h);
		}
		// Runs after any mode change so the stored screen size reflects the window as now set.
		F.updateScreenSize(this, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		theme = F.getTheme(this);
		// Local array of texture folders, separate from the static resolutions list.
		ResolutionFileResolver.Resolution[] resolutions;
		if (edition == EDITION_LITE) {
			resolutions = new ResolutionFileResolver.Resolution[] {
					new ResolutionFileResolver.Resolution(240, 320, "320x240")
			};
		} else {
			resolutions = new ResolutionFileResolver.Resolution[] {
					new ResolutionFileResolver.Resolution(1080, 1920, "1920x1080"),
					new ResolutionFileResolver.Resolution(800, 1280, "1280x800"),
					new ResolutionFileResolver.Resolution(480, 854, "854x480"),
					new ResolutionFileResolver.Resolution(320, 480, "480x320"),
					new ResolutionFileResolver.Resolution(240, 432, "432x240")
			};
		}
		// ResolutionFileResolver picks, from the listed sizes, the folder that best fits the
		// current screen and looks up texture files inside it.
		ResolutionFileResolver resolver = new ResolutionFileResolver(new InternalFileHandleResolver(), resolutions);
		assetMng = new AssetManager();
		assetMng.setLoader(Texture.class, new TextureLoader(resolver));
		assetMng.setErrorListener(this);
		// Registering the manager lets managed textures be reloaded through it when the graphics
		// context is restored.
		Texture.setAssetManager(assetMng);
		// Runs before the screens are constructed, so texAtlas and textureRegions are already
		// filled when each screen is built.
		loadAtlasTexture();
		this.startScreen = new StartScreen(this);
		this.loadingScreen = new LoadingScreen(this);
		this.settingsScreen = new SettingsScreen(this);
		this.creditsScreen = new CreditsScreen(this);
		this.encyclopediaScreen = new EncyclopediaScreen(this);
		this.customArrowsScreen = new InterfaceScreen(this);
		this.worldScreen = new WorldScreen(this);
		setScreenTo(startScreen);
	}

	/**
	 * Fills three static lists: real display modes usable in fullscreen, fixed test sizes on
	 * non-Android platforms, and their sorted merge.
	 */
	private void initResolutions() {
		Graphics.DisplayMode[] modes = Gdx.graphics.getDisplayModes();
		fullscreenResolutions = new ArrayList<DeviceResolution>();
		{
			float den = F.getDefaultDensity();
			for (int i=0; i<modes.length; i++) {
				Graphics.DisplayMode dm = modes[i];
				// Skips modes too small once scaled by density; for example 400x300 at density 1
				// fails the 420 width test.
				if (dm.width*den < 420 || dm.height*den < 320) continue;
				// Display modes that differ only in refresh rate or colour depth share width,
				// height and density, so each size is added once.
				if (F.getIndex(fullscreenResolutions, dm.width, dm.height, den, true) == -1) {
					fullscreenResolutions.add(new DeviceResolution(dm.width, dm.height, den, true));
				}
			}
			// Falls back to the current window size so the fullscreen list is never empty.
			if (fullscreenResolutions.size() == 0) {
				fullscreenResolutions.add(new DeviceResolution(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), F.getDefaultDensity(), true));
			}
			F.sort(fullscreenResolutions);
		}
		{
			testResolutions = new ArrayList<DeviceResolution>();
			// On Android no test sizes are added and the list stays empty.
			if (!F.isAndroid()) {
				testResolutions.add(new DeviceResolution(320, 240, .75f, false));
				testResolutions.add(new DeviceResolution(400, 240, .75f, false));
				testResolutions.add(new DeviceResolution(432, 240, .75f, false));
				testResolutions.add(new DeviceResolution(800, 480, .75f, false));
				testResolutions.add(new DeviceResolution(854, 480, .75f, false));
				testResolutions.add(new DeviceResolution(1024, 600, .75f, false));
				testResolutions.add(new DeviceResolution(480, 320, 1, false));
				testResolutions.add(new DeviceResolution(800, 480, 1, false));
				testResolutions.add(new DeviceResolution(854, 480, 1, false));
				testResolutions.add(new DeviceResolution(1024, 600, 1, false));
				testResolutions.add(new DeviceResolution(1024, 768, 1, false));
				testResolutions.add(new DeviceResolution(1280, 752, 1, false));
				testResolutions.add(new DeviceResolution(1280, 768, 1, false));
				testResolutions.add(new DeviceResolution(1280, 800, 1, false));
				testResolutions.add(new DeviceResolution(640, 480, 1.5f, false));
				testResolutions.add(new DeviceResolution(800, 480, 1.5f, false));
				testResolutions.add(new DeviceResolution(854, 480, 1.5f, false));
				testResolutions.add(new DeviceResolution(1024, 600, 1.5f, false));
				testResolutions.add(new DeviceResolution(1536, 1152, 1.5f, false));
				testResolutions.add(new DeviceResolution(1920, 1152, 1.5f, false));
				testResolutions.add(new DeviceResolution(1920, 1200, 1.5f, false));
				testResolutions.add(new DeviceResolution(960, 640, 2, false));
				testResolutions.add(new DeviceResolution(1280, 800, 2, false));
				testResolutions.add(new DeviceResolution(2048, 1536, 2, false));
				testResolutions.add(new DeviceResolution(2560, 1536, 2, false));
				testResolutions.add(new DeviceResolution(2560, 1536, 2, false));
				testResolutions.add(new DeviceResolution(1920, 1080, 3, false));
				// Includes the current window size at the current density so it is always offered.
				testResolutions.add(new DeviceResolution(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), F.getDensity(this), false));
			}
			F.sort(testResolutions);
		}
		{
			// Starts with every fullscreen entry, then adds test entries not already present,
			// marking as supported those whose size and density match a fullscreen mode.
			resolutions = new ArrayList<DeviceResolution>();
			for (int i=0; i<fullscreenResolutions.size(); i++) resolutions.add(fullscreenResolutions.get(i));
			for (int i=0; i<testResolutions.size(); i++) {
				DeviceResolution r = testResolutions.get(i);
				if (F.getIndex(resolutions, r, true) == -1) {
					if (F.getIndex(fullscreenResolutions, r, false) > -1) r.supported = true;
					resolutions.add(r);
				}
			}
			F.sort(resolutions);
		}
	}
	
	/**
	 * Resets the material cache, loads the atlas again if it is no longer loaded, then has every
	 * constructed screen fetch its textures again; the win screen is skipped if it was never
	 * created.
	 */
	public void onAssignTextures() {
		D.w("");
		Thing.materials = new HashMap<>();
		loadAtlasTexture();
		loadingScreen.onAssignTextures();
		startScreen.onAssignTextures();
		settingsScreen.onAssignTextures();
		encyclopediaScreen.onAssignTextures();
		creditsScreen.onAssignTextures();
		customArrowsScreen.onAssignTextures();
		worldScreen.onAssignTextures();
		if (winScreen != null) winScreen.onAssignTextures();
	}

	@Override
	public void dispose () {
		// Screens are disposed before the atlas and asset manager, and the manager goes last
		// because it owns the loaded textures.
		if (loadingScreen != null) loadingScreen.dispose();
		if (startScreen != null) startScreen.dispose();
		if (settingsScreen != null) settingsScreen.dispose();
		if (encyclopediaScreen != null) encyclopediaScreen.dispose();
		if (creditsScreen != null) creditsScreen.dispose();
		if (customArrowsScreen != null) customArrowsScreen.dispose();
		if (worldScreen != null) worldScreen.dispose();
		if (winScreen != null) winScreen.dispose();
		if (texAtlas != null) texAtlas.dispose();
		if (asyncExecutor != null) {
			asyncExecutor.dispose();
			asyncExecutor = null;
		}
		loadingScreen = null;
		startScreen = null;
		settingsScreen = null;
		encyclopediaScreen = null;
		creditsScreen = null;
		customArrowsScreen = null;
		worldScreen = null;
		winScreen = null;
		texAtlas = null;
		theme = null;
		textureRegions = null;
		curScreen = null;
		// Clearing the static dialog fields makes the next showDialog build a new window.
		dlgAlert = null;
		dlgBtnNegative = null;
		dlgBtnPositive = null;
		dlgBtnPositiveSingle = null;
		dlgFunNegative = null;
		dlgFunPositive = null;
		dlgImage = null;
		dlgMessage = null;
		dlgCellNegative = null;
		dlgCellPositive = null;
		dlgCellPositiveSingle = null;
		dlgCellMessage = null;
		if (assetMng != null) {
			assetMng.dispose();
			assetMng = null;
		}
		super.dispose();
	}
	
	public void loadAtlasTexture() {
		// Reloads only when the atlas reference is missing or the manager no longer holds the
		// file; finishLoading blocks until it is ready.
		if (texAtlas != null && assetMng.isLoaded(texAtlasPath)) return;
		// A new map replaces the old one, so regions from a previous atlas are dropped.
		textureRegions = new HashMap<String, TextureRegion>();
		assetMng.load(texAtlasPath, TextureAtlas.class);
		assetMng.finishLoading();
		texAtlas = assetMng.get(texAtlasPath, TextureAtlas.class);
		for (Texture tex : texAtlas.getTextures()) {
			F.setTextureFilters(tex);
		}
		for (TextureAtlas.AtlasRegion ar : texAtlas.getRegions()) {
			// For example, region "btn" with index 2 is stored as "btn_2", and an unindexed region
			// "btn" as "btn".
			textureRegions.put(ar.name + (ar.index == -1 ? "" : "_" + ar.index), ar);
		}
	}
	
	public void showAds(boolean visible) {
		// The flag false tells the handler to use its default position; the overload below passes
		// true with explicit coordinates.
		if (uiHandler != null) uiHandler.showAds(visible, false, 0, 0);
	}
	
	public void showAds(boolean visible, int x, int y) {
		if (uiHandler != null) uiHandler.showAds(visible, true, x, y);
	}
	
	@Override
	public void resize (int width, int height) {
	}

	/** runs the callback of a finished background task */
	public void onRender() {
		if (asyncResult != null) {
			if (asyncResult.isDone()) {
				// The callback receives the task's result and runs on whatever thread calls
				// onRender; the slot is cleared afterwards.
				runOnBkgrTaskFinished.call(asyncResult.get());
				asyncResult = null;
			}
		}
	}

	@Override
	public void pause() {
		D.w("");
		// If the app is paused during loading, the partly loaded data is discarded, and a running
		// world is paused.
		appPaused = true;
		if (curScreen == loadingScreen) loadingScreen.clearData();
		if (worldScreen.initialised) worldScreen.pauseGame(false);
		this.sendView("app paused");
	}
	
	@Override
	public void resume() {
		D.w("");
		this.sendView("app resumed");
		appPaused = false;
		// A running world is reloaded through the loading screen unless an unload save is in
		// progress; otherwise pending assets are finished in a blocking call, and an interrupted
		// unload save rebuilds the map.
		if (worldScreen.initialised && loadState != LoadState.SAVE_FOR_UNLOAD_GAME) {
			showLoadingScreen(LoadState.LOADING_ASSETS);
		} else {
			assetMng.finishLoading();
			if (loadState == LoadState.SAVE_FOR_UNLOAD_GAME) loadingScreen.createUpdatedMap();
		}
	}
	
	public void updatePrefs()  {
		prefs.flush();
	}
	
	public boolean loadNbArea() {
		D.i("");
		// Always returns true; the area change itself happens in the loading screen driven by the
		// new state.
		showLoadingScreen(LoadState.SAVE_CUR_AREA_AND_GAME_FOR_LOAD_NEXT_AREA);
		return true;
	}
	
	public Preferences getPrefs() {
		return prefs;
	}
	
	public int getAreaID() {
		// Returns 0 when no game has been loaded.
		return this.gameBase == null ? 0 : this.gameBase.curLevel;
	}
	
	public void showStartScreen() {
		setScreenTo(startScreen);
	}
	
	public void showLoadingScreen(LoadState ls) {
		this.loadState = ls;
		// When the loading screen is already current, show() is called directly so it restarts
		// with the new state.
		if (curScreen != loadingScreen) setScreenTo(loadingScreen);
		else loadingScreen.show();
	}
	
	public void showLoadingScreenAndLoadSavedFile() {
		if (areaBaseBackup != null) {
			this.areaBase = new AreaBase(areaBaseBackup);
			showLoadingScreen(LoadState.LOADING_ASSETS);
		} else {
			showLoadingScreen(LoadState.LOADING_SAVED_FILE);
		}
	}
	
	public void showMapScreen() {
		// The map is shown by going through the loading screen with the PLAYING state.
		this.loadState = LoadState.PLAYING;
		setScreenTo(loadingScreen);
	}
	
	public void showWinScreen() {
		if (winScreen == null) winScreen =  new WinScreen(this);
		setScreenTo(winScreen);
	}
	
	public void setScreenTo(BaseScreen bs) {
        // A null screen is rejected at once instead of leaving curScreen null.
        if (bs == null) throw new Error("bs="+bs);
        this.curScreen = bs;
        setScreen(bs);
	}
		
	/**
	 * The task result is picked up by onRender on a later frame, which then calls the callback
	 * with it.
	 */
	public static void runInBackground(final Fantasy game, AsyncTask<?> asyncTask, Action1 runOnBkgrTaskFinished) {
		Fantasy.runOnBkgrTaskFinished = runOnBkgrTaskFinished;
		Fantasy.asyncResult = game.asyncExecutor.submit(asyncTask);
	}

	@Override
	  public void error (AssetDescriptor ad, Throwable e) {
		D.w("ad="+ad);
		D.w("e="+e);
		e.printStackTrace();
	  }
		
	/**
	 * With a negative label, the negative and positive buttons share one row; with a null negative
	 * label, only the full-width single positive button shows. Hidden buttons and an empty message
	 * are collapsed by setting their cell height or width to 0. The last call's actions are stored
	 * statically, so the shared buttons always run the latest dialog's callbacks.
	 */
	public static void showDialog(final Fantasy game, String message, String btnNegative, Action funNegative, String btnPositive, Action funPositive, String image, boolean wrapMessage) {
		if (dlgAlert == null) {
			// The window is built on the first call only, with placeholder texts that every call
			// then overwrites.
			dlgAlert = new Layout(game, new Func<Actor>() {
				@Override
				public Actor call() {
					Skin skin = F.getTheme(game).getSkin();
					Window wndAlert = F.newWindow(game, true);
					float margin = 10;
					wndAlert.row().left().pad(margin, margin, 0f, margin);
					Table tbl = new Table();
					dlgImage = new Image();
					tbl.add(dlgImage);
					dlgMessage = F.newLabelLarge(game, "dummy");
					dlgMessage.setWrap(true);
					// The message column is 300 units wide, scaled through F.px, and the label
					// wraps inside it.
					dlgCellMessage = tbl.add(dlgMessage).padLeft(F.px(game, 8)).width(F.px(game, 300));
					wndAlert.add(tbl).colspan(2);
					wndAlert.row().left().fill().pad(0, 0, 0, 0);
					dlgBtnNegative = new TextButton("dummy", skin);
					dlgBtnNegative.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							if (game.curScreen != null) {
								game.curScreen.hideWnd(dlgAlert, false);
				                if (dlgFunNegative != null) dlgFunNegative.call();
							}
						}
					});
					dlgCellNegative = wndAlert.add(dlgBtnNegative);
					dlgBtnPositive = new TextButton("dummy", skin);
					dlgBtnPositive.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							if (game.curScreen != null) {
								game.curScreen.hideWnd(dlgAlert, false);
				                if (dlgFunPositive != null) dlgFunPositive.call();
							}
						}
					});
					dlgCellPositive = wndAlert.add(dlgBtnPositive).fillX();
					wndAlert.row();
					dlgBtnPositiveSingle = new TextButton("dummy", skin);
					dlgBtnPositiveSingle.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							game.curScreen.hideWnd(dlgAlert, false);
			                if (dlgFunPositive != null) dlgFunPositive.call();
						}
					});
					dlgCellPositiveSingle = wndAlert.add(dlgBtnPositiveSingle).fillX().colspan(2);
					return wndAlert;
				}
			});			
		}
		// The message must be non-null because its length is read below; an empty string hides the
		// label.
		dlgMessage.setText(message);
		if (message.length() > 0) {
			dlgMessage.setVisible(true);
			dlgCellMessage.width(F.px(game, 300));
		} else {
			dlgMessage.setVisible(false);
			dlgCellMessage.width(0);
		}
		if (image != null) {
			dlgImage.setVisible(true);
			dlgImage.setDrawable(F.getSpriteDrawable(game, image));
		} else {
			dlgImage.setVisible(false);
		}
		if (btnNegative != null) {
			dlgBtnNegative.setText(btnNegative);
			dlgBtnNegative.setVisible(true);
			dlgCellNegative.height(dlgBtnNegative.getPrefHeight());
			dlgBtnPositive.setText(btnPositive);
			dlgBtnPositive.setVisible(true);
			dlgCellPositive.height(dlgBtnNegative.getPrefHeight());
			dlgBtnPositiveSingle.setVisible(false);
			dlgCellPositiveSingle.height(0);
		} else {
			dlgBtnNegative.setVisible(false);
			dlgCellNegative.height(0);
			dlgBtnPositive.setVisible(false);
			dlgCellPositive.height(0);
			dlgBtnPositiveSingle.setText(btnPositive);
			dlgBtnPositiveSingle.setVisible(true);
			// The single button's height is taken from the negative button's preferred height,
			// even though that button is hidden.
			dlgCellPositiveSingle.height(dlgBtnNegative.getPrefHeight());
		}
		dlgFunNegative = funNegative;
		dlgFunPositive = funPositive;
		Window wnd = ((Window) dlgAlert.getActor());
		// Packing after the changes resizes the window to the visible content before it is
		// centred.
		wnd.pack();
		F.centerActor(dlgAlert.getActor());
		// The window is shown on the current screen, labelled with "alert " and a shortened
		// message, with the positive action passed along.
		game.curScreen.showWnd(dlgAlert, "alert "+F.shrink(message, 10), funPositive);
	}
		
	public void startLoadingNewGame() {
		// The world screen is disposed before either branch; with no loaded game getAreaID returns
		// 0, so a new game load starts.
		worldScreen.dispose();
		if (getAreaID() != 51) {
			showLoadingScreen(LoadState.LOAD_NEW_GAME);
		} else {
			showWinScreen();
		}
	}
		
	public long getFreeMemory() {
		return uiHandler != null ? uiHandler.getFreeMemory() : -1;
	}
	
	public long getTotalMemory() {
		return uiHandler != null ? uiHandler.getTotalMemory() : -1;
	}

	public void sendView(String page) {
		if (uiHandler != null) uiHandler.sendView(page);
	}

	public void sendEvent(String category, String action, String label, long value) {
		if (uiHandler != null) uiHandler.sendEvent(category, action, label, value);
	}
	
	public void gc() {
		if (uiHandler != null) uiHandler.gc();
	}	
	
	/**
	 * Drops the game, area and backup references and the screens' loaded data, then asks the
	 * platform to collect garbage.
	 */
	public void clearGameData() {
		Fantasy.debugMemory();
		gameBase = null; 
		areaBase = null;
		areaBaseBackup = null;
		if (loadingScreen != null) loadingScreen.clearData();
		if (worldScreen != null) worldScreen.clearData();
		gc();
		Fantasy.debugMemory();
	}
	
	public void clearModelsData() {
		Fantasy.debugMemory();
		// worldScreen must already exist; only the world's objects are disposed, while game and
		// area data stay.
		if (worldScreen.world != null) worldScreen.world.disposeObjects();
		gc();
		Fantasy.debugMemory();
	}

	public static void debugMemory() {
	}
	
	/** check if a player has discovered an encyclopedia item */
	public void checkDiscovery(Class<?> categClass, Class<?> itemClass) {
		// No discovery is recorded with no world, during cinematic camera mode, or while the
		// player is dying or dead.
		if (this.worldScreen.world == null || this.worldScreen.world.wr.camMode == WR.CameraMode.CINEMATIC
				|| this.worldScreen.world.player.base.s == Thing.State.DYING
				|| this.worldScreen.world.player.base.s == Thing.State.DEAD) return;
		// Entries are keyed by fully qualified class names, category then item; gameBase must be
		// loaded.
		ClassData cd = this.gameBase.encyclopedia.data.get(categClass.getName()).get(itemClass.getName());
		if (cd == null) throw new Error("class missing from encyclopedia: categ: "+categClass+", item: "+itemClass);
		// Only the first discovery pauses the game and opens the encyclopedia page; closing it
		// resumes the game, and later calls for the same item do nothing.
		if (!cd.discovered) {
			cd.discovered = true;
			this.worldScreen.pauseGame(false);
			this.encyclopediaScreen.showInScreen(worldScreen, false, categClass, itemClass, new Action() {
				@Override
				public void call() {
					worldScreen.resumeGame();
				}
			});
		}
	}
	
	public void checkDiscoveryLater(final Class<?> categClass, final Class<?> itemClass) {
		// Iron_Sword is never checked, and other items are checked only once the WR counter has
		// reached its delay, which this call resets to 0.
		if (itemClass != Iron_Sword.class
				&& WR.lastDiscoveryChecked >= WR.delayDiscoveryChecked) {
			WR.lastDiscoveryChecked = 0;
			// The libGDX Timer runs the check one second later on the render thread, where the
			// world state is read again.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					checkDiscovery(categClass, itemClass);
				}
			}, 1);
		}
	}
}
