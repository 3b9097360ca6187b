/*
 * Supplies no texture information at all: every lookup, including the full texture list, returns
 * null, so callers must handle null results.
 */
package com.zalvotec.game.fantasy.data.modeldata;

public class NodeInfoDefault implements NodeInfo {

    @Override
    public NodeInfo.TexInfo getTexInfo(int detailLevel) {
        return null;
    }

    @Override
    public NodeInfo.TexInfo getNodeTexInfo(String nodeId, int detailLevel) {
        return null;
    }

    @Override
    public NodeInfo.TexInfo getNodePartTexInfo(String nodePartId, int detailLevel) {
        return null;
    }

    @Override
    public String[] getAllTextures() {
        return null;
    }
}
