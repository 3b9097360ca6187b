/*
 * Shows a window that browses the categories listed in the saved game's encyclopedia data, with
 * one toggle tab per category, and renders the chosen entry in a small 3D world beside its
 * description. showInScreen builds the window the first time it runs, creates the world inside the
 * world table, then selects the starting category and item. selectCateg fills the list from the
 * category's static subclasses array and calls selectItem, which removes the previous thing,
 * checks the discovered flag and spawns a new instance. The camera position depends on shared
 * state: angle changes with drags, zoom changes with scrolling, and the autozoom toggle; all three
 * feed updateRotation. Closing goes through goBack, which stops the world's music and runs the
 * close callback.
 */
package com.zalvotec.game.fantasy.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.D;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.objectdata.ClassData;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.data.worlddata.World;
import com.zalvotec.game.fantasy.model.Decal;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.model.item.Weapon;

import java.util.LinkedHashMap;

public class EncyclopediaScreen extends BaseScreen {

	Button btnNpcs;
	Button btnSpells;
	Button btnPlants;
	Button btnItems;
	Button leftHand, rightHand;

	public Layout layWnd;
	Table tblNavigation, tblWorld, tblRightSide;
	int cw = F.px(game,130f), ch = F.px(game,145f);
	Label lblTitle, lblInfo;
	List<String> lstItems;
	/**
	 * Classes of the current category, in the same order as the labels in lstItems, so a list
	 * index maps straight to a class.
	 */
	Class<?>[] subclasses = null;
	/**
	 * wndH is the full height with the navigation lists shown; wndHmin is used when showLists
	 * hides them.
	 */
	float wndW = F.px(game,420f), wndH = F.px(game,310f),
			wndHmin = F.px(game,215f);
	Action onCloseListener = null;
	World world;
	Thing thing;
	/**
	 * When true, selectItem treats every entry as discovered.
	 */
	boolean debug_show_all = false;
	public boolean visible = false;
	boolean autoZoom = true;
	String notDiscovered = "Not discovered yet!";
	boolean listsVisible = true;
	/**
	 * Size of the world table, captured once the layout exists and used to centre the undiscovered
	 * message.
	 */
	int w = 0, h = 0;
	/**
	 * Point the camera looks at; updateRotation sets its y to half the camera distance.
	 */
	Vector3 dstPos = new Vector3(0, 1, 0);
	Class<?> selectedType = null;
	boolean selectedDiscovered = false;
	/**
	 * angle is in degrees and changes with horizontal drags; zoom multiplies the camera distance
	 * and is held between 0.01 and 1 by scrolled.
	 */
	float angle = 0, zoom = 1;
	
	public EncyclopediaScreen(Fantasy game) {
		super(game);
	}

	@Override
	public void onRender(final float delta) {
	}

	@Override
	public void show() {
		super.show();
		// As a standalone screen it shows all lists and starts on the Npc category with its first
		// entry; on close it disposes itself and returns to the start screen.
		showInScreen(this, true, Npc.class, null, new Action() {
			@Override
			public void call() {
				dispose();
				game.setScreenTo(game.startScreen);
			}
		});
	}

	public void showInScreen(final BaseScreen baseScreen, boolean showAll, Class<?> categClass,
			Class<?> itemClass, Action onCloseListener) {
		
		visible = true;
		this.onCloseListener = onCloseListener;

		// The tabs are built from gameBase's encyclopedia data, so it must be loaded before the
		// window is created.
		if (game.gameBase == null) game.gameBase = F.loadGame(Fantasy.prefs);

		// The window, world and listeners are built only while layWnd is null; later calls reuse
		// them and only reselect the category.
		if (layWnd == null) {

			layWnd = new Layout(game, new Func<Actor>() {
				
				@Override
				public Actor call() {
					
					Skin skin = F.getTheme(game).getSkin();
					int mw = F.px(game, 55), mh = F.px(game,48);
					
					//main window
					Window wnd = F.newWindow(game, true);
					wnd.setWidth(wndW); wnd.setHeight(wndH);
					// Rows start at the top, so a window cut to wndHmin keeps its title and drops the hidden lists.
					wnd.top();
					F.addPad(wnd, 0, F.px(game,4), 0, F.px(game,4));
					wnd.row();
					
					//title table (+ buttons)
					Table tbl = F.newTable(game, true);
					wnd.add(tbl).expandX().fill().colspan(2);

					//title
					lblTitle = F.newLabelLarge(game, "");
					lblTitle.setAlignment(Align.left);
					tbl.add(lblTitle).expand().fill().center();
					
					//autozoom button
					final Button btnAutozoom = F.newButtonToggle(game, "zoom");
					btnAutozoom.setChecked(autoZoom);
					btnAutozoom.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							// The handler flips the field itself and then forces the button to
							// match it.
							autoZoom = !autoZoom;
							btnAutozoom.setChecked(autoZoom);
							// Only items switch between spinning and standing still; other things
							// keep their state.
							if (thing != null && thing instanceof Item)
								thing.setState(autoZoom ? Thing.State.ROTATING : Thing.State.IDLE);
							updateRotation();
						}
					});
					tbl.add(btnAutozoom).width(mw).height(mh);
					
					//printscreen button
					ImageTextButton btnPrintscreen = F.newImageTextButton(game, "", "print");
					btnPrintscreen.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							// Only raises a flag on the layout.
							layWnd.sheduledPrintscreen = true;
						}
					});
					tbl.add(btnPrintscreen).width(mw).height(mh);
					
					//close button
					ImageTextButton btn = F.newImageTextButton(game, "", "quit");
					btn.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							baseScreen.hideWnd(layWnd, true);
							goBack();
						}
					});
					tbl.add(btn).width(mw).height(mh);

					//second row
					wnd.row();

					//right side (info)
					tblRightSide = F.newTable(game, false);
					wnd.add(tblRightSide).expand().fill().padRight(F.px(game,10));
					tbl = F.newTable(game, true);
					tblRightSide.add(tbl).expand().fill();

					//infolabel
					lblInfo = F.newLabelLarge(game, "");
					lblInfo.setWrap(true);
					lblInfo.setAlignment(Align.left | Align.top);
					tbl.add(lblInfo).expand().fill().top();
					
					//left side (world+buttons)
					Table tblLeftSide = F.newTable(game, true);
					wnd.add(tblLeftSide);

					//world table
					tblWorld = F.newTable(game, true);
					tblWorld.setWidth(cw); tblWorld.setHeight(ch);
					tblLeftSide.add(tblWorld).width(cw).height(ch);
					
					//third row
					wnd.row();
					
					//navigation
					tblNavigation = F.newTable(game, true);
					wnd.add(tblNavigation).fillX().colspan(2);
					
					//navigation buttons
					Table tblTabs = F.newTable(game, tblNavigation, false);
					// One toggle tab per key of the data map, in the map's insertion order. Each
					// button's name holds the fully qualified class name, so the toggle handler
					// can turn it back into a class with F.getClass.
					LinkedHashMap<String,LinkedHashMap<String,ClassData>> data = game.gameBase.encyclopedia.data;
					Button[] btns = new Button[data.size()];
					Button btn1;
					int i = -1;
					for (String clsName : data.keySet()) {
						i++;
						Class<?> cls = F.getClass(clsName);
						String nm = F.getPlural( cls.getSimpleName().toLowerCase() );
						btn1 = F.newButtonToggle(game, nm);
						btn1.setName( cls.getName() );
						// A new row starts before buttons 0, 4, 8 and so on, giving four tabs per
						// row; for example, six categories give rows of 4 and 2.
						if (i % 4 == 0) tblTabs.row();
						tblTabs.add(btn1).width(mw).height(mh);
						btns[i] = btn1;
					}
					// Requires at least one category in the data, because the first tab is checked
					// by index.
					btns[0].setChecked(true);
					F.toggleButtons(new Action1<Button>() {
						@Override
						public void call(Button btn) {
							String className = btn.getName();
							Class<?> selCls = F.getClass(className);
							selectCateg(selCls, null);
						}
					}, btns);
					
					//list & scrollpane
					Table tblList = F.newTable(game, true);
					tblNavigation.add(tblList).height( F.px(game,100) ).fillX().expandX();
					
					lstItems = new List<String>(skin);
					lstItems.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							// The selected index is used directly on subclasses, which selectCateg
							// keeps aligned with the labels passed to setItems.
							selectItem(subclasses[ lstItems.getSelectedIndex() ]);
						}
					});
					
					ScrollPane scrollPane = new ScrollPane(lstItems, skin);
					tblList.add(scrollPane).expand().fill();

					//position
					int x = (int)((WR.scrWpx - wnd.getWidth()) / 2f);
					int y = (int)((WR.scrHpx - wnd.getHeight()) / 2f);
					wnd.setPosition(x, y);
					
					return wnd;
				}
			});
			
			//create world
			w = (int) tblWorld.getWidth();
			h = (int) tblWorld.getHeight();
			// The callback draws the undiscovered message centred on the world table; the y value
			// adds one line height because BitmapFont.draw places text below the given y.
			world = layWnd.initWorldInTable(game, tblWorld, new Action() {
				@Override
				public void call() {
					//undiscovered info
					if (!selectedDiscovered) {
						BitmapFont bf = game.theme.fontLarge;
						SpriteBatch sb = world.wr.spriteBatch;
						sb.begin();
						
						bf.draw(sb, notDiscovered,
								(w - new GlyphLayout(bf, notDiscovered).width) / 2f,
								bf.getLineHeight() + (h - bf.getLineHeight()) / 2f);
						
						sb.end();
					}
				}
			});
			
			// Places the camera once the world exists; before that updateRotation does nothing.
			updateRotation();
		}
		
		//show
		baseScreen.showWnd(layWnd, "encyclopedia");
		
		//initial category & item
		selectCateg(categClass, itemClass);
		
		// Runs after the selection so the window height and centring match whether the lists are
		// shown.
		showLists(showAll);
	}

	private void showLists(boolean b) {
		listsVisible = b;
		tblNavigation.setVisible(b);
		// Because rows are anchored to the top, the shorter height cuts off the navigation row;
		// onResize then centres the window again.
		layWnd.getActor().setHeight( b ? wndH : wndHmin );
		onResize();
	}

	private void updateRotation() {
		
		if (world != null && world.wr.cam3D != null) {

			// Without a thing, the distance is 2.1 times zoom; for example, zoom 0.5 gives 1.05
			// and a look-at height of 0.525.
			float distance = 2.1f * zoom;  //calculate distance
	        dstPos.y = distance/2.0f;
			float ycam = 1.25f;
			
			if (thing != null) {
				// With autozoom off, the camera goes to the cinematic position for the current
				// angle and the method returns early, skipping the orbit below.
				if (!autoZoom) {
					//place camera at the cinematic position for the current angle
					Vector2 pos = F.distToPos(distance, angle);
					F.setCamToCinematicPos(world.wr.cam3D,
							F.getCinematicPos(thing, new Vector3(pos.y, 0, pos.x).nor(), distance, false));
					world.wr.cam3D.update();
					return;
				} else {
					//autozoom:
					distance = thing.base.b * zoom;  //calculate distance
					dstPos.y = distance/2.0f;
					ycam = (float) (0.25f * distance/2.1d + dstPos.y);
				}
			}
				
            //rotate around y
			float t = (float) Math.toRadians(angle);
            float z = (float) (distance  *  Math.cos(t));
            float x = (float) (distance  *  Math.sin(t));
            
            //set camera
            world.wr.cam3D.position.set(x, ycam, z);
            world.wr.cam3D.lookAt(dstPos);
            world.wr.cam3D.up.set(0, 1, 0);
            world.wr.cam3D.update();
		}
		
	}

	private void selectItem(Class<?> cls) {
		
		// The preview world holds one thing at a time, so the previous thing and all world objects
		// are removed before loading.
		if (thing != null) {
			//dispose previous
			thing.dispose(true);
			thing = null;
			world.disposeAllObjects();
		}
		
		//load
		Thing_Data td = F.getData(cls);
		ClassData cd = F.getClassData(game, this.selectedType, cls);
		// Every entry must have a ClassData for the current category; a missing one stops with an
		// Error.
		if (cd == null) throw new Error("encyclopedia entry not found for categ: "+this.selectedType+", item: "+cls);
		
		selectedDiscovered = cd.discovered;
		if (debug_show_all) selectedDiscovered = true;
		
		//create instance
		if (selectedDiscovered) {
			// An undiscovered entry spawns nothing, so the world stays empty and the render
			// callback shows the message.
			thing = F.newThing(world, cls, 0, 0, true);
			if (thing instanceof Npc) thing.setState(Thing.State.IDLE);
			if (thing instanceof Item) thing.setState(Thing.State.ROTATING);
			// Decals and weapons are raised above the origin.
			if (thing instanceof Decal) thing.setPos(0, 0.5f, 0);
			if (thing instanceof Weapon) thing.setPos(0, 0.25f, 0);
			
			//set current
			world.camTarget = thing;
			thing.initModel(true);
	
			//set description 
			lblInfo.setText(td.infoDescription);
		} else {
			lblInfo.setText("You have not encountered this in your travels.");
		}
		
		//title
		lblTitle.setText( (td.infoName.length() > 15 ? "" : "Encyclopedia: ") + "The "+td.infoName  );

		//update view
		updateRotation();
	}

	void selectCateg(Class<?> categClass, Class<?> itemClass) {
		
		//get all subclasses of the categ
		selectedType = categClass;
		// The category class must have a static field named subclasses holding a Class array; its
		// order sets the list order.
		subclasses = (Class[]) F.getStatic(categClass, "subclasses");
		
		//names of the subclasses
		String[] labels = new String[subclasses.length];
		for (int i = 0; i < subclasses.length; i++) {
			Class<?> cls = subclasses[i];
			Thing_Data td = F.getData(cls);
			labels[i] = " "+ td.infoName;
		}
		
		lstItems.setItems(labels);
		// With no item given, the first subclass is used. An item that is not in the array leaves
		// the list selection unchanged but is still loaded.
		if (itemClass == null) {
			itemClass = subclasses[0];
			lstItems.setSelectedIndex(0);
		} else {
			int index = F.getIndex(subclasses, itemClass);
			if (index > -1)
				lstItems.setSelectedIndex(index);
		}
		
		selectItem(itemClass);
	}

	@Override
	public boolean keyUp(int keycode) {

		// Back or Escape closes the encyclopedia and C switches the world camera; returning true
		// reports every key as handled.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			goBack();

		} else if (keycode == Keys.C) {
			world.wr.change_cam();
		}

		return true;
	}

	void goBack() {
		visible = false;
		if (world != null) F.stop( world.wr.music );
		// onCloseListener must already be set, which showInScreen does first.
		onCloseListener.call();
	}

	@Override
	public void onResize() {
		super.onResize();
		
		//position
		int x = (int)((WR.scrWpx - layWnd.getActor().getWidth()) / 2f);
		int y = (int)((WR.scrHpx - layWnd.getActor().getHeight()) / 2f);
		layWnd.getActor().setPosition(x, y);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (thing != null) {
			thing.dispose();
			thing = null;
		}
		if (world != null) {
			world.dispose();
			world = null;
		}
		// Only the reference is dropped; the next showInScreen then sees layWnd as null and builds
		// the window and world again.
		if (layWnd != null) {
			layWnd = null;
		}
	}

	/**
	 * Last touch position; only downX is read, for drag rotation.
	 */
	int downX, downY;
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		downX = x;  downY = y;
		return super.touchDown(x, y, pointer, button);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		
		// Each pixel dragged left adds one degree; a drag from x=300 to x=280 adds 20.
		angle += (downX - x);
		updateRotation();
		
		// Moving the anchor on each event makes the rotation follow each small movement rather
		// than the total since touchDown.
		downX = x;  downY = y;
		return super.touchDragged(x, y, pointer);
	}
	

	//zoom
	@Override
	public boolean scrolled(int amount) {
		D.w("amount=" + amount);
		float minzoom = 0.01f;
		// Each scroll unit multiplies zoom by 1.1 to the power of amount, with 0.01 and 1.0 given
		// to F.crop as bounds; for example, zoom 1 with amount -2 gives about 0.826.
		zoom = (float) F.crop(minzoom, zoom * Math.pow(1.1d, amount), 1.0d);
		updateRotation();
		return super.scrolled(amount);
	}
}
