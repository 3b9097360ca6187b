/*
 * Extends a placed thing with NPC data: experience, level, name, a player flag and an info map of
 * spell, item and ability lists.
 */
package cymelor;

import com.badlogic.gdx.utils.Array;
import com.zalvotec.game.fantasy.model.Thing;

import cymelor.npc.info.InfoItemBase;

import java.util.HashMap;

public class NpcBase extends ThingBase {
	public int xp;
	public HashMap<String, Array<InfoItemBase>> info = new HashMap<>();
	public String rh=null;
	public String lh=null;
	
	public String name = null;
	public boolean player = false;
	public int lvl = 1;

	/**
	 * Leaves info empty; call initInfo before looking up its lists.
	 */
	public NpcBase(){
	}
	public NpcBase(Class<?> cls, float x, float y, Thing.State state) {
		super(cls, x, y, state);
		initInfo();
	}
	
	public NpcBase(boolean callInit) {
		if (callInit) {
			initInfo();
		}
	}
	
	/**
	 * Puts a fresh empty list under each IB key, replacing any list already stored there.
	 */
	public void initInfo() {
		info.put(InfoItemBase.IB.Spells, new Array<InfoItemBase>());
		info.put(InfoItemBase.IB.Items, new Array<InfoItemBase>());
		info.put(InfoItemBase.IB.Abilities, new Array<InfoItemBase>());
	}

}
