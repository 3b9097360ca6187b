/*
 * Records one named info entry with a count and a cooldown, t defaulting to 0.
 */
package cymelor.npc.info;

public class InfoItemBase {
	public int c;
	public String n;
	public float t=0;

	public InfoItemBase(){}
	public InfoItemBase(String itemName, int count, float cooldown){
		this.n = itemName;
		this.c = count;
		this.t = cooldown;
	}

	/**
	 * Its strings key NpcBase's info map.
	 */
	public static class IB {
		public static String Items = "Items";
		public static String Spells = "Spells";
		public static String Abilities = "Abilities";
	}
}
