/*
 * Lets the player drag the on-screen control buttons to new places and stores their positions in
 * preferences. show reads the controller-type preference to choose between the arrow pad and the
 * joystick layout, which it gets from IR. Touches and drags move whichever button was hit; Back or
 * Escape saves the positions, disposes the screen and returns to the settings screen. Positions
 * live in the pad objects' vectors: handleControls changes them in place and saveChanges reads
 * them.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.uidata.pad.ArrPad;
import com.zalvotec.game.fantasy.data.uidata.pad.GamPad;
import com.zalvotec.game.fantasy.data.uidata.pad.JoyPad;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.screen.world.IR;

public class InterfaceScreen extends BaseScreen {

	GamPad gamPad;
	IR ir;
	Texture texture;
	boolean joy;
	Music sound;

	public InterfaceScreen(Fantasy game) {
		super(game);
		clearR = 0.3f;
		clearG = 0.6f;
		clearB = 0.3f;
	}

	@Override
	public void show() {
		super.show();

		// A preference value of 1 selects the joystick layout and any other value the arrow pad;
		// this flag also decides which cast saveChanges and handleControls make.
		joy = game.getPrefs().getInteger("controller-type") == 1;

		ArrPad.Opacity = 10;
		ir = new IR(game, null, spriteBatch, game.textureRegions);
		gamPad = ir.getGamPad(joy);
		
		game.sendView("change interface");
	}

	private void saveChanges() {
		D.w("");
		
		// The keys depend on the layout: each of the four arrow buttons gets an x/y pair, while
		// the joystick gets one pair under x and y. The right-hand, left-hand and camera buttons
		// are saved for both layouts.
		if (!joy) {
			ArrPad arrPad = ((ArrPad) gamPad);
			game.getPrefs().putFloat("xl", arrPad.posL.x);
			game.getPrefs().putFloat("yl", arrPad.posL.y);
			game.getPrefs().putFloat("xr", arrPad.posR.x);
			game.getPrefs().putFloat("yr", arrPad.posR.y);
			game.getPrefs().putFloat("xu", arrPad.posU.x);
			game.getPrefs().putFloat("yu", arrPad.posU.y);
			game.getPrefs().putFloat("xd", arrPad.posD.x);
			game.getPrefs().putFloat("yd", arrPad.posD.y);
		} else {
			JoyPad joyPad = ((JoyPad) gamPad);
			D.w("joyPad.getPos().x="+joyPad.getPos().x);
			D.w("joyPad.getPos().y="+joyPad.getPos().y);
			game.getPrefs().putFloat("x", joyPad.getPos().x);
			game.getPrefs().putFloat("y", joyPad.getPos().y);
		}

		game.getPrefs().putFloat("xaw", gamPad.rhPos.x);
		game.getPrefs().putFloat("yaw", gamPad.rhPos.y);
		game.getPrefs().putFloat("xdetonator", gamPad.lhPos.x);
		game.getPrefs().putFloat("ydetonator", gamPad.lhPos.y);
		game.getPrefs().putFloat("xcam", gamPad.camPos.x);
		game.getPrefs().putFloat("ycam", gamPad.camPos.y);
		// Preferences are only written out on flush, so the put calls above are not stored without
		// it.
		game.getPrefs().flush();
	}

	@Override
	public void onRender(float delta) {

		spriteBatch.begin();

		ir.render(joy, delta);

		spriteBatch.end();
	}

	@Override
	public void dispose() {
		try {
			texture.dispose();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean keyUp(int keycode) {

		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			// Saving comes before dispose and the screen switch.
			saveChanges();
			dispose();
			game.setScreenTo(game.settingsScreen);
		}

		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		
		handleControls(x, y, pointer);
		
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		
		handleControls(x, y, pointer);
		
		return true;
	}

	private void handleControls(int pxX, int pxY, int pointer) {
		
		// Converts pixels to interface units: unXl is measured from the left edge, unXr from the
		// right edge and unY from the bottom, since screen y grows downward. With scrWpx 800, u2D
		// 10 and a touch at x 100, unXl is 10 and unXr is 70.
		float unXl = pxX / WR.u2D;
		float unXr = (WR.scrWpx - pxX) / WR.u2D;
		float unY = (WR.scrHpx - pxY) / WR.u2D;
		boolean change = false;

		//L, R, U, D
		if (!joy) {
			ArrPad arrPad = ((ArrPad) gamPad);
			
			change = handleButtonTouch(arrPad.posL, pxX, pxY, unXl, unY, false, 1f);
	
			if (!change) 
				change = handleButtonTouch(arrPad.posR, pxX, pxY, unXl, unY, false, 1f);
	
			if (!change) 
				change = handleButtonTouch(arrPad.posU, pxX, pxY, unXl, unY, false, 1f);
			
			if (!change) 
				change = handleButtonTouch(arrPad.posD, pxX, pxY, unXl, unY, false, 1f);
			
		} else {
			JoyPad joyPad = ((JoyPad) gamPad);
			
			change = handleButtonTouch(joyPad.getPos(), pxX, pxY, unXl, unY, false, JoyPad.BSIZE);
		}

		//rh
		if (!change) 
			change = handleButtonTouch(gamPad.rhPos, pxX, pxY, unXr, unY, true, 1f);
		
		//lh
		if (!change)
			change = handleButtonTouch(gamPad.lhPos, pxX, pxY, unXr, unY, true, 1f);
		
		//cam
		if (!change)
			change = handleButtonTouch(gamPad.camPos, pxX, pxY, unXr, unY, true, 1f);
	}

	/**
	 * On a hit, the button's position is set to the touch point minus half its width, which puts
	 * its centre under the finger; a touch at 12, 8 units with unW 1 stores 11.5, 7.5.
	 */
	boolean handleButtonTouch(Vector2 v, int x, int y, float unX, float unY, boolean right, float unW) {
		if (F.pressedOnInterfaceButton(v, x, y, right, unW)) {
			v.x = unX - unW / 2f;
			v.y = unY - unW / 2f;
			D.w("v.x="+v.x);
			D.w("v.y="+v.y);
			return true;
		}
		return false;
	}

}
