package com.zalvotec.game.fantasy.common;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;

/**
 * Resolves a texture to the folder of the resolution that fits the screen, falling back to the
 * plain path when that folder has no copy of the file.
 */
public class GameResolutionFileResolver extends ResolutionFileResolver {

	public GameResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors) {
		super(baseResolver, descriptors);
	}
}
