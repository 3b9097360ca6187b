/*
 * Effect is an abstract moving decal that starts in the ANIMATING state and removes itself from
 * the world in one of two ways. With no effectDuration in its type data, the end-of-animation
 * callback set in the constructor removes it; otherwise onRender adds up frame time and removes it
 * once the duration is reached.
 */
package com.zalvotec.game.fantasy.model;

import com.badlogic.gdx.math.Vector2;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Func1;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.item.MovingDecal;

public abstract class Effect extends MovingDecal {
	public float range = 0.5f;
	public boolean affectsPlayer = true;
	
	private float effectAnimTime = 0f;

	public Effect(World area, Vector2 pos) {
		super(area,pos);
		this.setState(State.ANIMATING);
		doOnEndAnim(new Func1<Boolean,State>() {
			public Boolean call(State state) {
				if(tData.effectDuration == null){
					if(F.deb(Effect.this)){
						D.w("");
					}
					world.removeEffect(Effect.this);
				}
				return null;
			}
		});
	}
	@Override
	public void onRender(float delta, boolean adjustDetail, boolean animate) {
		super.onRender(delta,adjustDetail,animate);

		if(tData.effectDuration != null){
			// Time only advances while below effectDuration, so removeEffect runs in just one
			// frame even if rendering continues.
			if(effectAnimTime < tData.effectDuration){
				effectAnimTime += delta;
				if(effectAnimTime >= tData.effectDuration){
					world.removeEffect(this);
				}
			}
		}
	}
}
