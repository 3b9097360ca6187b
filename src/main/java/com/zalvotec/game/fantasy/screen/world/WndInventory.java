/*
 * Builds and drives the player's inventory window. A lazily built window holds three tabs (items,
 * spells, abilities), whose entries fill a two-column grid, and a character panel with two hand
 * toggles that show what is equipped. showWndMenu is the entry point: it shows the window, selects
 * the right-hand slot and a tab, binds the player as human and fills the grid. Clicking an entry
 * goes through onInventoryItemClick to combine, drop or equip, and each path that changes the
 * inventory or equipment refreshes the grid or the hand icons. The hand toggle chosen last,
 * selectedBodyPart, decides which hand equip writes to.
 */
package com.zalvotec.game.fantasy.screen.world;

import static com.zalvotec.game.fantasy.common.F.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.runnables.Action;
import com.zalvotec.game.fantasy.common.runnables.Action1;
import com.zalvotec.game.fantasy.common.runnables.Func;
import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;
import com.zalvotec.game.fantasy.data.uidata.Layout;
import com.zalvotec.game.fantasy.data.worlddata.WR;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.item.Explosive_Potion;
import com.zalvotec.game.fantasy.model.item.Quality_Explosive;
import com.zalvotec.game.fantasy.model.item.Quality_Explosive_Potion;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.npc.info.InfoItem;
import com.zalvotec.game.fantasy.screen.BaseScreen;

import java.util.Map;

public class WndInventory {
    public WndInventory(BaseScreen screen) {
		this.screen = screen;
		this.game = screen.game;
	}
	
	Fantasy game;
	BaseScreen screen;
    /**
     * Width and height of one grid cell; the grid is sized to two cells across and three cells
     * down.
     */
    int cw = px(game, 128f), ch = px(game, 80f);
    /**
     * The tab and hand buttons are created only inside the window builder in getMenuWnd;
     * selectedTab and selectedBodyPart hold whichever tab and hand toggle are currently active.
     */
    Button runningEventTab = null, btnItems, btnSpells, btnAbilities, selectedTab, selectedBodyPart, rightHand, leftHand;
	Table tblListsGrid;
	Human human;
    Layout wnd;
	
	/**
	 * Recentres the window only after it has been built; before that there is nothing to place.
	 */
	public void onResize(){
        if (wnd != null) 
        	centerActor((Window)wnd.getActor()); 
	}

    public void hide() {
    	game.worldScreen.hideWnd(wnd, true);
    }
     
    public void showWndMenu(String tab) {
    	game.worldScreen.showWnd(getMenuWnd(), "inventory");
    	// Any tab name other than spells opens the items tab, so the abilities tab can only be
    	// reached by clicking it.
    	Button rTab = tab.equals("spells") ? btnSpells : btnItems;
    	selectedBodyPart = rightHand;
    	rightHand.setChecked(true);
    	// human must be set before the tab is checked and populated, because populate reads
    	// human.info.
    	human = game.worldScreen.world.player;
		rTab.setChecked(true);
        populate(rTab);
		updateEquippedItems();
    }
    
    private Layout getMenuWnd() {		
		if (wnd == null){
			// This builder creates every button field the class uses, so showWndMenu and the
			// listeners depend on it having run.
			wnd = new Layout(game, new Func<Actor>() { public Actor call() {
                int acw = px(game, 56f), ach = px(game, 48f), mw = px(game, 55f), mh = px(game, 48f);
				Window wnd = new Window("", game.theme.getSkin());
				wnd.setWidth(px(game, 420f));
				wnd.setHeight(px(game, 310f));
				wnd.defaults().top().left();
				wnd.row().pad(px(game, 4f));
                Table tblTabsPanel = newTable(game, false);
                wnd.add(tblTabsPanel).expand().fill(); tblTabsPanel.setHeight(px(game, 256f));
                Table tblTabs = newTable(game, false); tblTabsPanel.add(tblTabs).height(mh); 
                btnItems = newButtonToggle(game, "inventory"); tblTabs.add(btnItems).width(mw).height(mh); 
                btnSpells = newButtonToggle(game, "spells"); tblTabs.add(btnSpells).width(mw).height(mh); 
                btnAbilities = newButtonToggle(game, "abilities"); tblTabs.add(btnAbilities).width(mw).height(mh);
                // Selecting a tab rebuilds the grid for that tab.
                toggleButtons(new Action1<Button>() {public void call(Button btn) { populate(btn); } }, btnItems, btnSpells, btnAbilities);
				tblTabsPanel.row().expand();
                tblListsGrid = newTable(game, false); tblListsGrid.setBackground(getSpriteDrawable(game, "grid"));
                tblListsGrid.setWidth(cw*2); 
                tblListsGrid.setHeight(ch*3);
                tblTabsPanel.add(tblListsGrid).expand();        			
    			Table tbl = newTable(game, false);
    			wnd.add(tbl).width(px(game, 128f)).expandY();
                tbl.add("Character").height(mh);
				tbl.row();
                Table tblChar = newTable(game, false); tblChar.bottom();
                tbl.add(tblChar); tblChar.setBackground(getSpriteDrawable(game, "character"));
                tblChar.add("First\nWeapon").expandX().padLeft(px(game, 4f));
                tblChar.add("Second\nWeapon").expandX();
                tblChar.row(); 
                rightHand = newButtonToggle(game, null); 
                rightHand.setChecked(true); tblChar.add(rightHand).width(acw).height(ach);
                leftHand = newButtonToggle(game, null); tblChar.add(leftHand).width(acw).height(ach);
                // The hand toggles only record which slot the next equip will fill; they do not
                // change the equipment themselves.
                toggleButtons(new Action1<Button>() {public void call(Button btn) { selectedBodyPart = btn; } }, rightHand, leftHand);
                tblChar.row().right().padTop(px(game, 50.0f));
	            TextButton btn = new TextButton("Close", game.theme.getSkin());
	            btn.addListener(new ChangeListener() {
	                public void changed (ChangeEvent event, Actor actor) {
						hide();
						game.worldScreen.resumeGame();
	                }
	            });
                tblChar.add(btn).colspan(99);
				
				// Centres the window on the screen: if scrWpx is 800 and the window is 420 wide, x
				// is (800 - 420) / 2 = 190.
				int x = (int)((WR.scrWpx - wnd.getWidth()) / 2f);
				int y = (int)((WR.scrHpx - wnd.getHeight()) / 2f);
				wnd.setPosition(x, y);
				return wnd;
			} });
		}
        return wnd;
    }
    
    /**
     * Clears the grid and refills it from the human's info map for the chosen tab; a missing map
     * leaves the grid empty.
     */
    void populate(Button selTab) {
		selectedTab = selTab;
		tblListsGrid.clearChildren();
		Map<Thing_Data,InfoItem> items;
		if (selTab == btnItems) items = human.info.get(InfoItem.I.Items);
		else if (selTab == btnSpells) items = human.info.get(InfoItem.I.Spells);
		else items = human.info.get(InfoItem.I.Abilities);
		
		if (items != null) {
			int i = -1;
			for (final Thing_Data dob : items.keySet()) { 
				i++;
				final InfoItem iItem = items.get(dob);
				// Starts a new row before every even index after the first, which gives two
				// columns: entries 0 and 1 share a row, and entry 2 opens the next one.
				if (i % 2 == 0 && i > 0) tblListsGrid.row();
				// Only the items tab shows the stack count, as a second line such as x3 under the
				// name.
				String label = dob.inventoryName; if (selTab == btnItems) label += "\nx" + iItem.c;  
				ImageTextButton btn = new ImageTextButton(label, newItbStyle(game, dob.icon));
				tblListsGrid.add(btn).width(cw).height(ch);
				btn.addListener(new ChangeListener() { public void changed (ChangeEvent event, Actor actor) {
					onInventoryItemClick(iItem);
				} });
			}
		}
	}
	
	/**
	 * Picks one of four outcomes in order. A Quality_Explosive, while the player also holds an
	 * Explosive_Potion, offers combine or drop. Any other Item subclass offers equip or drop. A
	 * Spell is equipped at once. Anything else only shows its description.
	 */
	void onInventoryItemClick(final InfoItem iItem) {
        if (iItem.data == Quality_Explosive.getData() && game.worldScreen.world.player.hasItem(Explosive_Potion.getData())) showDialog(game, "Do you want to drop it, or to combine it\nwith " + Explosive_Potion.getData().infoName + "\nto create " + Quality_Explosive_Potion.getData().infoName + " ?", "Combine", new Action() { public void call() { combine(iItem.data, Explosive_Potion.getData()); } }, "Drop", new Action() { public void call() { drop(iItem); } }, iItem.data.icon);
		else if (isSubclassOf(iItem.data.cls, Item.class)) showDialog(game, "Do you want to drop it, or equip it?", "Equip", new Action() { public void call() { equip(iItem); } }, "Drop", new Action() { public void call() { drop(iItem); } }, iItem.data.icon);
		else if (isSubclassOf(iItem.data.cls, Spell.class)) equip(iItem);
		else showMsg(game, iItem.data.infoDescription, "Close", null, iItem.data.icon); 
	}
	
	/**
	 * Closes the window and resumes play before using the item with the drop flag set.
	 */
	public void drop(InfoItem iItem) {
		hide();
		game.worldScreen.resumeGame();
		game.worldScreen.world.player.use(iItem, true);
	}
	
	/**
	 * True when the two classes match the expected pair in either order, so (potion, explosive)
	 * and (explosive, potion) both pass.
	 */
	boolean isValidCombination(Class<?> clsA1, Class<?> clsA2, Class<?> clsB1, Class<?> clsB2) { return (clsA1 == clsB1 && clsA2 == clsB2) || (clsA1 == clsB2 && clsA2 == clsB1); }

    /**
     * Consumes one of each input and adds one of the result. It then rebuilds the grid and the
     * hand icons so that emptied stacks and unequipped items are shown correctly.
     */
    protected void combine(Thing_Data td1, Thing_Data td2) {
    	Class<?> cls3 = null;
		// A result class is chosen only for the Explosive_Potion and Quality_Explosive pair, in
		// either order.
		if (isValidCombination(td1.cls, td2.cls, Explosive_Potion.class, Quality_Explosive.class)) cls3 = Quality_Explosive_Potion.class;
		game.worldScreen.world.player.removeItemFromInventory(td1, 1);
    	game.worldScreen.world.player.removeItemFromInventory(td2, 1);
    	game.worldScreen.world.player.addItemToInventory(cls3, 1);
    	populate(selectedTab);
		updateEquippedItems();
	}

	void equip(InfoItem iItem) { 
		// Fails hard when the item's icon has no texture region, before any equipment changes.
		if (game.textureRegions.get(iItem.data.icon) == null) throw new Error("texture does not exist: "+iItem.data.icon);
		// An item can be held in only one hand: equipping it into one slot clears the other slot
		// if it held the same item. For example, moving a sword from the right hand to the left
		// leaves the right hand empty.
		if (selectedBodyPart == rightHand) {
			if (human.rh == iItem)
				showMsg(game, "Item already equipped as primary weapon", "Close", null, iItem.data.icon);
			else { 
				human.rh = iItem;
				if (human.lh == human.rh) human.lh = null;
			}
		}
		else {
			if (human.lh == iItem)
				showMsg(game, "Item already equipped as secondary weapon", "Close", null, iItem.data.icon);
			else { 
				human.lh = iItem;
				if (human.rh == human.lh) human.rh = null;
			}
		}
		
		updateEquippedItems();
	}
	
	protected void updateEquippedItems() {
		// An empty hand passes a null icon.
		setButtonIcon(rightHand, game, (human.rh != null) ? human.rh.data.icon : null);
		setButtonIcon(leftHand, game, (human.lh != null) ? human.lh.data.icon : null);
	}
}
