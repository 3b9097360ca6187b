/*
 * Wraps a Thing_Data as an info entry: its name, a quantity and a cooldown go to InfoItemBase, and
 * the data is kept for later lookup.
 */
package com.zalvotec.game.fantasy.model.npc.info;

import com.zalvotec.game.fantasy.data.modeldata.Thing_Data;

import cymelor.npc.info.InfoItemBase;

public class InfoItem extends InfoItemBase{

	public enum I { Items, Spells, Abilities }
	
	public Thing_Data data;
	
	public InfoItem(Thing_Data data, int quantity, float cooldown){
		super(data.name, quantity, cooldown);
		this.data = data;
	}

}
