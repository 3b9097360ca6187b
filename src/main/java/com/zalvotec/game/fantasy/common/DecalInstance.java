/*
 * Renders a model whose mesh holds a strip of square frames. After the normal renderables are
 * gathered, the last one is narrowed to a single six-vertex frame, picked by how far animTimeDecal
 * has advanced through totAnimTimeDecal.
 */
package com.zalvotec.game.fantasy.common;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class DecalInstance extends ModelInstance
{
	public float totAnimTimeDecal = 1;
	public float animTimeDecal = 0;
	private int squareVertices = 6;
	public int totFrames = 1;
	
	public DecalInstance(Model model)
	{
		super(model);
	}
	
	public DecalInstance(Model model, Vector3 position)
	{
		super(model, position);
	}

	@Override
	public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool)
	{
		super.getRenderables(renderables, pool);
		// ModelInstance.getRenderables appends to the array, so the last entry belongs to this
		// instance.
		Renderable r = renderables.get(renderables.size - 1);
	
		// Example: totFrames 4, animTimeDecal 0.5, totAnimTimeDecal 1 gives (int)1.5 = 1, so the
		// offset is 6. Reaching the full time selects the last frame, 3.
		r.meshPart.offset = squareVertices * (int)((totFrames-1) *  animTimeDecal/totAnimTimeDecal);
		r.meshPart.size = squareVertices;
	}
	
	
}
