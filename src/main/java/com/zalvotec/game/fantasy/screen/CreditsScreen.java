/*
 * Builds a credits screen. Each show() wraps a window factory in a Layout, and showWnd puts it on
 * the stage. The window holds text rows and three buttons: two send an analytics event and open a
 * web address, and the back button, like the BACK or ESCAPE key, goes through goBack. When the
 * resolution changes, the base class recreates the stage and re-adds the layout, and onResize then
 * re-centers the window.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.worlddata.WR;

public class CreditsScreen extends BaseScreen {
    public CreditsScreen(Fantasy game) {
        super(game);
    }


    public void show() {
        // Runs first so the stage, sprite batch and input processor are set up before the window
        // is added.
        super.show();


        // Each show() builds a new Layout and overwrites wnd, so onResize always works on the most
        // recent window.
        wnd = new Layout(game, new Func<Actor>() {
            @Override
            public Actor call() {

                Skin skin = F.getTheme(game).getSkin();
                Window window;
                window = new Window("", skin);

                window.defaults().spaceBottom(10); // add vertical gap between all cells in table

                final float MR = 10; // horizontal margin of the text rows

                // Only the first row gets top padding MR, which keeps the title off the window's
                // top edge; the other text rows pad only left and right.
                window.row().left().pad(MR, MR,0,MR);
                window.add(new Label("Fantasy (v. 1.0.0)", skin));

                window.row().left().pad(0,MR,0,MR);
                window.add(new Label("This game was developed by Nimbus Games.", skin));

                window.row().left().pad(0,MR,0,MR);
                window.add(new Label("Based on libGDX library.", skin));


                final ImageTextButton btn_web = F.newImageTextButton(game, "Rate and comment on Play Store", "market");
                btn_web.left();
                btn_web.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        game.sendEvent("credits screen", "buttons", "web", 0l);
                        String url = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
                        Gdx.net.openURI(url);

                    }
                });
                // Button rows use fill() and zero padding, so each button stretches across its
                // cell, unlike the padded text rows.
                window.row().left().fill().pad(0, 0, 0,0);
                window.add(btn_web);

                final ImageTextButton btn_more = F.newImageTextButton(game, "More apps from Nimbus Games","market");
                btn_more.left();
                btn_more.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        game.sendEvent("credits screen", "buttons", "more apps", 0l);
                        String developer = "Nimbus Games";
                        String url = "https://play.google.com/store/apps/developer?id="+developer.replace(" ", "%20");
                        Gdx.net.openURI(url);


                    }
                });
                window.row().left().fill().pad(0, 0, 0,0);
                window.add(btn_more);

                ImageTextButton btn_back = F.newImageTextButton(game, "Back to Menu","quit");
                btn_back.left();
                btn_back.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        goBack();
                    }
                });
                window.row().left().fill().pad(0, 0, 0,0);
                window.add(btn_back);

                // pack() sizes the window to its content, so the centering below uses real sizes:
                // an 800-wide screen and a 300-wide window give x = (800 - 300) / 2 = 250.
                window.pack();

                int x = (int) ((Gdx.graphics.getWidth() - window.getWidth()) / 2);
                int y = (int) ((Gdx.graphics.getHeight() - window.getHeight()) / 2);
                window.setPosition(x, y);



                return window;
            }
        });

        showWnd(wnd, "credits");

    }

    /**
     * Set by show(), so onResize needs show() to have run first.
     */
    Layout wnd;
    @Override
    public boolean keyUp(int keycode) {

        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            goBack();
        }

        // Returns true for every key release, not only BACK and ESCAPE.
        return true;
    }

    void goBack() {
        // dispose() drops the stage and sprite batch and clears the layouts; a later show() on
        // this object rebuilds them through createStage.
        dispose();
        game.setScreenTo(game.startScreen);

    }

    @Override
    public void onResize() {
        super.onResize();

        // keep the window centered on the new screen size
        int x = (int) ((WR.scrWpx - wnd.getActor().getWidth()) / 2);
        // Uses the screen size recorded by checkResolutionChanged, e.g. 600 high minus a 200-high
        // window gives y = 200.
        int y = (int) ((WR.scrHpx - wnd.getActor().getHeight()) / 2);
        wnd.getActor().setPosition(x, y);

    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
