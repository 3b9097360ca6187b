/*
 * Saves a generated game through F.saveGame into a Lwjgl3Preferences file in a temporary folder,
 * loads it back with F.loadGame and compares the two object graphs by reflection. Each prefs()
 * call builds a new Preferences object over the same file, so the round trip passes only if the
 * save reached the file. The failure test turns the file's path into a directory so writing fails,
 * then stores a cut-off JSON string to check that loading yields null instead of throwing.
 */
package com.zalvotec.game.fantasy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.model.Thing;
import com.zalvotec.game.fantasy.screen.loading.GameGenerator;
import com.zalvotec.game.fantasy.screen.loading.Preloader;

import cymelor.GameBase;
import cymelor.NpcBase;
import cymelor.ThingBase;
import cymelor.npc.info.InfoItemBase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** F.saveGame and F.loadGame: the whole GameBase round-trips through the preferences file; a failed save says so. */
public class FSaveTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Preferences prefs() {
		return new Lwjgl3Preferences(new FileHandle(new File(dir.getRoot(), "prefs")));
	}

	@Test
	public void aGeneratedGameWithPlayedStateRoundTripsFieldByField() {
		// Fantasy.sa_animations is static and shared across tests, so the animation data is loaded
		// only when no earlier test has done so. The map generator reads it.
		if (Fantasy.sa_animations.isEmpty()) Preloader.initAnimationsData();
		GameBase gb = GameGenerator.createGameMap(Fantasy.totLevels);
		// what play changes: the area reached, flags, discoveries, the player's level, inventory and state
		gb.curLevel = 7;
		gb.areas[0].completed = true;
		gb.areas[6].visited = true;
		// Takes the first entry of the first encyclopedia category, so one discovery flag differs
		// from the generated default.
		gb.encyclopedia.data.values().iterator().next().values().iterator().next().discovered = true;
		for (ThingBase tb : gb.areas[0].objects) {
			if (tb instanceof NpcBase && ((NpcBase) tb).player) {
				NpcBase p = (NpcBase) tb;
				p.xp = 123;
				p.lvl = 3;
				p.s = Thing.State.WALK;
				p.y = 0.5f;
				p.info.get(InfoItemBase.IB.Abilities).add(new InfoItemBase("ability.Athletic", 1, 4.5f));
				p.info.get(InfoItemBase.IB.Items).add(new InfoItemBase("item.Explosive_Potion", 3, 0));
			}
		}
		// Changes a flag on the first object of a second area, so state outside the player's area
		// is saved too.
		gb.areas[1].objects.get(0).a = false;
		assertTrue(F.saveGame(prefs(), gb));
		assertSameFields("game", gb, F.loadGame(prefs()));
	}

	@Test
	public void aSaveThatCannotBeWrittenAnswersFalseAndAnUnreadableOneLoadsAsNull() {
		Preferences p = prefs();
		// A directory where the preferences file should go makes the write fail, and saveGame must
		// report false rather than throw.
		assertTrue(new File(dir.getRoot(), "prefs").mkdir());
		assertFalse(F.saveGame(p, new GameBase()));
		// Puts the cut-off JSON into p's in-memory map, which loadGame reads, without writing it
		// to the file.
		p.putString(Fantasy.prefsSaveFile, "{areas:[{objects:");
		assertNull(F.loadGame(p));
	}

	/** Every public instance field of a and b is equal, down through arrays, lists, maps and nested objects. */
	private static void assertSameFields(String path, Object a, Object b) {
		if (a == null || b == null) {
			assertEquals(path, a, b);
			return;
		}
		assertEquals(path, a.getClass(), b.getClass());
		// Leaf values are compared with equals. Since both classes already match, an Integer never
		// equals a Long by accident.
		if (a instanceof Number || a instanceof String || a instanceof Boolean || a instanceof Enum) {
			assertEquals(path, a, b);
		} else if (a.getClass().isArray()) {
			assertEquals(path, java.lang.reflect.Array.getLength(a), java.lang.reflect.Array.getLength(b));
			for (int i = 0; i < java.lang.reflect.Array.getLength(a); i++)
				assertSameFields(path + "[" + i + "]", java.lang.reflect.Array.get(a, i), java.lang.reflect.Array.get(b, i));
		} else if (a instanceof Iterable) {
			Iterator<?> ib = ((Iterable<?>) b).iterator();
			int i = 0;
			for (Object ea : (Iterable<?>) a) {
				assertTrue(path + " shorter", ib.hasNext());
				assertSameFields(path + "[" + i++ + "]", ea, ib.next());
			}
			assertFalse(path + " longer", ib.hasNext());
		} else if (a instanceof Map) {
			// Comparing key sets first catches keys that exist only in b, which the loop over a's
			// keys alone would miss.
			assertEquals(path, ((Map<?, ?>) a).keySet(), ((Map<?, ?>) b).keySet());
			for (Object k : ((Map<?, ?>) a).keySet())
				assertSameFields(path + "." + k, ((Map<?, ?>) a).get(k), ((Map<?, ?>) b).get(k));
		} else {
			List<Field> fields = new ArrayList<>();
			// Walks superclasses up to Object so inherited public fields count too. Static fields
			// are skipped because they are not per-game state.
			for (Class<?> c = a.getClass(); c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) fields.add(f);
			// Stops a class with no public fields from passing without comparing anything.
			assertFalse(path + " has no public fields", fields.isEmpty());
			for (Field f : fields) {
				try {
					assertSameFields(path + "." + f.getName(), f.get(a), f.get(b));
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
