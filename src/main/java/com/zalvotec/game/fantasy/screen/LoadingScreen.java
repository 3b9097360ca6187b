/*
 * Shows a whole-game map between play sessions and drives the load and save steps picked by
 * game.loadState. createUpdatedMap turns the game's area records into a tiled map: fog or dirt per
 * area, edge tiles around and between areas, and markers. onRenderMap draws that map with pins for
 * the player and the next-area door, then black bands and a frame image on top. Touch, scroll and
 * pinch input change offsetX/offsetY and zoomLevel, which updateMapCamPos turns into the map
 * camera's position. onFirstRenderComplete starts background work whose callbacks re-show this
 * screen with the next state, up to LOADING_ASSETS; onRender then switches to PLAYING once the
 * world renderer stops loading. The map and its renderer must be released through clearData before
 * the map is built again.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.Fantasy.LoadState;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.uidata.BookPage;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.WR.CameraMode;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Plant;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.Thing.State;
import com.zalvotec.game.fantasy.screen.loading.GameGenerator;
import com.zalvotec.game.fantasy.screen.loading.Preloader;

import cymelor.AreaBase;
import cymelor.GameBase;
import cymelor.ThingBase;

import java.util.ArrayList;

public class LoadingScreen extends BaseScreen {
	ImageTextButton btnPlay;
	ImageTextButton btnZoomIn;
	ImageTextButton btnZoomOut;
	Layout wndAd;
	Layout wndTitle;
	Layout wndInfo;
	Label lblInfo;
	Label rightLabel;
	
	Sound sound;
	public boolean soundOn;
	boolean startedPlaying;
	
	String bkgrPath = "data/menu/map.png";
	float fontSize = 50;
	/**
	 * Size of a centered menu box in pixels; recalc derives mnuXpx and mnuYpx from it and the
	 * current screen size.
	 */
	int mnuWpx = F.px(game, 398);
	int mnuHpx = F.px(game, 188);
	int mnuXpx = 0;
	int mnuYpx = 0;
	
	//the margin in number of tiles.
	//used to store edge of map around the revealed areas.
	int mapMarginTiles = 130;
	//size of the full map in tiles, margins included
	int fullMapTilesW = 0;
	/**
	 * Both stay zero until createUpdatedMap runs, and fixOffsetBoundaries reads them as the full
	 * map extent.
	 */
	int fullMapTilesH = 0;
	
	/**
	 * Set only on the asset-loading path in onFirstRenderComplete; while true, onRender polls the
	 * world renderer and moves to PLAYING when it finishes.
	 */
	boolean loadingAssets = false;
	boolean disposed = false;
	/**
	 * Set in show and cleared in hide; every background callback checks it so results that arrive
	 * after the screen was left are ignored.
	 */
	boolean loadingScreenIsVisible = false;
	/**
	 * Pin width and height in tiles, so each pin covers a 4 by 4 tile square.
	 */
	float pinSize = 4.0f;
	//center of an area, in tiles
	Vector2 mapCenterRC = new Vector2(AreaBase.width / 2, AreaBase.height / 2);
	private Texture bgMenu;
	/**
	 * Map rectangle in screen pixels. mapR and mapT are the gaps to the right and top screen
	 * edges, not coordinates.
	 */
	float mapL = 0;
	float mapB = 0;
	float mapR = 0;
	float mapT = 0;
	float mapW = 0;
	float mapH = 0;
	/**
	 * Widths of the black bands drawn inside the map rectangle, also used to limit panning.
	 */
	float padT = 0;
	float padB = 0;
	float padL = 0;
	float padR = 0;
	ShapeRenderer shapeRenderer = new ShapeRenderer();
	
	/**
	 * Non-null only while map is non-null; it is created at the end of createUpdatedMap and
	 * released in clearData.
	 */
	private OrthogonalTiledMapRenderer tiledMapRdr;
	private OrthographicCamera mapCam;
	// Global offset of map.
	int offsetX = 0;
	/**
	 * Offsets are in screen pixels with y pointing up; updateMapCamPos divides them by
	 * deviceZoomLevel to get map units.
	 */
	int offsetY = 0;
	// Temporary storage for offsets for dragging.
	int dragX = 0;
	/**
	 * Pointer position at touchDown, with y flipped to point up, plus the offsets held at that
	 * moment.
	 */
	int dragY = 0;
	int dragOffsetX = 0;
	int dragOffsetY = 0;
	// Temporary storage for offsets for zooming.
	float dragZoomLevel = 1.0f;
	// Is user currently pressing the mouse.
	boolean pressing = false;
	// Current total zoom level.
	float zoomLevel = 0.6f;
	// Is user currently pinch zooming.
	boolean zooming = false;
	private TiledMap map;
	/**
	 * tileWH is a tile's size in map units. tileWHzoomed is its size on screen: at 720 pixels high
	 * and zoom 0.6, deviceZoomLevel is 0.4 and tileWHzoomed is 12.8.
	 */
	int tileWH = 32;
	float tileWHzoomed = tileWH;
	// Combined screen size and user zoom level.
	float deviceZoomLevel = 1.0f;
	// Screen height relative to 1080 pixels.
	float deviceSize = 1.0f;

	
	
	
	/**
	 * The camera must exist before updateMapCamZoomAndPos. tiledMapRdr is still null here, so that
	 * call only sets the zoom and viewport.
	 */
	public LoadingScreen(Fantasy game) {
		super(game);
		mapCam = new OrthographicCamera();
		fontSize = F.px(game, 22);
		updateMapCamZoomAndPos();
		
		onAssignTextures();
	}
	
	@Override
	public void show() {
		super.show();
		loadingScreenIsVisible = true;
		updateMapCroppingCalc();
		if(sound == null) loadSounds();
		// btnPlay and lblInfo are assigned inside these factory callbacks, and later code in show
		// and setMessage uses them.
		if(wndAd == null) {
			
			wndAd = new Layout(game, new Func<Actor>() {
				@Override
				public Actor call() {
					Window wnd = F.newWindow(game, true);
					wnd.pad(wnd.getPadLeft() + F.px(game, 4));
					F.addAd(game, wnd, 1);
					btnPlay = F.newImageButton(game, "continue", new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							play();
						}
					});
					wnd.add(btnPlay).fillY();
					wnd.pack();
					return wnd;
				}
			});
			
			wndTitle = new Layout(game, new Func<Actor>() {
				@Override
				public Actor call() {
					Table wnd = F.newTable(game, true);
					wnd.add(F.newLabelLarge(game, "Find the key, then get to the marked gate.")).pad(F.px(game, 4));
					wnd.pack();
					return wnd;
				}
			});
			
			
			wndInfo = new Layout(game, new Func<Actor>() {
				@Override
				public Actor call() {
					Table wnd = F.newTable(game, true);
					wnd.row();
					lblInfo = F.newLabelLarge(game, "Loading");
					wnd.add(lblInfo);
					wnd.pack();
					return wnd;
				}
			});
			onResize();
			
			game.sendView("map");
		}
		
		// Clears any pan left from a previous visit.
		offsetX = 0;
		offsetY = 0;
		dragX = 0;
		dragY = 0;
		dragOffsetX = 0;
		dragOffsetY = 0;
		
		// These states keep the world from the area just played, so the map can be drawn at once;
		// in other states it is built later by initWorldAndMap.
		if(game.loadState == LoadState.PLAYING || game.loadState == LoadState.SAVE_FOR_UNLOAD_GAME || game.loadState == LoadState.SAVE_CUR_AREA_AND_GAME_FOR_LOAD_NEXT_AREA) {
			createUpdatedMap();
		}
		
		loadingAssets = false;
		// Read on every show; playMusic only plays when it is on.
		soundOn = Fantasy.prefs.getInteger("sound-on") == 1;
		if(game.loadState == LoadState.LOAD_NEW_GAME) {
			game.worldScreen.showNewGameMsg = true;
			setMessage("Creating world...", "");
			// Play stays hidden until the story book closes and its action shows the button again.
			btnPlay.setVisible(false);
			
			ArrayList<BookPage> book = new ArrayList<BookPage>();
			book.add(new BookPage("story_1", "Once upon a time, far before you and I were born, and long before cities of men ruled the Earth, there was a mythic land, knowlegde of which passed into the legends..."));
			book.add(new BookPage("story_2", "And in this land there lived creatures of the forest, not unlike the ones today; though not as aggressive and not as wild, as they had no contact with the race of men..."));
			book.add(new BookPage("story_3", "And there were other creatures too, like the fairies, that have long since past into the realm of myths; for this forest was enchanted, and magic is all but lost today..."));
			book.add(new BookPage("story_4", "Fairies were some of the most peaceful creatures. Actually one could say they were not creatures at all, but guardians of nature, as they possessed magical powers..."));
			book.add(new BookPage("story_5", "They were solitary, wondering the forests alone. They were born alone, and died alone. They did not grow up, nor grow old. A rather sad life for such a happy being..."));
			book.add(new BookPage("story_6", "And, as all stories go, there was one special fairy. Quite unlike the others. He was born as all fairies do, and woke up to find himself alone, in the middle of the forest..."));
			F.showBook(game, book, new Action() {
				@Override
				public void call() {
					btnPlay.setVisible(true);
				}
			});
		} else if(game.loadState == LoadState.SAVE_CUR_AREA_AND_GAME_FOR_LOAD_NEXT_AREA) {
			setMessage("Saving...", "");
		} else if(game.loadState == LoadState.SAVE_GAME_FOR_LOADING_AREA) {
			setMessage("Saving new game...", "");
		} else if(game.loadState == LoadState.SAVE_FOR_UNLOAD_GAME) {
			setMessage("Saving...", "");
		} else if(game.loadState == LoadState.LOADING_SAVED_FILE) {
			setLabelsToLoading();
		} else if(game.loadState == LoadState.LOADING_ASSETS) {
			setLabelsToLoading();
		} else {
			setLabelsToPressPlay();
		}
		showWnd(wndAd, "loading");
		showWnd(wndTitle, null);
		showWnd(wndInfo, null);
		onResize();
	}
	

	/**
	 * Wraps one texture region in a cell. createUpdatedMap places a single cell instance of each
	 * kind at many map positions.
	 */
	private Cell newCell(TextureRegion tr) {
		Cell cell = new Cell();
		cell.setTile(new StaticTiledMapTile(tr));
		return cell;
	}
	
	/**
	 * Needs a world and a visible screen, and throws if a previous map or renderer was not
	 * released first. The full map is the grid of areas plus mapMarginTiles of edge on every side.
	 */
	public void createUpdatedMap() {
		if(game.worldScreen.world == null) return;
		if(!loadingScreenIsVisible) return;
		if(map != null) {
			throw new Error("map was not previously disposed and consumed RAM");
		}
		if(tiledMapRdr != null) {
			throw new Error("tiledMapRdr was not previously disposed and consumed RAM");
		}
		
		// update the thingbase states to reflect current state of things.
		for(Plant plant : game.worldScreen.world.plants) {
			plant.base.s = plant.getState();
		}
		
		GameBase gb = game.gameBase;
		
		map = new TiledMap();
		MapLayers layers = map.getLayers();
		int areaTilesX = AreaBase.width;
		int areaTilesY = AreaBase.height;
		
		// The margin is added on both sides, so the map is 260 tiles wider and taller than the
		// area grid.
		fullMapTilesW = gb.mapW * areaTilesX + mapMarginTiles * 2;
		fullMapTilesH = gb.mapH * areaTilesY + mapMarginTiles * 2;
		
		Cell map_edge = newCell(game.textureRegions.get("map_edge"));
		Cell map_fog = newCell(game.textureRegions.get("map_fog"));
		Cell map_dirt = newCell(game.textureRegions.get("map_dirt"));
		Cell map_mushroom = newCell(game.textureRegions.get("map_mushroom"));
		Cell map_gate = newCell(game.textureRegions.get("map_gate"));
		
		// Ground goes in baseLayer and markers in overLayer; overLayer is added second, so it
		// draws above.
		TiledMapTileLayer baseLayer = new TiledMapTileLayer(fullMapTilesW, fullMapTilesH, tileWH, tileWH);
		TiledMapTileLayer overLayer = new TiledMapTileLayer(fullMapTilesW, fullMapTilesH, tileWH, tileWH);
		layers.add(baseLayer);
		layers.add(overLayer);
		
		
		for(int i=0; i<gb.areas.length; i++) {
			AreaBase ab = gb.areas[i];
			// An area counts as visited when it is completed or is the current area; only visited
			// areas show dirt and mushroom markers.
			boolean areaVisited = ab.completed || game.areaBase.areaID == ab.areaID;

			int x = areaTilesX * ab.mapPos.x;
			int y = areaTilesY * ab.mapPos.y;
			
			for(int xi=0; xi<AreaBase.width; xi++) for(int yi=0; yi<AreaBase.height; yi++) {
				baseLayer.setCell(mapMarginTiles + x + xi, mapMarginTiles + y + yi, areaVisited ? map_dirt : map_fog);
			}
			
			for(int j=0; j<ab.objects.size(); j++) {
				ThingBase tb = ab.objects.get(j);
				
				Cell cell = null;
				if(tb.c.startsWith("tp.")) cell = map_edge;
				else if(tb.c.equals("wp.Gr0")) cell = map_edge;
				else if(areaVisited && tb.c.startsWith("wp.")) {
					if(tb.s != Thing.State.IDLE) continue;
					cell = map_mushroom;
				} else if(tb.c.equals("item.Signpost")) {
					cell = map_gate;
				} else continue;
				
				// Object z is the column and x the row, the same mapping the player and door pins
				// use.
				overLayer.setCell(mapMarginTiles + x + (int)tb.z, mapMarginTiles + y + (int)tb.x, cell);
			}
		}
		
		// Cells not covered by any area, including the whole margin, become edge tiles.
		for(int x=0; x<fullMapTilesW; x++)
		for(int y=0; y<fullMapTilesH; y++) {
			if(baseLayer.getCell(x, y) == null) baseLayer.setCell(x, y, map_edge);
		}
		
		// updateMapCamPos returns early without a renderer, so the camera can only be positioned
		// after this.
		tiledMapRdr = new OrthogonalTiledMapRenderer(map);
		
		updateMapCamPos();
	}
	
	/**
	 * The text is msg, a space, then perc, so ("Loading...", "0%") shows "Loading... 0%". The
	 * table is repacked and the windows repositioned because the label width changes.
	 */
	public void setMessage(String msg, String perc) {
		lblInfo.setText(msg + " " + perc);
		((Table)wndInfo.getActor()).pack();
		onResize();
	}
	

	@Override
	public void onAssignTextures() {
		super.onAssignTextures();

		bgMenu = F.newTextureNow(game, bkgrPath);
	}
	
	@Override
	public void onFirstRenderComplete() {
		super.onFirstRenderComplete();
		if(game.worldScreen.world != null) {
			// The world renderer counts as loading from here until it clears this flag; onRender
			// and play both test it.
			game.worldScreen.world.wr.loadingAssets = true;
		}
		if(game.loadState != LoadState.PLAYING) {
			playMusic();
		}
		
		// Animation data is loaded once and kept across visits.
		if(Fantasy.sa_animations.isEmpty()) {
			Preloader.initAnimationsData();
		}
		
		if(game.loadState == LoadState.LOAD_NEW_GAME) {
			game.clearModelsData();
			// The generated game is stored only if the screen is still visible; the screen is then
			// re-shown in LOADING_ASSETS.
			Fantasy.runInBackground(game, new AsyncTask<GameBase>() {
				@Override
				public GameBase call() throws Exception {
					return GameGenerator.createGameMap(Fantasy.totLevels);
				}
			}, new Action1<GameBase>() {
				@Override
				public void call(GameBase gameBase) {
					if(loadingScreenIsVisible) {
						game.gameBase = gameBase;
						game.showLoadingScreen(LoadState.LOADING_ASSETS);
					}
				}
			});
			
		} else if(game.loadState == LoadState.SAVE_GAME_FOR_LOADING_AREA) {
			game.clearModelsData();
			Fantasy.runInBackground(game, new AsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					D.w("saving..");
					return F.saveGame(Fantasy.prefs, game.gameBase);
				}
			}, new Action1<Boolean>() {
				@Override
				public void call(Boolean success) {
					D.w("success="+success);
					if(!loadingScreenIsVisible) return;
					// The load state is set before the game data is cleared. An area id past
					// totLevels leads to the win screen instead of loading.
					if(success) {
						game.loadState = LoadState.LOADING_SAVED_FILE;
						game.clearGameData();
						if(game.getAreaID() <= Fantasy.totLevels) {
							game.showLoadingScreenAndLoadSavedFile();
						} else {
							game.showWinScreen();
						}
					} else F.showMsg(game, "There was an error while saving. Please try again later.", "Close", null);
				}
			});
			
		} else if(game.loadState == LoadState.SAVE_CUR_AREA_AND_GAME_FOR_LOAD_NEXT_AREA) {
			// The player is taken out of the area's objects before updateAreasData, and a fresh
			// player record is added to the next area below.
			World area = game.worldScreen.world;
			
			area.objects.remove(area.player);
			area.updateAreasData();
			
			game.areaBase.completed = true;
			
			if(game.areaBase.objects.size() == 0) throw new IllegalArgumentException("areaData.objects is empty!");
			
			// Converts the player's position to tile coordinates inside the area by removing the
			// world margin.
			Vector2 humanPos = new Vector2(Math.round(area.player.base.z - World.nbMargin), Math.round(area.player.base.x - World.nbMargin));
			int areaID = F.getNbAreaId(game, humanPos.x, humanPos.y, false);
			// If the player's tile does not border a neighbor, the first gate's position is used.
			// That second lookup passes true.
			if(areaID == 0) {
				// fall back to the position of the first gate
				humanPos = new Vector2(area.gates.get(0).base.z, area.gates.get(0).base.x);
				humanPos = humanPos.sub(World.nbMargin, World.nbMargin);
				areaID = F.getNbAreaId(game, humanPos.x, humanPos.y, true);
			}

			if(areaID == 0) {
				throw new IllegalArgumentException("Door borders unexisting neighboring area!");
			}

			// Clearing area 50 of creatures finishes the game: area 51, one past the last, means won.
			game.gameBase.curLevel = game.areaBase.areaID == Fantasy.totLevels && area.npcs.size == 0 ? Fantasy.totLevels + 1 : areaID;
			game.areaBase = game.gameBase.areas[areaID - 1];
			game.areaBase.visited = true;
			// place the player on the opposite edge of the next area
			if(humanPos.x <= 0) {
				humanPos.x = AreaBase.width - 1;
			} else if(humanPos.y <= 0) {
				humanPos.y = AreaBase.height - 1;
			} else if(humanPos.x >= AreaBase.width-1) {
				humanPos.x = 1;
			} else if(humanPos.y >= AreaBase.height-1) {
				humanPos.y = 1;
			}
			ThingBase tb = F.newThingBase(area.player);
			tb.s = State.IDLE;
			tb.z = humanPos.x;
			tb.x = humanPos.y;
			game.areaBase.objects.add(tb);
			
			game.clearModelsData();
			game.areaBaseBackup = null;
			Fantasy.runInBackground(game, new AsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return F.saveGame(Fantasy.prefs, game.gameBase);
				}
			}, new Action1<Boolean>() {
				@Override
				public void call(Boolean success) {
					if(!loadingScreenIsVisible) return;
					if(success) {
						game.loadState = LoadState.LOADING_SAVED_FILE;
						// The area is read before clearGameData drops the game.
						if(game.getAreaID() <= Fantasy.totLevels) {
							game.clearGameData();
							game.showLoadingScreenAndLoadSavedFile();
						} else {
							game.clearGameData();
							game.showWinScreen();
						}
					} else F.showMsg(game, "There was an error while saving. Please try again later.", "Close", null);
				}
			});
			
		} else if(game.loadState == LoadState.SAVE_FOR_UNLOAD_GAME) {
			// Area records are updated from the live world before its models are dropped, so the
			// save holds the current state.
			loadingAssets = false;
			game.worldScreen.world.updateAreasData();
			
			game.clearModelsData();
			Fantasy.runInBackground(game, new AsyncTask() {
				@Override
				public Boolean call() throws Exception {
					return F.saveGame(Fantasy.prefs, game.gameBase);
				}
			}, new Action1<Boolean>() {
				@Override
				public void call(Boolean success) {
					if(!loadingScreenIsVisible) return;
					if(success) {
						// On success the game is unloaded and the menu is shown; on failure the
						// screen is re-shown to rebuild the world.
						game.loadState = LoadState.UNLOADED;
						game.clearGameData();
						game.worldScreen.exitToMenu();
					} else {
						D.w("error while saving");
						// The world's models were dropped above, so the world is built again from
						// the updated areas and Play returns to it.
						game.worldScreen.clearData();
						game.showLoadingScreen(LoadState.LOADING_ASSETS);
						F.showMsg(game, "There was an error while saving. Please try again later.", "Close", null);
					}
				}
			});
		} else if(game.loadState == LoadState.LOADING_SAVED_FILE) {
			loadingAssets = false;
			// Without an initialised world screen, the save is read in the background first;
			// otherwise asset loading starts directly.
			if(!game.worldScreen.initialised) {
				game.clearGameData();
				setMessage("Loading saved game...", "");
				Fantasy.runInBackground(game, new AsyncTask<Void>() {
					@Override
					public Void call() throws Exception {
						game.gameBase = F.loadGame(Fantasy.prefs);
						return null;
					}
				}, new Action1<Void>() {
					@Override
					public void call(Void success) {
						if(loadingScreenIsVisible) {
							game.showLoadingScreen(LoadState.LOADING_ASSETS);
						}
					}
				});
				
			} else {
				game.showLoadingScreen(LoadState.LOADING_ASSETS);
			}
		} else {
			// Covers LOADING_ASSETS and any other state: builds the world and map, then lets
			// onRender poll for the end of loading.
			loadingAssets = true;
			initWorldAndMap();
		}
	}
	
	/**
	 * The world is initialised before the map because createUpdatedMap needs it. An existing map
	 * is cleared first because createUpdatedMap throws if one is still held.
	 */
	void initWorldAndMap() {
		if(game.gameBase != null) {
			game.worldScreen.init();
			if(map != null) clearData();
			
			if(loadingScreenIsVisible) {
				createUpdatedMap();
				updateMapCamPos();
			}
		} else {
			D.w("MAYBE ERROR? game.gameBase=" + game.gameBase);
		}
	}

	void setLabelsToLoading() {
		setMessage("Loading...", "0%");
	}
	
	void setLabelsToPressPlay() {
		setMessage("Press Play button.", "");
	}
	
	private void loadSounds() {
		sound = Gdx.audio.newSound(Gdx.files.internal("data/audio/level-start.mp3"));
	}
	
	/**
	 * Plays at most once per visible period; hide resets startedPlaying.
	 */
	private void playMusic() {
		if(!startedPlaying && soundOn) {
			sound.play(1.0f);
			startedPlaying = true;
		}
	}
	
	void recalc() {
		mnuXpx = (WR.scrWpx - mnuWpx) / 2;
		mnuYpx = (WR.scrHpx - mnuHpx) / 2;
	}
	
	@Override
	public void onRender(float delta) {
		if(disposed) return;
		if(!loadingScreenIsVisible) return;
		if(game.worldScreen.world == null) return;
		onRenderMap(delta);
		
		if(loadingAssets) {
			WR wr = game.worldScreen.world.wr;
			if(wr.loadingAssets) {
				wr.renderLoading();
			} else {
				//assets finished loading!
				loadingAssets = false;
				// Play and the Back key now go to the world instead of waiting.
				game.loadState = LoadState.PLAYING;
				setLabelsToPressPlay();
			}
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		hide();
		
		if(disposed) throw new IllegalArgumentException("already disposed!");
		disposed = true;
		game.showAds(false);
		
		if(sound != null) try {
			sound.stop();
			sound.dispose();
		} catch(Exception e) {
			e.printStackTrace();
		}
		startedPlaying = false;

		disposeMap();
		
		clearData();
		shapeRenderer.dispose();
	}
	
	@Override
	public void onResize() {
		recalc();
		if(wndAd != null) F.alignActorBC(wndAd.getActor());
		if(wndTitle != null) {
			wndTitle.setPosition((WR.scrWpx - wndTitle.getWidth()) / 2, WR.scrHpx - wndTitle.getHeight() - F.px(game, 4));
		}
		if(wndInfo != null) {
			wndInfo.setPosition((WR.scrWpx - wndInfo.getWidth()) / 2, wndAd.getHeight() - F.px(game, 2));
		}
		F.showAd(game, (int)((WR.scrWpx - wndAd.getWidth()) / 2 + F.px(game, 12)), F.px(game, 12));
	}
	
	@Override
	public void hide() {
		super.hide();
		loadingScreenIsVisible = false;
		if(sound != null) sound.stop();
		startedPlaying = false;
		if(btnPlay != null) btnPlay.setVisible(true);
		
	}
	
	
	/**
	 * Drawing order: tiled map, door and player pins, black bands, then the frame image over the
	 * whole map rectangle. Pin positions use tileWHzoomed, so they follow zoom and pan.
	 */
	public void onRenderMap(float delta) {
		// Render the map as background.
		if(tiledMapRdr != null) {
			tiledMapRdr.render();
		}
		
		World area = game.worldScreen.world;
		AreaBase areaBase = game.areaBase;
		Vector2 humanPos = new Vector2(area.player.base.z, area.player.base.x).sub(World.nbMargin, World.nbMargin);
		
		float areaTilesX = AreaBase.width;
		float areaTilesY = AreaBase.height;
		float areaMapX = game.areaBase.mapPos.x;
		float areaMapY = game.areaBase.mapPos.y;
		// The area-position term taken off here is added back below. Pins are therefore
		// placed relative to the current area's center, drawn at the middle of the map rectangle.
		float mx = F.getScreenX(game, 0.5f, mapL, mapR) - areaTilesX * areaMapX - tileWHzoomed * mapCenterRC.x + offsetX;
		float my = F.getScreenY(game, 0.5f, mapB, mapT) - areaTilesY * areaMapY - tileWHzoomed * mapCenterRC.y + offsetY;
		spriteBatch.begin();
			// mark the door to the next area
			if(area.nextAreaDoor != null) {
				TextureRegion tr = game.textureRegions.get("destination");
				float dx = area.nextAreaDoor.base.z - World.nbMargin;
				float dy = area.nextAreaDoor.base.x - World.nbMargin;
				// Shifting by (pinSize - 1) / 2 = 1.5 tiles centers the 4-tile pin on the door
				// tile, plus half a tile lower.
				float x = areaBase.mapPos.x * areaTilesX + mx + tileWHzoomed * (dx - (pinSize - 1) / 2);
				float y = areaBase.mapPos.y * areaTilesY + my + tileWHzoomed * (dy - (pinSize - 1) / 2 - 0.5f);
				spriteBatch.draw(tr, x, y, tileWHzoomed * pinSize, tileWHzoomed * pinSize);
			}
			float cax = mx + areaBase.mapPos.x * areaTilesX;
			float cay = my + areaBase.mapPos.y * areaTilesY;
			// The player pin is centered horizontally on the tile, and its bottom sits at the
			// tile's middle.
			float humanX = cax + tileWHzoomed * (humanPos.x - pinSize / 2 + 0.5f);
			float humanY = cay + tileWHzoomed * (humanPos.y + 0.5f);
			TextureRegion tr = game.textureRegions.get("map_pin");
			spriteBatch.draw(tr, humanX, humanY, tileWHzoomed * pinSize, tileWHzoomed * pinSize);
			
		spriteBatch.end();
		
		// draw the black padding around the map
		shapeRenderer.setProjectionMatrix(cam.combined);
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(Color.BLACK);
		// The first four rectangles are bands inside the map rectangle; the next four cover the
		// screen outside it.
		shapeRenderer.rect(mapL, mapB, mapW, padB);
		shapeRenderer.rect(mapL, mapB+mapH-padT, mapW, padT);
		shapeRenderer.rect(mapL, mapB, padL, mapH);
		shapeRenderer.rect(mapL+mapW-padR, mapB, padR, mapH);
		//cover side area
		shapeRenderer.rect(0, 0, WR.scrWpx, mapB);
		shapeRenderer.rect(0, mapB+mapH, WR.scrWpx, WR.scrHpx-mapB-mapH);
		shapeRenderer.rect(0, 0, mapL, WR.scrHpx);
		shapeRenderer.rect(mapL+mapW, 0, WR.scrWpx-mapL-mapW, WR.scrHpx);
		shapeRenderer.end();
		
		spriteBatch.begin();
			spriteBatch.draw(bgMenu, mapL, mapB, mapW, mapH);
		spriteBatch.end();
	}
	
	/**
	 * At 1920 by 1080: mapB 237.6, mapH 810, mapR 0, mapT 32.4, top and bottom bands 89.1, left
	 * band 249.6, right band 230.4.
	 */
	void updateMapCroppingCalc() {
		mapL = 0;
		mapB = WR.scrHpx * 0.22f;
		mapW = WR.scrWpx;
		mapH = WR.scrHpx * 0.75f;
		mapR = WR.scrWpx - mapL - mapW;
		mapT = WR.scrHpx - mapB - mapH;

		padT = mapH * 0.11f;
		padB = mapH * 0.11f;
		padL = mapW * 0.13f;
		padR = mapW * 0.12f;
	}
	
	public void disposeMap() {
		cam = null;
		
		bgMenu.dispose();
	}
	
	/**
	 * Works only once the world has finished loading. The map is released before switching
	 * screens.
	 */
	private void play() {
		if(game.worldScreen.world != null && !game.worldScreen.world.wr.loadingAssets) {
			clearData();
			if(map != null) throw new Error("map was not previously disposed and consumed RAM");
			if(tiledMapRdr != null) throw new Error("tiledMapRdr was not previously disposed and consumed RAM");
			
			game.setScreenTo(game.worldScreen);
			game.worldScreen.camMode = CameraMode.RTS;
			game.worldScreen.world.wr.setStartGameCamPos();
		} else {
			F.showMsg(game, "Game is still loading. Please wait until it says \"Press Play button\"...", "Ok, I will wait", null, "time");
		}
	}

	/**
	 * Returns true for every key, so no key reaches later handlers.
	 */
	@Override
	public boolean keyUp(int keycode) {
		// Back, Escape and E: while assets are loading, these keys leave
		// loading for the start screen. Otherwise they act like Play. Every key-up is consumed.
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE || keycode == Input.Keys.E) {
			D.w("game.loadState=" + game.loadState);
			if(game.loadState == LoadState.LOADING_ASSETS) {
				clearData();
				hide();
				game.setScreenTo(game.startScreen);
			} else {
				play();
			}
		}
		
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if(pointer == 0) {
			int flippedY = WR.scrHpx - 1 - y;
			dragX = x;
			dragY = flippedY;
			dragOffsetX = offsetX;
			dragOffsetY = offsetY;
			dragZoomLevel = zoomLevel;
		}
		pressing = true;
		return false;
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// Move the map when the user drags the map.
		if(pressing && (pointer == 0)) {
			if(!zooming) {
				int flippedY = WR.scrHpx - 1 - y;
				// Set the current change as the difference to dragged position.
				int dx = x - dragX;
				int dy = flippedY - dragY;
				offsetX = dragOffsetX + dx;
				offsetY = dragOffsetY + dy;
				
				fixOffsetBoundaries();
				
				// Update position.
				updateMapCamPos();
			}
		}
		
		return true;
	}

	/**
	 * Clamps panning so the full map's first and last tiles stop at the inner edge of the black
	 * bands. The bounds come from the current area's center in full-map tiles. Casting to int
	 * truncates the limits.
	 */
	void fixOffsetBoundaries() {
		
		if(game.areaBase != null) {
			
			float centerFullMapTilesX = mapMarginTiles + game.areaBase.mapPos.x * AreaBase.width + mapCenterRC.x;
			float centerFullMapTilesY = mapMarginTiles + game.areaBase.mapPos.y * AreaBase.height + mapCenterRC.y;
			
			float maxOffsetX = tileWHzoomed * centerFullMapTilesX - mapW/2 + padL;
			float maxOffsetY = tileWHzoomed * centerFullMapTilesY - mapH/2 + padB;
			float minOffsetX = (centerFullMapTilesX - fullMapTilesW) * tileWHzoomed + mapW/2 - padR;
			float minOffsetY = (centerFullMapTilesY - fullMapTilesH) * tileWHzoomed + mapH/2 - padT;
			if(offsetX > maxOffsetX) offsetX = (int)maxOffsetX;
			if(offsetY > maxOffsetY) offsetY = (int)maxOffsetY;
			if(offsetX < minOffsetX) offsetX = (int)minOffsetX;
			if(offsetY < minOffsetY) offsetY = (int)minOffsetY;
		}
	}
	
	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Releasing the first pointer also ends a pinch, so the next drag moves the map again.
		pressing = false;
		if(pointer == 0) zooming = false;
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		// Each wheel step scales zoom by 1.1 to the power -amount: from 0.6, amount 1 gives about
		// 0.545 and amount -1 gives 0.66.
		setZoom(zoomLevel * Math.pow(1.1, -amount));
		return false;
	}
	
	@Override
	public boolean zoom(float initialDistance, float distance) {
		zooming = true;
		// User changed the zoom using pinch zooming.
		zoomLevel = dragZoomLevel * distance / initialDistance;
		if(zoomLevel < 0.1f) zoomLevel = 0.1f;
		if(zoomLevel > 1.0f) zoomLevel = 1.0f;
		updateMapCamZoomAndPos();
		return true;
	}
	
	private void setZoom(double nz) {
		zoomLevel = (float)nz;
		if(zoomLevel < 0.1f) zoomLevel = 0.1f;
		if(zoomLevel > 1.0f) zoomLevel = 1.0f;
		updateMapCamZoomAndPos();
	}
	
	/**
	 * The viewport in map units is the screen size divided by deviceZoomLevel. At 1080 pixels high
	 * and zoom 0.6, the camera sees 1800 units vertically.
	 */
	private void updateMapCamZoomAndPos() {
		deviceSize = WR.scrHpx / 1080f;
		deviceZoomLevel = deviceSize * zoomLevel;
		tileWHzoomed = tileWH * deviceZoomLevel;
		
		mapCam.setToOrtho(false, WR.scrWpx / deviceZoomLevel, WR.scrHpx / deviceZoomLevel);
		
		if(game.gameBase != null) {
			fixOffsetBoundaries();
		}
		
		updateMapCamPos();
	}
	
	/**
	 * Points the camera at the current area's center in map units, shifted by the pan offset. cx
	 * and cy move that center to the middle of the map rectangle instead of the screen: at 1080
	 * high, cy is -102.6 pixels. Without a world the center term stays zero.
	 */
	void updateMapCamPos() {
		if(tiledMapRdr == null) return;
		if(game.gameBase == null) return;
		
		World world = game.worldScreen != null ? game.worldScreen.world : null;
		AreaBase areaBase = game.areaBase;
		
		//mapPos is in area tiles, so calc
		float centerMapPosX = 0;
		float centerMapPosY = 0;
		
		if(world != null) {
			centerMapPosX = (mapMarginTiles + areaBase.mapPos.x * AreaBase.width + mapCenterRC.x) * tileWH;
			centerMapPosY = (mapMarginTiles + areaBase.mapPos.y * AreaBase.height + mapCenterRC.y) * tileWH;
		}
		
		float cx = -(mapL - mapR) / 2;
		float cy = -(mapB - mapT) / 2;
		
		mapCam.position.set(
			cx / deviceZoomLevel + centerMapPosX - offsetX / deviceZoomLevel, 
			cy / deviceZoomLevel + centerMapPosY - offsetY / deviceZoomLevel, 0);
		mapCam.update();
		tiledMapRdr.setView(mapCam);
	}

	/**
	 * Releases the renderer, then the map. When both are already null, it does nothing.
	 */
	public void clearData() {
		if(tiledMapRdr != null) tiledMapRdr.dispose();
		tiledMapRdr = null;
		if(map != null) {
			map.dispose();
			map = null;
		}
		if(map != null) {
			D.w("map was not previously disposed and consumed RAM");
			throw new Error("map was not previously disposed and consumed RAM");
		}
		if(tiledMapRdr != null) {
			D.w("tiledMapRdr was not previously disposed and consumed RAM");
			throw new Error("tiledMapRdr was not previously disposed and consumed RAM");
		}
	}
	
}
