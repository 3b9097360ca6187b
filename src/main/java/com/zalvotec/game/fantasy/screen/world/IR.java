/*
 * Draws the world screen's touch controls: either a joystick base with a movable knob or four
 * arrows, plus the inventory, left-hand, right-hand and map buttons. The constructor reads saved
 * control positions from preferences into a JoyPad and an ArrPad, and getGamPad picks between them
 * with the same joy flag that render uses. Each render advances a looping timer that makes the
 * optional pointer sprites bob, then draws the chosen layout and its buttons. When no World is
 * given, the hand buttons show sample potion and spell icons instead of the player's items.
 */
package com.zalvotec.game.fantasy.screen.world;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.data.uidata.pad.ArrPad;
import com.zalvotec.game.fantasy.data.uidata.pad.GamPad;
import com.zalvotec.game.fantasy.data.uidata.pad.JoyPad;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.item.Explosive_Potion;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;

import java.util.Map;

public class IR {


	Map<String, TextureRegion> textureRegions;
	Fantasy game;
	SpriteBatch spriteBatch;
	World area;
	Preferences prefs;
	JoyPad joyPad;
	ArrPad arrPad;
	/**
	 * One bob cycle of the pointers lasts intervalTime, measured in the same units as render's
	 * delta, and the pointers swing over a range of pointDist.
	 */
	float intervalTime = 1;
	/**
	 * Computed once at construction, so changing intervalTime later leaves the half-cycle
	 * unchanged.
	 */
	float intervalTimeHalf = intervalTime / 2;
	float pointDist = 0.5f;
	float iTime = 0, iDist = 0;
	public boolean showPrimaryWeaponPointer = false;
	public boolean showNavigationPointer = false;

	//region sprites
	Sprite arrowUp;
	TextureRegion btnTex;
	//endregion

	public IR(Fantasy game, World area, SpriteBatch spriteBatch, Map<String, TextureRegion> textureRegions) {
		if (spriteBatch == null)
			throw new Error();
		this.game = game;
		this.spriteBatch = spriteBatch;
		this.area = area;
		// btnTex is taken from game.textureRegions rather than the passed map, so game must be set
		// before this call.
		setTextures(textureRegions);
		this.prefs = game.getPrefs();
		// libGDX Preferences return 0 for a missing key, so unsaved positions land at the origin.
		// The action-button keys are shared with arrPad, so both layouts place those buttons in
		// the same spots.
		joyPad = new JoyPad(
				new Vector2(prefs.getFloat("x"), prefs.getFloat("y")),
				new Vector2(prefs.getFloat("xaw"), prefs.getFloat("yaw")),
				new Vector2(prefs.getFloat("xdetonator"), prefs.getFloat("ydetonator")),
				new Vector2(prefs.getFloat("xcam"), prefs.getFloat("ycam")),
				new Vector2(prefs.getFloat("xprintscreen"), prefs.getFloat("yprintscreen"))
		);
		arrPad = new ArrPad(new Vector2(prefs.getFloat("xl"), prefs.getFloat("yl")),
				new Vector2(prefs.getFloat("xr"), prefs.getFloat("yr")),
				new Vector2(prefs.getFloat("xu"), prefs.getFloat("yu")),
				new Vector2(prefs.getFloat("xd"), prefs.getFloat("yd")),
				new Vector2(prefs.getFloat("xaw"), prefs.getFloat("yaw")),
				new Vector2(prefs.getFloat("xdetonator"), prefs.getFloat("ydetonator")),
				new Vector2(prefs.getFloat("xcam"), prefs.getFloat("ycam")),
				new Vector2(prefs.getFloat("xprintscreen"), prefs.getFloat("yprintscreen")));

	}

	public JoyPad getJoyPad() {
		return joyPad;
	}

	public ArrPad getArrPad() {
		return arrPad;
	}

	public GamPad getGamPad(boolean joy) {
		return joy ? joyPad : arrPad;
	}

	//region drawing functions
	//region init
	Sprite pointLeft;
	Sprite pointRight;
	Sprite pointUp;
	Sprite arrowDown;
	Sprite arrowLeft;
	Sprite arrowRight;
	Sprite pointDown;

	private void setTextures(Map<String, TextureRegion> textureRegions) {
		this.textureRegions = textureRegions;

		// khob
		btnTex = game.textureRegions.get("khob");

		// arrows
		TextureRegion trArrow = textureRegions.get("arrow"), trPoint = textureRegions.get("point");
		// All arrows and pointers come from two source regions through rotations and flips.
		// arrowUp and pointRight keep the source orientation.
		arrowLeft = new Sprite(trArrow);
		arrowLeft.rotate90(false);
		arrowRight = new Sprite(trArrow);
		arrowRight.rotate90(false);
		arrowRight.flip(false, true);
		arrowDown = new Sprite(trArrow);
		arrowDown.flip(false, true);
		arrowUp = new Sprite(trArrow);


		pointLeft = new Sprite(trPoint);
		pointLeft.flip(true, false);
		pointRight = new Sprite(trPoint);
		pointDown = new Sprite(trPoint);
		pointDown.rotate90(true);
		pointUp = new Sprite(trPoint);
		pointUp.rotate90(true);
		pointUp.flip(false, true);
	}

	//endregion

	public void render(boolean joy, float delta) {
		iTime += delta;
		if (iTime > intervalTime) {
			// Subtracting instead of zeroing keeps the overshoot, so the cycle does not drift with
			// uneven frame times.
			iTime -= intervalTime;
		}
		float direction = iTime < intervalTimeHalf ? -1 : 1,
				phase = direction == 1 ? iTime : iTime - intervalTimeHalf;
		// With the defaults, iDist moves from -0.85 at iTime 0 to -1.35 at iTime 0.5, then back to
		// -0.85 at iTime 1, with no jump at the midpoint.
		iDist = -1.1f
				- pointDist
				+ pointDist * direction * (phase / intervalTimeHalf - 0.5f);

		if (joy)
			drawWalkingControlCircle();
		else
			drawWalkingControlArrows();
	}

	//region draw
	private void drawWalkingControlArrows() {
		ArrPad control = getArrPad();
		// Alpha is 1/(11 - Opacity): an Opacity of 10 gives 1 (opaque), and an Opacity of 1 gives
		// 0.1.
		spriteBatch.setColor(1, 1, 1, 1f / (11 - ArrPad.Opacity));
		drawArrow(arrowLeft, control.posL);
		drawArrow(arrowRight, control.posR);
		drawArrow(arrowDown, control.posD);
		drawArrow(arrowUp, control.posU);
		if (showNavigationPointer)
			F.draw2D(spriteBatch, pointLeft, control.posR.x - iDist, control.posR.y, 1, 1);
		drawButtons(control);
	}


	private void drawArrow(Sprite arrowSprite, Vector2 pos) {
		arrowSprite.setColor(1, 1, 1, 1f / (11 - ArrPad.Opacity));

		F.draw2D(spriteBatch, arrowSprite, pos.x, pos.y, 1, 1);
	}


	private void drawWalkingControlCircle() {
		JoyPad joyPad = getJoyPad();
		spriteBatch.setColor(1, 1, 1, 1f / (11 - JoyPad.Opacity));
		F.draw2D(spriteBatch, textureRegions.get("navigation-arrows"), joyPad.getPos().x, joyPad.getPos().y, JoyPad.SIZE, JoyPad.SIZE);
		// Centres a knob of size CSIZE inside the SIZE base, then shifts it by the stick offset.
		// For example, with SIZE 3 and CSIZE 1, x is pos.x + 1 + offset.x.
		float x = joyPad.getPos().x + JoyPad.SIZE / 2f - JoyPad.CSIZE / 2f + joyPad.getOffsetPosition().x;
		float y = joyPad.getPos().y + JoyPad.SIZE / 2f - JoyPad.CSIZE / 2f + joyPad.getOffsetPosition().y;
		F.draw2D(spriteBatch, textureRegions.get("khob"), x, y, JoyPad.CSIZE, JoyPad.CSIZE);
		if (showNavigationPointer)
			F.draw2D(spriteBatch, pointLeft, x - iDist, y, 1, 1);
		drawButtons(joyPad);
	}

	//endregion

	//region button methods
	String getLabel(InfoItem info) {
		// Spells and empty slots get no label. Other items show info.c as text beside their
		// button.
		return info == null || info.data.isSpell
				? null
				: String.valueOf(info.c);
	}

	void drawButtons(GamPad gamPad) {

		spriteBatch.setColor(1, 1, 1, 1f / (11 - ArrPad.Opacity));

		// r is the screen width in 2D units minus one button width. Stored x values count from the
		// right edge, so with 800 px and u2D 50, r is 15 and an lhPos.x of 2 draws at 13.
		float w = 1, h = w, r = WR.scrWpx / WR.u2D - 1;

		// printscreen
		drawButton(
				spriteBatch,
				textureRegions.get("inventory"),
				r - gamPad.printscreenPos.x,
				gamPad.printscreenPos.y,
				w, h,
				true);

		// left hand
		if (area == null || area.player.lh != null) {
			TextureRegion tr = textureRegions.get(area != null ? area.player.lh.data.icon : Explosive_Potion.getData().icon);
			float x = r - gamPad.lhPos.x,
					y = gamPad.lhPos.y;
			drawButton(spriteBatch, tr, x, y, w, h, true);
			String label = getLabel(area != null ? area.player.lh : null);
			if (label != null)
				F.drawFont(spriteBatch, game.theme.fontNormal, label, x + w - 0.2f, y);
		}

		// right hand
		if (area == null || area.player.rh != null) {

			TextureRegion tr = textureRegions.get(area != null ? area.player.rh.data.icon : Calm_Creature.getData().icon);
			float x = r - gamPad.rhPos.x,
					y = gamPad.rhPos.y;
			drawButton(spriteBatch, tr, x, y, w, h, true);
			String label = getLabel(area != null ? area.player.rh : null);
			if (label != null)
				F.drawFont(spriteBatch, game.theme.fontNormal, label, x + w - 0.2f, y);
			// Adding the negative iDist puts the right-facing pointer to the left of the
			// right-hand button.
			if (showPrimaryWeaponPointer)
				F.draw2D(spriteBatch, pointRight, x + iDist, y, w, h);
		}

		// map
		drawButton(spriteBatch,
				textureRegions.get("map"),
				r - gamPad.camPos.x,
				gamPad.camPos.y,
				w, h,
				true);
		// Resets the batch to opaque white so draws made after this are not faded.
		spriteBatch.setColor(1, 1, 1, 1);
	}

	public void drawButton(SpriteBatch spriteBatch,
	                       TextureRegion tr, float x, float y, float w, float h, boolean drawBkgr) {
		float m = 0.1f;
		if (drawBkgr)
			F.draw2D(spriteBatch, btnTex, x, y, w, h);
		// Insets the icon by 10% on each side: a 1x1 button draws its icon at x + 0.1 with a size
		// of 0.8, over the knob texture used as a backdrop.
		F.draw2D(spriteBatch, tr, x + w * m, y + h * m, w * (1f - 2 * m), h * (1f - 2 * m));
	}
	//endregion
	//endregion
}
