/*
 * Fans every input event out to each registered listener in registration order. Listener return
 * values are ignored, and every handler returns true even with no listeners, so the event counts
 * as consumed. Each loop reads the list size on every pass, so a listener added during dispatch
 * also receives the current event.
 */
package com.zalvotec.game.fantasy.common;

import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;

public class MultiInputProcessor implements InputProcessor {

	/**
	 * List order is dispatch order.
	 */
	ArrayList<InputProcessor> listeners = new ArrayList<InputProcessor>();

	/**
	 * The equals-based check keeps each listener registered at most once.
	 */
	public void addListener(InputProcessor listener)
	{
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	/**
	 * Does nothing if the listener is not registered.
	 */
	public void removeListener(InputProcessor listener)
	{
		listeners.remove(listener);
	}

	@Override
	public boolean keyDown(int keycode) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.keyDown(keycode);
		}
		
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.keyTyped(character);
		}		
		
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.keyUp(keycode);
		}		
		

		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.mouseMoved(screenX, screenY);
		}		
	

		return true;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.scrolled(amountX, amountY);
		}		
		
		
		return true;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.touchDown(screenX, screenY, pointer, button);
		}		
	
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.touchDragged(screenX, screenY, pointer);
		}		
	

		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		
		for (int i = 0; i < listeners.size(); i++) {
			InputProcessor ip = listeners.get(i);
			ip.touchUp(screenX, screenY, pointer, button);
		}		
	

		return true;
	}

}
