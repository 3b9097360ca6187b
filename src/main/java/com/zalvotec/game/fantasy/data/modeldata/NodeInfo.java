/*
 * Contract for looking up texture settings at a detail level for a whole model, one node id or one
 * node part id, plus a list of every texture path. TexInfo carries a path, a transparency flag and
 * an optional opacity.
 */
package com.zalvotec.game.fantasy.data.modeldata;

public interface NodeInfo {

    public TexInfo getTexInfo(int detailLevel);

    public TexInfo getNodeTexInfo(String nodeId, int detailLevel);

    public TexInfo getNodePartTexInfo(String nodePartId, int detailLevel);
    
    public String[] getAllTextures();

    public class TexInfo {
        public String texPath;
        public boolean transparent;
        /**
         * Stays null when the two-argument constructor is used, so "no opacity given" can be told
         * apart from an explicit value.
         */
        public Float opacity = null;

        public TexInfo(String texPath, boolean transparent) {
            this.texPath = texPath;
            this.transparent = transparent;
        }
        public TexInfo(String texPath, boolean transparent, float opacity) {
            this.texPath = texPath;
            this.transparent = transparent;
            this.opacity = opacity;
        }
    };
}
