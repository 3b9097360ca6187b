/*
 * Shows the end-of-game screen with a fixed congratulations message. On each show it reads the
 * sound preference, derives the camera width and pixels-per-unit from the window size, creates the
 * game-over music, enables ads and reports a view. Each frame it draws the text and, when sound is
 * on, keeps the music looping. A touch, or the back key, disposes the music and returns to the
 * start screen.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.data.worlddata.WR;

import java.util.HashMap;
import java.util.Map;

public class WinScreen extends BaseScreen {
	
	float fontSize = 50;
	
	// region sound
	Music sound;
	public boolean soundOn;
	// endregion	

	
	public Map<String, TextureRegion> textureRegions;

	// region default stuff
	private int width, height;
	public float ppuX, ppuY; // pixels per unit on the X and Y axis
	// endregion
	
	// --------------------------- CONSTRUCTOR ----------------------------
	public WinScreen(final Fantasy game) {
		super(game);
	}

	// --------------------------- SCREEN METHODS ----------------------------
	
	@Override
	public void show() {
		super.show();
		soundOn = game.getPrefs().getInteger("sound-on")==1;
		// --------------------------------------- VIEWPORT SETUP ----------------------------------
		// calculate the camera width from the camera height and the screen aspect ratio
		WR.Cam2dW = WR.Cam2dH * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();		
		ppuX = (float) Gdx.graphics.getWidth() / WR.Cam2dW;
		ppuY = (float) Gdx.graphics.getHeight() / WR.Cam2dH;
		
		textureRegions = new HashMap<>();

		loadSounds();
		game.showAds(true);
		game.sendView("finished game");
	}

	private void loadSounds() {
		sound = Gdx.audio.newMusic(Gdx.files.internal("data/audio/game-over.mp3"));
	}
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Disposed before leaving so the looping music stops and is released.
		dispose();
		game.showStartScreen();
		return true;
	}

	
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK){
			dispose();
			game.setScreenTo(game.startScreen);
		}
		// Returns true for every key, so all key-up events count as handled.
		return true;
	}
	
	private void playMusic() {
		if(soundOn){	
			// The isPlaying check means the per-frame calls from onRender start playback only
			// once.
			if(!sound.isPlaying()){	
				sound.setLooping(true);
				sound.play();
			}
		}
	}
	
	@Override
	public void onRender(float delta){
		spriteBatch.begin();
		
		// x sits at 40% of the camera width, converted to pixels. y sits at mid-height plus twice
		// fontSize in pixels.
		game.theme.fontHuge.draw(spriteBatch, "Your hard work and dedication\nearned your success:\nYOU FINISHED THE GAME", WR.Cam2dW*0.4f*ppuX, WR.Cam2dH/2*ppuY+fontSize*2);
		
		spriteBatch.end();
		
		if(soundOn) playMusic();
	}
	
	@Override
	public void pause() {
		sound.stop();
	}
	
	@Override
	public void resume() {
		playMusic();
	}
	
	@Override
	public void dispose() {
		game.showAds(false);
		// Exceptions are ignored, for example when sound is null because dispose runs before any
		// show.
		try{
			sound.stop();
			sound.dispose();	
			textureRegions.clear();	
		}catch(Exception ex){}
	}
	
	
}
