/*
 * Presents a settings window whose controls edit the static fields of Settings and write each
 * change straight to the game preferences, flushing every time. show loads the stored settings,
 * builds the window through a Layout factory, centers it and then copies the stored values into
 * the widgets with updateSettings. Choosing a resolution or toggling full-screen goes through
 * setResolution, which switches the display mode, reloads assets off Android and re-syncs the
 * widgets. Leaving rereads the settings, disposes the screen and switches to the start screen.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.uidata.DeviceResolution;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.uidata.Settings;

public class SettingsScreen extends BaseScreen {
    
    /**
     * Built by showSettWnd; onResize centers it, so it must be assigned before the first resize
     * runs.
     */
    Layout settWnd;
    float offset = 0, wSize = 0.5f;
    
    CheckBox chk_sound, chk_fullscreen, chk_autodifficulty;
    Slider sld_graphics, sld_difficulty;
    SelectBox selPad, selResolution;
    Layout restartWnd;
    
    String[] densities = new String[]{"75", "100", "150", "200"};
    
    /**
     * Set whenever setResolution switches the display; nothing in this class resets it.
     */
    boolean resolutionChanged = false;
    
    public SettingsScreen(Fantasy game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        // The order matters: the widgets are created in showSettWnd and updateSettings writes into
        // them, so running it earlier would touch null fields.
        game.sett.readSettings();
        showSettWnd();
        onResize();
        updateSettings();
    }

    @Override
    public boolean keyUp(int keycode) {
        if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
            goBack();
        // Every key release is reported as handled, not only the two back keys.
        return true;
    }
    
    void goBack() {
        // Every listener has already flushed its change to the preferences before this read; the
        // screen is then disposed before the switch.
        game.sett.readSettings();
        dispose();
        game.setScreenTo(game.startScreen);
    }
    
    @Override
    public void onResize() {
        super.onResize();
        
        settWnd.center();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    
    /**
     * Switches the display to res, falling back to windowed mode when full-screen is asked for an
     * entry not marked supported. That fallback also clears the stored flag and unchecks the box.
     * Afterwards assets are reloaded and every widget is refreshed from the settings.
     */
    void setResolution(DeviceResolution res, boolean isFullscreen)
    {
        if(isFullscreen && !res.supported)
        {
            isFullscreen = false;
            Settings.fullscreen = false;
            chk_fullscreen.setChecked(false);
        }
        
        {
            
            // Density is refreshed only when the current density differs from the chosen entry's
            // density.
            if(F.getDensity(game) != res.density)
                F.updateDensity(game);
            
            D.w("# changing resolution");

            resolutionChanged = true;
            
            Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
            // Starts from the current display mode, and the last mode whose width and height both
            // match res wins; with no match, full-screen uses the current mode, while windowed
            // mode always takes res.w and res.h directly.
            for (Graphics.DisplayMode m : Gdx.graphics.getDisplayModes()) if (m.width == res.w && m.height == res.h) mode = m;
            if (isFullscreen) Gdx.graphics.setFullscreenMode(mode); else Gdx.graphics.setWindowedMode(res.w, res.h);
            
            checkResolutionChanged(true);
            game.sett.setDefInterface();
                        
            reloadAssets();
            
            updateSettings();
        }
    }
    
    /**
     * Runs only off Android. finishLoading lets pending loads complete first, so no asset is still
     * loading while everything is unloaded.
     */
    private void reloadAssets() {
        if(!F.isAndroid()){
            
            game.assetMng.finishLoading();

            Array<String> paths = game.assetMng.getAssetNames();
            for (String path : paths) {
                if(game.assetMng.isLoaded(path))
                {
                    // Each loaded asset has its dependency list emptied before it is unloaded;
                    // clear afterwards removes whatever the manager still holds, and
                    // onAssignTextures then assigns the textures again.
                    Array<String> dependancies = game.assetMng.getDependencies(path);

                    if(dependancies!=null)
                     dependancies.clear();

                    game.assetMng.unload(path);
                }
            }
            game.assetMng.clear();
            
            game.onAssignTextures();
        }
    }
    
    /**
     * Copies Settings into the widgets. In scene2d these setters can fire the widgets' change
     * listeners, so the same values may be written back to the preferences.
     */
    protected void updateSettings()
    {
        game.sett.readSettings();
        
        // Settings keeps fractions from 0 to 1 while the sliders run 0 to 100 in steps of 1; for
        // example 0.37 shows as 37, and the listener turns 37 back into 37 / 100 = 0.37.
        sld_graphics.setValue(Settings.graphics * 100);
        sld_difficulty.setValue(Settings.difficulty * 100);
        
        // The mapping is inverted: list index 0 (Joystick) stands for controllerType 1 and index 1
        // (Arrows) for 0, matching the selPad listener.
        selPad.setSelectedIndex(Settings.controllerType == 0 ? 1 : 0);
        chk_sound.setChecked(Settings.sound);
        chk_fullscreen.setChecked(Settings.fullscreen);
        chk_autodifficulty.setChecked(Settings.autoDifficulty);
        // A null resolution, or one not found in Fantasy.resolutions, is logged and falls back to
        // the first list entry at index 0.
        int resi = -1;
        if(Settings.resolution != null)
        {
            resi = F.getIndex(Fantasy.resolutions, Settings.resolution, true);
        }
        else
            D.w("ERRROR: resolution=" + Settings.resolution);
        if(resi < 0)
        {
            D.w("ERRROR: resolution=" + Settings.resolution + ", resi=" + resi);
            resi = 0;
        }
        selResolution.setSelectedIndex(resi);
    }
    
    /**
     * Labels line up with Fantasy.resolutions by index, so a selected index maps straight back to
     * its entry. A 1280 by 720 entry reads "1280 x 720 &" followed by its density times 100 and
     * "%", with " window" appended when the entry is not supported for full-screen.
     */
    private String[] getResolutions() {
        String[] arr = new String[Fantasy.resolutions.size()];
        for(int i = 0; i < Fantasy.resolutions.size(); i++)
        {
            DeviceResolution r = Fantasy.resolutions.get(i);
            if(r != null)
                arr[i] = "   " + r.w + " x " + r.h + " & " + (r.density*100) + "%" + (r.supported ? "" : " window");
            else{
                arr[i] = "null??";
            }
        }
        
        return arr;
    }
    
    public void showSettWnd()
    {
        // Every widget field is assigned inside this factory, so none of them exists until Layout
        // has called it.
        settWnd = new Layout(game, new Func<Actor>(){
            @Override
            public Actor call() {
                final Skin skin = F.getTheme(game).getSkin();

                final Window window = new Window("", skin);
                window.defaults().spaceBottom(10);
                
                float padding = F.px(game, 10);
                
                // Only the first row gets top padding; the later rows pad just the left and right
                // sides.
                window.row().left().pad(padding, padding, 0, padding);

                Label lbl = new Label("Better Battery", skin);
                window.add(lbl);
                sld_graphics = new Slider(0f, 100f, 1f, false, skin);
                sld_graphics.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        // The slider value is truncated to a whole number before dividing. High
                        // detail is on only when graphics is above 0 and the game's default for it
                        // is 1.
                        Settings.graphics = (int)sld_graphics.getValue() / 100f;
                        Settings.sett_high_detail_level = Settings.graphics > 0 ? F.getDefaultHighDlSett(game) == 1 : false;
                        game.getPrefs().putFloat("graphics", Settings.graphics);
                        game.getPrefs().putInteger("high_detail_level", Settings.sett_high_detail_level ? 1 : 0);
                        game.getPrefs().flush();

                    }
                });

                Table tbl = window;
                (tbl.add(sld_graphics)).width(F.px(game, 140));
                Label lbl1 = new Label("Better Graphics", skin);
                tbl.add(lbl1).colspan(3);
                
                window.row().left().pad(0, padding, 0, padding);
                
                lbl1 = new Label("Difficulty Easy", skin);
                tbl.add(lbl1);
                sld_difficulty = new Slider(0f, 100f, 1f, false, skin);
                sld_difficulty.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        Settings.difficulty = (int)sld_difficulty.getValue() / 100f;
                        game.getPrefs().putFloat("difficulty", Settings.difficulty);
                        game.getPrefs().flush();

                    }
                });

                (tbl.add(sld_difficulty)).width(F.px(game, 140));
                lbl1 = new Label("Hard", skin);
                tbl.add(lbl1);
                
                chk_autodifficulty = new CheckBox("Auto", skin);
                chk_autodifficulty.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        Settings.autoDifficulty = chk_autodifficulty.isChecked();
                        game.getPrefs().putInteger("auto-difficulty", Settings.autoDifficulty ? 1 : 0);
                        game.getPrefs().flush();

                    }
                });
                tbl.add(chk_autodifficulty);
                
                window.row().left().pad(0, padding, 0, padding);
                
                // Pad choice, sound and full-screen share a nested table that spans the whole row
                // through colspan 99.
                Table tbl2 = new Table();
                

                lbl1 = new Label("Game Pad", skin);
                
                (tbl2.add(lbl1)).pad(0, 0, 0, F.px(game, 8));
                selPad = new SelectBox(skin);
                selPad.setItems(new String[]{" Joystick", " Arrows"});
                selPad.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        // The inverse of the index mapping used in updateSettings.
                        Settings.controllerType = selPad.getSelectedIndex() == 0 ? 1 : 0;
                        D.w("controllertype=" + Settings.controllerType);
                        game.getPrefs().putInteger("controller-type", Settings.controllerType);
                        game.getPrefs().flush();

                    }
                });
                tbl2.add(selPad);
                
                chk_sound = new CheckBox("Sound", skin);
                chk_sound.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        Settings.sound = chk_sound.isChecked();
                        game.getPrefs().putInteger("sound-on", Settings.sound ? 1 : 0);
                        game.getPrefs().flush();

                    }
                });
                tbl2.add(chk_sound).padLeft(F.px(game, 7));

                chk_fullscreen = new CheckBox("Full-screen", skin);
                // Built in the stored state, so that updateSettings' setChecked fires no change.
                chk_fullscreen.setChecked(Settings.fullscreen);
                chk_fullscreen.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        // On Android the box is forced back to checked and nothing is stored or
                        // switched.
                        if(!F.isAndroid()){
                            Settings.fullscreen = chk_fullscreen.isChecked();
                            game.getPrefs().putInteger("full-screen", Settings.fullscreen ? 1 : 0);
                            game.getPrefs().flush();
                            setResolution(Settings.resolution, Settings.fullscreen);
                        }
                        else
                        {
                            chk_fullscreen.setChecked(true);
                        }


                    }
                });
                tbl2.add(chk_fullscreen).padLeft(F.px(game, 7));

                tbl.add(tbl2).colspan(99);
                
                window.row().left().pad(0, padding, 0, padding);
                
                lbl1 = new Label("Screen & Size", skin);
                
                tbl.add(lbl1);
                
                selResolution = new SelectBox(skin);
                selResolution.setItems(getResolutions());
                selResolution.addListener(new ChangeListener() {
                    public void changed(ChangeEvent event, Actor actor) {
                        // The selected index picks from Fantasy.resolutions directly; nothing is
                        // stored or switched when that entry matches the current resolution.
                        DeviceResolution newRes = Fantasy.resolutions.get(selResolution.getSelectedIndex());
                        if(!F.isSame(newRes, Settings.resolution, true))
                        {
                            Settings.resolution = newRes;
                            game.getPrefs().putInteger("resolution-x", Settings.resolution.w);
                            game.getPrefs().putInteger("resolution-y", Settings.resolution.h);
                            game.getPrefs().putFloat("resolution-d", Settings.resolution.density);
                            game.getPrefs().flush();
                            setResolution(Settings.resolution, Settings.fullscreen);
                        }
                    }
                });
                tbl.add(selResolution).colspan(4);
                
                // The button row fills the window width and has no padding.
                window.row().left().fill().pad(0, 0, 0, 0);
                
                tbl2 = new Table();
                final TextButton btn_positions = new TextButton("Interface", skin);
                btn_positions.addListener(new ChangeListener() {
							@Override
							public void changed(ChangeEvent event, Actor actor) {
                                                            // The screen is disposed before control passes to
                                                            // the interface screen.
                                                            dispose();
                                                            game.setScreenTo(game.customArrowsScreen);
							}
					});
                tbl2.add(btn_positions);
                
                final TextButton btn_reset = new TextButton("Reset to Default", skin);
                btn_reset.addListener(new ChangeListener() {
							@Override
							public void changed(ChangeEvent event, Actor actor) {
                                                            // Defaults are applied to Settings first and then
                                                            // pushed into the widgets.
                                                            game.sett.setDefSettings();
                                                            updateSettings();
							}
					});
				tbl2.add(btn_reset);
                
                final TextButton btn_back = new TextButton("Close", skin);
                btn_back.addListener(new ChangeListener() {
							@Override
							public void changed(ChangeEvent event, Actor actor) {
                                                            goBack();
							}
					});
				tbl2.add(btn_back);
                
				tbl.add(tbl2).colspan(99);
                
				window.pack();
				return  window;
            }});
        
        // Shows the layout built above under the name "settings".
        showWnd(settWnd, "settings");
    }
    
}
