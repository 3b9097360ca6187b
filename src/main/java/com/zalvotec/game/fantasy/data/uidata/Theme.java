/*
 * Bundles the UI skin and three font sizes chosen for the device's density folder. reloadSkin
 * loads the skin from the ui folder matching F.getDpiDir, builds the huge, large and normal fonts,
 * and clears both huge button styles.
 */
package com.zalvotec.game.fantasy.data.uidata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;

public class Theme {

    public Skin skin;
    public BitmapFont fontNormal;
    public BitmapFont fontLarge;
    public BitmapFont fontHuge;
    public TextButton.TextButtonStyle textButtonStyleHuge;
    public ImageTextButton.ImageTextButtonStyle imageTextButtonStyleHuge;

    public Theme(Fantasy game)
    {
        reloadSkin(game);
    }

    public Skin getSkin()
    {
        return skin;
    }

    public void reloadSkin(Fantasy game)
    {
        String dpiDir = F.getDpiDir(game);
        skin = new Skin(Gdx.files.internal("ui/" + dpiDir + "/uiskin.json"));
        fontHuge = F.createFont(game, "game_huge");
        fontLarge = F.createFont(game, "game_large");
        fontNormal = F.createFont(game, "default");
        textButtonStyleHuge = null;
        imageTextButtonStyleHuge = null;
    }

    public void dispose()
    {
        // Only the skin is released and nulled, so getSkin returns null until reloadSkin runs
        // again.
        skin.dispose();
        skin = null;
    }
}
