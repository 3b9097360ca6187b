/*
 * Gives the whole model one non-transparent texture at any detail level. Per-node and per-part
 * lookups return null, and the texture list holds only that one path.
 */
package com.zalvotec.game.fantasy.data.modeldata;

public class NodeInfoOneTexture implements NodeInfo {
    /**
     * Built once in the constructor and returned for every detail level, so a caller that changes
     * it affects all later lookups.
     */
    NodeInfo.TexInfo ti;
    String[] allTex;

    public NodeInfoOneTexture(String texPath) {
        this.ti = new TexInfo(texPath, false);
        this.allTex = new String[]{texPath};
    }

    public NodeInfoOneTexture(String texPath, float opacity) {
        this.ti = new TexInfo(texPath, false, opacity);
        this.allTex = new String[]{texPath};
    }

    @Override
    public NodeInfo.TexInfo getTexInfo(int detailLevel) {
        return ti;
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
        return allTex;
    }
}
