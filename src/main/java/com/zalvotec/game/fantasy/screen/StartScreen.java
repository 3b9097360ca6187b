/*
 * Runs the main menu screen: each frame it draws a background, three overlapping copies of the
 * loader sprite spinning around the play button, and a title. About 0.6 seconds after each show it
 * starts looping music, but only if the stored sound preference is on. The menu window and play
 * button are built once, on the first show, and are shown again on every show. onResize places
 * them and sizes the loader sprites to match. Each menu handler sends an analytics event before it
 * switches screen, starts a game or exits.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.worlddata.WR;

public class StartScreen extends BaseScreen {

	// ---------------------- UI elements --------------------------------------------------- 
	Layout mnuTable;
	Layout mnuPlay;
	Music music;

	int pl = 36;
	int pt = 25;
	public boolean soundOn;
	/**
	 * Computed in onResize and shared by all three loader sprites, so they cover the same square.
	 */
	Rectangle loaderPos = new Rectangle();
	/**
	 * Makes the music and both layouts get created only on the first show, though show may run
	 * many times.
	 */
	boolean initialised = false;
	
	// ---------------------- Textures ----------------------------------------------------------------
	private Sprite spLoader;
	private Sprite spLoader2;
	private Sprite spLoader3;

	private Texture bgMenu;
	String bkgrPath = "data/menu/menu.jpg";
	Color titleColor = Color.valueOf("d2c091");
	
	/**
	 * Rotation angles in degrees. They change by a fixed step per rendered frame, so the spin
	 * speed follows the frame rate, not time.
	 */
	float loaderAngle = 0;
	float loaderAngle2 = 0;
	float loaderAngle3 = 0;
	float speed = 1;
	

	public StartScreen(final Fantasy game) {
		super(game);
		// Loaded in the constructor because onResize reads spLoader's region size, and onResize
		// runs on every show.
		onAssignTextures();
	}
		
	
	// Create the UI elements on first show, then show them and set positions and sizes
	@Override
	public void show() {
		super.show();
		// Reset so that each show waits its own 0.6 s delay before the music starts again.
		startedPlaying = false;
		timeSinceShow = 0;
				
		// The preference is stored as an integer, and only the value 1 counts as sound on.
		soundOn = game.getPrefs().getInteger("sound-on")==1;
		
		// check if UI was initialised already
		if(!initialised){
			initialised=true;
			// create global resources
			music = Gdx.audio.newMusic(Gdx.files.internal("data/audio/stage-main-theme.mp3"));

			// create new UI elements
			showTblLayout();
		}
		
		showLayouts();
		
		// Runs after the layouts are shown, so the actors exist when they are positioned.
		onResize();
		
	}
	
	// load the background texture and the loader sprites
	@Override
	public void onAssignTextures(){
		super.onAssignTextures();
		bgMenu = F.newTextureNow(game, bkgrPath);
		spLoader = new Sprite(game.textureRegions.get("loader"));
		spLoader2 = new Sprite(game.textureRegions.get("loader"));
		spLoader3 = new Sprite(game.textureRegions.get("loader"));
	}
	
	
	boolean startedPlaying;
	float timeSinceShow;
	
	@Override
	public void onResize() {
		super.onResize();
		// The menu window is aligned first because the play button's placement uses its height.
		F.alignActorBC(mnuTable.getActor());
		F.centerActor(mnuPlay.getActor(), 0,0,F.px(game, 64),mnuTable.getActor().getHeight());
	
		// Scales the atlas region to the screen density; for example, a 128 px region with
		// atlasDensity 2 and a density of 1.5 gives a 96 px square.
		loaderPos.setSize(spLoader.getRegionWidth()/game.atlasDensity*F.getDensity(game), spLoader.getRegionHeight()/game.atlasDensity*F.getDensity(game));
		// Centres the loader on the play button, so the spinning sprites ring it.
		loaderPos.setCenter(mnuPlay.getActor().getX()+mnuPlay.getActor().getWidth()/2,mnuPlay.getActor().getY()+mnuPlay.getActor().getHeight()/2); 
		
		float alpha = 1;
		
		spLoader.setPosition(loaderPos.x, loaderPos.y);
		spLoader.setSize(loaderPos.width,loaderPos.height);
		// With the origin at the centre, setRotation spins each sprite in place instead of around
		// its corner.
		spLoader.setOrigin(loaderPos.width/2, loaderPos.height/2);
		spLoader.setAlpha(alpha);
		
		spLoader2.setPosition(loaderPos.x, loaderPos.y);
		spLoader2.setSize(loaderPos.width,loaderPos.height);
		spLoader2.setOrigin(loaderPos.width/2, loaderPos.height/2);
		spLoader2.setAlpha(alpha);
		
		spLoader3.setPosition(loaderPos.x, loaderPos.y);
		spLoader3.setSize(loaderPos.width,loaderPos.height);
		spLoader3.setOrigin(loaderPos.width/2, loaderPos.height/2);
		spLoader3.setAlpha(alpha);
		
		// Places the ad horizontally at the left edge of the centred menu table, shifted right by
		// 12 px.
		F.showAd(game, (int)((WR.scrWpx-mnuTable.getWidth())/2+F.px(game, 12)), F.px(game, 12));
		
	}
	
	@Override
	public void onRender(float delta) {
		timeSinceShow+=delta;
		
		spriteBatch.begin();
		spriteBatch.draw(bgMenu, 0, 0, WR.scrWpx, WR.scrHpx);
		
		// With speed 1, the three sprites turn by -0.125, +0.5 and +1 degree per frame, so the
		// first spins the other way and each moves at its own rate.
		loaderAngle -=0.125*speed;
		if(loaderAngle>=360) loaderAngle = 0;
		spLoader.setRotation(loaderAngle);
		spLoader.draw(spriteBatch);
		
		loaderAngle2 +=0.5*speed;
		if(loaderAngle2<0) loaderAngle2 = 360;
		spLoader2.setRotation(loaderAngle2);
		spLoader2.draw(spriteBatch);
		
		loaderAngle3 +=speed;
		if(loaderAngle3<0) loaderAngle3 = 360;
		spLoader3.setRotation(loaderAngle3);
		spLoader3.draw(spriteBatch);
		
		// Drawn after the loader sprites so the title sits on top of them.
		game.theme.fontHuge.draw(spriteBatch, "Fantasy", (WR.scrWpx/2-F.px(game,50)), WR.scrHpx-F.px(game,20));
		spriteBatch.end();
		
		try{
			// Music waits until 0.6 s after show. playMusic keeps it from starting twice, and any
			// exception from it is ignored.
			if(timeSinceShow>=0.6 && soundOn) playMusic();
		}catch(Exception e){}
	}
	

	public void showTblLayout(){
		// Layout receives a factory that builds the actor, and this method only sets up both
		// factories.
		this.mnuTable = new Layout(game, new Func<Actor>() {
			@Override
			public Actor call() {
				Window wnd = F.newWindow(game, true);
				wnd.pad(wnd.getPadLeft()+F.px(game, 4));
				Table tbl = F.newTable(game, false);
				wnd.add(tbl).center();
				tbl.add(F.newImageButton(game, "new", new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						mnu_new();
					}
				}));
				tbl.add(F.newImageButton(game, "settings", new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
							mnu_settings();
					}
				}));
				tbl.add(F.newImageButton(game, "credits", new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						mnu_encyclopedia();
					}
				}));
				tbl.add(F.newImageButton(game, "market", new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						mnu_credits();
					}
				}));
				tbl.add(F.newImageButton(game, "quit", new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
							mnu_exit();
					}
				}));
				// The ad is added before pack so the window's packed size includes it.
				F.addAd(game, wnd, 1);
				wnd.pack();
				return wnd;
			}});
		
		this.mnuPlay = new Layout(game, new Func<Actor>() {
			@Override
			public Actor call() {
				ImageTextButton itb = F.newImageButton(game, "play", new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						mnu_continue();
					}});
				F.centerActor(itb);
				return itb;
			}});
	}
	
	
	private void showLayouts(){
		showWnd(mnuTable, "start screen");
		// The play button is shown with a null title, while the menu window gets the title "start
		// screen".
		showWnd(mnuPlay, null);
	}

	// ----------------------- Menu event handlers --------------------------
	
	// continue loaded saved game
	void mnu_continue(){
		game.sendEvent("start screen", "menu", "continue", 0);
		// With a save present, a save at level 51 opens the win screen and any other level is
		// loaded. Without a save, the handler falls through to the new-game flow.
		if(Fantasy.prefs.contains("saveFile")){
			if(F.loadGame(Fantasy.prefs).curLevel==51){
				game.showWinScreen();
			}else{
				game.showLoadingScreenAndLoadSavedFile();
			}
		}else{
			mnu_new();
		}
	}
	
	// user wants to start a new game. Ask for confirmation and if OK, load it.
	void mnu_new(){
		game.sendEvent("start screen", "menu", "new", 0);
		// Confirmation is asked only when progress would be overwritten; otherwise loading starts
		// at once.
		if(F.hasSavedFile(game)){
			F.showDialog(game, "You will loose your current game progress!\nAre you sure you want to start a new game?", "Continue", new Action() {
				@Override
				public void call() {
					game.sendEvent("start screen", "confirm new", "continue", 0);
					game.startLoadingNewGame();
				}
			}, "Cancel", new Action() {
					@Override
					public void call() { 
						D.w("");
						game.sendEvent("start screen", "confirm new", "cancel", 0);
					}
			}, "loose_save");
		}else{
			game.startLoadingNewGame();
		}
	}

	
	void mnu_settings(){
		game.sendEvent("start screen", "menu", "settings", 0);
		game.setScreenTo(game.settingsScreen);
	}
	
	void mnu_encyclopedia(){
		game.sendEvent("start screen", "menu", "encyclopedia", 0);
		// The encyclopedia needs an existing save, so without one the user is offered a new game
		// instead.
		if(!F.hasSavedFile(game)){
			F.showDialog(game, "You must start a new game before accessing the Encyclopedia.\nStart a new game now?", "New Game", new Action() {
				@Override
				public void call() {
					game.sendEvent("start screen", "confirm new from enc", "continue", 0);
					game.startLoadingNewGame();
				}
			}, "Cancel", new Action() {
					@Override
					public void call() {
						game.sendEvent("start screen", "confirm new from enc", "cancel", 0);
					}
			}, "play");
		}else{
			game.setScreenTo(game.encyclopediaScreen);
		}
	}
	
	void mnu_credits(){
		game.sendEvent("start screen", "menu", "credits", 0);
		game.setScreenTo(game.creditsScreen);
	}
	
	// exit game
	void mnu_exit(){
		game.sendEvent("start screen", "menu", "exit", 0);
		Gdx.app.exit();
	}
	
	private void playMusic(){
		// startedPlaying lets F.loop run once per show or resume even though onRender calls this
		// every frame; the volume is 0.8.
		if(!startedPlaying && soundOn){
			F.loop(music, 0.8f);
			startedPlaying = true;
		}
	}

	
	@Override
	public void pause() {
		music.stop();		
	}

	@Override
	public void resume() {
		// Clearing the flag lets playMusic start the music again after pause stopped it. Unlike
		// onRender, this path does not wait 0.6 s.
		startedPlaying = false;
		playMusic();
	}

	// hide screen and ads and stop the music
	@Override
	public void hide() {
		game.showAds(false);
		// The null check covers hide running before any show created the music.
		if(soundOn && music!=null){
			F.stop(music);
		}
		super.hide();
	}
	
	// release the background texture and the music
	@Override
	public void dispose() {
		super.dispose();
		game.showAds(false);
		bgMenu.dispose();
		mnuTable = null;
		// Exceptions are ignored, so a null or already released music object does not stop
		// dispose.
		try{
		music.stop();
		music.dispose();
		}catch(Exception ex){}
	}


}
