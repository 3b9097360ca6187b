/*
 * Builds a two-level map of discovery flags. The outer key is a base class name (Npc, Plant, Item,
 * Weapon, Potion, Spell, Ability). The inner map holds one ClassData per class listed in that base
 * class's static subclasses array. LinkedHashMap keeps insertion order, so iteration follows the
 * order used in the constructor and in each array.
 */
package com.zalvotec.game.fantasy.data.objectdata;

import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.model.Item;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.Plant;
import com.zalvotec.game.fantasy.model.Spell;
import com.zalvotec.game.fantasy.model.ability.Ability;
import com.zalvotec.game.fantasy.model.item.Gate;
import com.zalvotec.game.fantasy.model.item.Key;
import com.zalvotec.game.fantasy.model.item.Potion;
import com.zalvotec.game.fantasy.model.item.Weapon;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;

import java.util.LinkedHashMap;

public class Encyclopedia {
    /* structure 
    key String classTypeName  eg. com.zalvotec.game.fantasy.model.Npc.class.getName()
    value : lhash<String, ClassData>  key subclass name
     */
    public LinkedHashMap<String, LinkedHashMap<String, ClassData>> data = new LinkedHashMap<>();

    public Encyclopedia() {
        data.put(Npc.class.getName(), new LinkedHashMap<String, ClassData>());
        data.put(Plant.class.getName(), new LinkedHashMap<String, ClassData>());
        data.put(Item.class.getName(), new LinkedHashMap<String, ClassData>());
        data.put(Weapon.class.getName(), new LinkedHashMap<String, ClassData>());
        data.put(Potion.class.getName(), new LinkedHashMap<String, ClassData>());
        data.put(Spell.class.getName(), new LinkedHashMap<String, ClassData>());
        data.put(Ability.class.getName(), new LinkedHashMap<String, ClassData>());

        // Each outer name must resolve through F.getClass to a class with a static subclasses
        // field holding a Class array. Otherwise the cast throws ClassCastException, or the loop
        // throws NullPointerException on null.
        for (String className : data.keySet()) {
            Class<?> cls = F.getClass(className);
            LinkedHashMap<String, ClassData> map = data.get(className);
            for (Class<?> subcls : (Class<?>[]) F.getStatic(cls, "subclasses")) {
                ClassData cd = new ClassData();
                // Plants, abilities, Calm_Creature, Key and Gate start discovered. For example,
                // any class listed under Plant that is a subclass of Plant gets discovered = true,
                // while a Weapon subclass stays false.
                if (
                        F.isSubclassOf(subcls, Plant.class)
                                || F.isSubclassOf(subcls, Ability.class)
                                || subcls == Calm_Creature.class
                                || subcls == Key.class
                                || subcls == Gate.class
                ) {
                    cd.discovered = true;
                }

                // Keyed by fully qualified name. A class listed twice in one array keeps only its
                // last ClassData; a class listed under two base classes gets a separate entry in
                // each.
                map.put(subcls.getName(), cd);
            }
        }
    }
}
