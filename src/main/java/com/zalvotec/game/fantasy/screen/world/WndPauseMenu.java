/*
 * Builds and shows the in-game pause menu, a lazily created window with two rows of image buttons.
 * The buttons lead to the inventory, spells, map, resume, camera switch, encyclopedia, screenshot
 * and save-and-quit actions. The class owns the WndInventory instance and forwards resize events
 * to it. getMnuWnd builds the window on first show and keeps it afterwards.
 */
package com.zalvotec.game.fantasy.screen.world;

import static com.zalvotec.game.fantasy.common.F.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.screen.BaseScreen;
import com.zalvotec.game.fantasy.screen.WorldScreen;

public class WndPauseMenu 
{
	public WndPauseMenu(BaseScreen screen) {
		this.screen = screen;
		this.game = screen.game;
		wndInventory = new WndInventory(screen);
	}
	
	Fantasy game;
    Layout wnd;
	BaseScreen screen;
	public WndInventory wndInventory;
	
	/**
	 * Both sizes read the built window, so show must have been called first.
	 */
	public float getWidth(){ return wnd.getActor().getWidth(); }
	public float getHeight(){ return wnd.getActor().getHeight(); }
	
	public void hide() {
		game.worldScreen.hideWnd(wnd, true);
		// Hiding the menu also turns ads off, matching the ad placed inside the window.
		game.showAds(false);
	}
	
	public void show() {
		game.worldScreen.showWnd(getMnuWnd(), "pause menu");
	}
	
	public void onResize() { 
		if (wnd != null) 
	        centerActor((Window)wnd.getActor());
		
		// Forwarded even when this menu was never built, since the inventory window can be open
		// without it.
		wndInventory.onResize();
    }
	
	private Layout getMnuWnd() {		
		if (wnd == null){
			wnd = new Layout(game, new Func<Actor>() { public Actor call() {
				Window wnd = newWindow(game, true);
				// Adds 4 scaled pixels to the current left padding and applies the total to every
				// side.
				wnd.pad(wnd.getPadLeft() + px(game, 4f));
                wnd.row();
				Table tbl = newTable(game, true); 
				wnd.add(tbl).center();
				// Buttons that open another window or screen hide this menu first. Continue,
				// camera, print and quit do not call hide.
				ImageTextButton itb = newImageButton(game, "inventory", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { hide(); wndInventory.showWndMenu("inventory"); } }); tbl.add(itb);
				itb = newImageButton(game, "spells", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { hide(); wndInventory.showWndMenu("spells"); } }); tbl.add(itb);
				itb = newImageButton(game, "map_small", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { hide(); game.showMapScreen(); } }); tbl.add(itb);
                wnd.row();
				tbl = newTable(game, true);
				wnd.add(tbl).center();
				itb = newImageButton(game, "continue", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { game.worldScreen.resumeGame(); } }); tbl.add(itb);
				itb = newImageButton(game, "camera", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { game.worldScreen.world.wr.change_cam(); } }); tbl.add(itb);
				// The encyclopedia opens filtered to Npc entries and is handed an action that
				// resumes the game.
				itb = newImageButton(game, "credits", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { hide(); game.encyclopediaScreen.showInScreen(game.worldScreen, true, Npc.class, null, new Action() { public void call() { game.worldScreen.resumeGame(); } } ); } }); tbl.add(itb);
				itb = newImageButton(game, "print", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) {
					// Only raises a static flag for the world screen to act on, then resumes play.
					WorldScreen.takeScreenshot = true;
					game.worldScreen.resumeGame();
				} }); tbl.add(itb);
				// Quitting goes through the loading screen in its save-for-unload state rather
				// than leaving directly.
				itb = newImageButton(game, "quit", new ChangeListener() { public void changed (ChangeEvent event, Actor actor) { game.showLoadingScreen(Fantasy.LoadState.SAVE_FOR_UNLOAD_GAME); } }); tbl.add(itb);
				
				// add an ad
				addAd(game, wnd, 1);
				
				// Packing sizes the window to fit its buttons before centring, so centring uses
				// the real size.
				wnd.pack();
				centerActor(wnd);
				return wnd;
			} });
		}
        return wnd;
    }
}
