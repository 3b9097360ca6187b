/*
 * Tests F's static helpers inside a headless libGDX application, with Fantasy.prefs pointed at a
 * HeadlessPreferences file in a folder kept for the whole class. Density is shared static state: a
 * test sets it by storing "resolution-d" and calling F.updateDensity, and px and getDpiDir then
 * read the applied value, so each test that depends on density sets its own first. Asset checks
 * read files under src/main/assets relative to the working directory, tying class paths, skin
 * folders and atlas regions to files that exist. The original prefs and the device density are
 * restored after the class.
 */
package com.zalvotec.game.fantasy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.data.objectdata.Encyclopedia;
import com.zalvotec.game.fantasy.data.uidata.DeviceResolution;
import com.zalvotec.game.fantasy.model.Npc;
import com.zalvotec.game.fantasy.model.item.Iron_Sword;
import com.zalvotec.game.fantasy.model.npc.Human;
import com.zalvotec.game.fantasy.model.spell.Calm_Creature;
import com.zalvotec.game.fantasy.model.tp.Bp0;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of F that the game's jobs rest on: random picks, clamping, resolutions, density and class paths. */
public class FTest {
	/**
	 * A class rule, so the folder lives as long as the static prefs that use it.
	 */
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	private static final String ASSETS = "src/main/assets/";
	private static HeadlessApplication app;
	private static Preferences oldPrefs;
	private static Fantasy game;

	@BeforeClass public static void startHeadless() {
		// Constructing the headless application sets the Gdx globals that Fantasy and F read.
		app = new HeadlessApplication(new ApplicationAdapter() {});
		// Kept so stopHeadless can hand the shared static back to later test classes.
		oldPrefs = Fantasy.prefs;
		Fantasy.prefs = new HeadlessPreferences(new FileHandle(new File(tmp.getRoot(), "prefs")));
		// Built after the swap, so the game reads the temporary prefs.
		game = new Fantasy(Fantasy.EDITION_FULL);
	}

	@AfterClass public static void stopHeadless() {
		// Drops the stored density and reapplies it, so later classes do not inherit the last
		// test's value.
		useDensity(0);
		Fantasy.prefs = oldPrefs;
		app.exit();
	}

	/** Stores d as pref "resolution-d" (removes it when 0) and applies it as SettingsScreen does. */
	private static void useDensity(float d) {
		// An absent pref, not a stored 0, means the device's own density.
		if (d > 0) Fantasy.prefs.putFloat("resolution-d", d); else Fantasy.prefs.remove("resolution-d");
		F.updateDensity(game);
	}

	private static DeviceResolution res(int w, int h, float d) {
		return new DeviceResolution(w, h, d, false);
	}

	@Test public void rndStaysInItsHalfOpenRangeAndCoversIt() {
		int[] seen = new int[3];
		// 3000 draws over three values gives about 1000 each, so a count of zero points to a value
		// that is never produced.
		for (int i = 0; i < 3000; i++) seen[F.rnd(3)]++; // an index of 3 would throw
		for (int n : seen) assertTrue(Arrays.toString(seen), n > 0);
		assertEquals(0, F.rnd(1));
		// One range straddles zero and one is purely positive. Both must stay half-open and reach
		// within a tenth of each end.
		for (double[] r : new double[][] {{-0.05, 0.05}, {1, 5}}) {
			float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
			for (int i = 0; i < 5000; i++) {
				float v = F.rnd(r[0], r[1]);
				assertTrue(v + " in " + Arrays.toString(r), v >= (float) r[0] && v < (float) r[1]);
				lo = Math.min(lo, v);
				hi = Math.max(hi, v);
			}
			// For {1, 5} the tenth is 0.4, so the lowest draw must fall below 1.4 and the highest
			// above 4.6.
			double tenth = (r[1] - r[0]) / 10;
			assertTrue("spread " + lo + ".." + hi, lo < r[0] + tenth && hi > r[1] - tenth);
		}
		// Equal bounds must return that bound exactly, with delta 0.
		assertEquals(1.2f, F.rnd(1.2, 1.2), 0); // getScale of a thing whose min and max scale agree
	}

	@Test public void weightedPickNeverTakesZeroWeightAndFollowsTheWeights() {
		List<String> items = F.newArray("a", "b", "c", "d", "e");
		int[] seen = new int[5];
		int n = 20000;
		// Weights 0,1,0,3,0 sum to 4, so "d" should take about 15000 of 20000 picks. The 0.03
		// tolerance allows ±600.
		for (int i = 0; i < n; i++) seen[items.indexOf(F.pick(items, Arrays.asList(0, 1, 0, 3, 0)))]++;
		assertEquals("zero weights first, inside and last", 0, seen[0] + seen[2] + seen[4]);
		assertEquals("weight 3 of 4", 0.75, seen[3] / (double) n, 0.03);
	}

	@Test public void extractRndRemovesEachElementOnceInRandomOrder() {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < 20; i++) list.add(i);
		Set<Integer> got = new HashSet<>();
		for (int i = 0; i < 20; i++) {
			assertTrue("repeated", got.add(F.extractRnd(list)));
			assertEquals(19 - i, list.size());
		}
		assertEquals(20, got.size());
		Set<Integer> firsts = new HashSet<>(); // Npc and Human take a random direction this way
		// A new list each time, because extractRnd removes the element it returns.
		for (int i = 0; i < 200; i++) firsts.add(F.extractRnd(F.newArray(0, 90, 180, 270)));
		assertEquals(4, firsts.size());
	}

	@Test public void cropClampsAndPercentagesExtrapolateAndInvert() {
		assertEquals(0.01, F.crop(0.01, 0.001, 1), 0);
		assertEquals(1, F.crop(0.01, 3, 1), 0);
		assertEquals(0.5, F.crop(0.01, 0.5, 1), 0);
		// AreaGenerator: bombs grow from 4 (area 1) to 20 (area 46) and keep growing up to area 50
		assertEquals(4, (int) F.getPercVal(0 / 45f, 4, 20));
		// 45/45 is 1, the upper end, giving exactly 20.
		assertEquals(20, (int) F.getPercVal(45 / 45f, 4, 20));
		// Past 1 the value extrapolates: 4 + 16 × 49/45 ≈ 21.42, which the int cast truncates to
		// 21.
		assertEquals(21, (int) F.getPercVal(49 / 45f, 4, 20));
		// WC: ability regain falls from 15 at difficulty 0 to 5 at difficulty 1
		assertEquals(15, F.getPercVal(0, 15, 5), 1e-9);
		// 15 + 0.25 × (5 − 15) = 12.5. The range may run downward.
		assertEquals(12.5, F.getPercVal(0.25, 15, 5), 1e-9);
		assertEquals(5, F.getPercVal(1, 15, 5), 1e-9);
		// Settings: screen height 320..800 dp as 0..1, unclamped outside it
		assertEquals(0, F.getValPerc(320, 320, 800), 0);
		assertEquals(0.5f, F.getValPerc(560, 320, 800), 1e-6f);
		// (200 − 320) / 480 = −0.25. Values below the range give negative fractions, with no
		// clamping.
		assertEquals(-0.25f, F.getValPerc(200, 320, 800), 1e-6f);
		assertEquals(1.5f, F.getValPerc(1040, 320, 800), 1e-6f);
		// getValPerc inverts getPercVal: 0.3 maps to 15 + 0.3 × (−10) = 12, and (12 − 15) / (5 −
		// 15) gives 0.3 back.
		assertEquals(0.3f, F.getValPerc((float) F.getPercVal(0.3, 15, 5), 15, 5), 1e-6f);
	}

	@Test public void insideKeepsBothEdgesAndModIsNeverNegative() {
		assertTrue(F.inside(0, 0, 20) && F.inside(0, 20, 20) && F.inside(0, 7.5f, 20));
		assertFalse(F.inside(0, -0.01f, 20) || F.inside(0, 20.01f, 20));
		// Java's % would give −30 here. mod shifts negatives into [0, 360).
		assertEquals(330, F.mod(-30, 360), 1e-9);
		assertEquals(5, F.mod(725, 360), 1e-9);
		assertEquals(0, F.mod(-360, 360), 0);
		// In double, −1e-14 + 360 rounds to exactly 360, so a result that merely adds the modulus
		// would leave the range. Only [0, 360) is required.
		double tiny = F.mod(-1e-14, 360);
		assertTrue(String.valueOf(tiny), tiny >= 0 && tiny < 360);
	}

	@Test public void resolutionLookupMatchesSizeAndOptionallyDensity() {
		List<DeviceResolution> list = F.newArray(res(800, 480, 1), res(1280, 800, 1), res(1280, 800, 2));
		// Without the density check the first entry of that size wins, index 1, even though index
		// 2 has density 2.
		assertEquals("first of that size", 1, F.getIndex(list, 1280, 800, 2, false));
		assertEquals(2, F.getIndex(list, 1280, 800, 2, true));
		assertEquals(1, F.getIndex(list, 1280, 800, 1.5f, false));
		// With the density check, 1.5 matches no entry, giving −1.
		assertEquals(-1, F.getIndex(list, 1280, 800, 1.5f, true));
		assertEquals(-1, F.getIndex(list, res(1024, 600, 1), false));
		assertTrue(F.isSame(list.get(1), list.get(2), false));
		assertFalse(F.isSame(list.get(1), list.get(2), true));
		assertFalse(F.isSame(list.get(0), res(800, 481, 1), false));
		// SettingsScreen compares a listed mode with the stored one, whose supported flag may differ
		assertTrue(F.isSame(list.get(1), new DeviceResolution(1280, 800, 1, true), true));
	}

	@Test public void sortOrdersByWidthThenHeightThenDensity() {
		List<DeviceResolution> list = F.newArray(res(1280, 800, 2), res(854, 480, 0.75f), res(1280, 752, 1),
				res(800, 480, 2), res(1024, 768, 1), res(1280, 800, 1), res(800, 480, 0.75f));
		F.sort(list);
		// Each entry prints as "[w x h @ d%]". The 800 × 480 pair is ordered by density (0.75
		// before 2.0), and 1280 × 752 comes before 1280 × 800 by height.
		assertEquals("[[800 x 480 @ 0.75%], [800 x 480 @ 2.0%], [854 x 480 @ 0.75%], [1024 x 768 @ 1.0%], "
				+ "[1280 x 752 @ 1.0%], [1280 x 800 @ 1.0%], [1280 x 800 @ 2.0%]]", list.toString());
	}

	@Test public void dpiDirIsTheNearestSkinFolder() {
		useDensity(0); // no stored density: the device's, 1 off Android
		assertEquals("100", F.getDpiDir(game));
		// Paired by index: each density maps to the nearest folder among 75, 100, 150 and 200, for
		// example 0.9 to 100 (0.1 away, against 0.15 from 75), 1.3 to 150, and 3 to 200, the
		// largest.
		float[] d = {0.5f, 0.75f, 0.9f, 1.2f, 1.3f, 1.5f, 1.8f, 2, 3};
		String[] dir = {"75", "75", "100", "100", "150", "150", "200", "200", "200"};
		for (int i = 0; i < d.length; i++) {
			useDensity(d[i]);
			assertEquals("density " + d[i], dir[i], F.getDpiDir(game));
			// The chosen folder must actually hold a skin in the assets.
			assertTrue(dir[i], new File(ASSETS + "ui/" + dir[i] + "/uiskin.json").isFile());
		}
	}

	@Test public void pxRoundsAtTheAppliedDensityWithoutAGame() {
		useDensity(0.75f);
		// 128 × 0.75 = 96, and 50 × 0.75 = 37.5 rounds up to 38.
		assertEquals(96, F.px(null, 128f)); // WndInventory's field initialiser, game still null
		assertEquals(38, F.px(null, 50f));
		Fantasy.prefs.putFloat("resolution-d", 1.5f);
		assertEquals("pref read only on updateDensity", 38, F.px(null, 50f));
		F.updateDensity(game);
		// 1 × 1.5 = 1.5 rounds to 2, and 10.3 × 1.5 = 15.45 rounds to 15.
		assertEquals(2, F.px(null, 1f));
		assertEquals(15, F.px(null, 10.3f));
		assertEquals(1.5f, F.getDensity(null), 0);
	}

	@Test public void classPathsRoundTripAndNameTheAssets() {
		// The class path is dotted and relative to the model package. The URL form uses slashes,
		// and getPPurl gives the package part alone.
		assertEquals("item.Iron_Sword", F.getCP(Iron_Sword.class));
		assertEquals("tp/Bp0", F.getCPurl(Bp0.class));
		assertEquals("npc", F.getPPurl(Human.class));
		// getModelClass inverts getCP for an item, a tp, an npc, a spell and Npc itself.
		for (Class<?> c : new Class<?>[] {Iron_Sword.class, Bp0.class, Human.class, Calm_Creature.class, Npc.class})
			assertSame(c, F.getModelClass(F.getCP(c)));
		// Preloader loads data/<getCPurl>_low.g3db; the item data read data/<getPPurl>/
		assertTrue(new File(ASSETS + "data/" + F.getCPurl(Iron_Sword.class) + "_low.g3db").isFile());
		// Bp0 is checked with its _high model file.
		assertTrue(new File(ASSETS + "data/" + F.getCPurl(Bp0.class) + "_high.g3db").isFile());
		assertTrue(new File(ASSETS + "data/" + F.getPPurl(Human.class)).isDirectory());
	}

	@Test public void pluralsAreTheEncyclopediaIconNames() throws Exception {
		// A final "y" becomes "ies", other words just take "s".
		assertEquals("abilities", F.getPlural("ability"));
		assertEquals("keys", F.getPlural("key"));
		assertEquals("npcs", F.getPlural("npc"));
		// Atlas region names are the non-blank lines without a colon; property lines all contain
		// one.
		Set<String> regions = Files.readAllLines(Paths.get(ASSETS + "ui/game.atlas")).stream()
				.filter(l -> !l.isEmpty() && !l.contains(":")).collect(Collectors.toSet());
		for (String cls : new Encyclopedia().data.keySet()) {
			// Each encyclopedia category key resolves to a class whose lowercased, pluralised
			// simple name must be a region in the atlas.
			String icon = F.getPlural(F.getClass(cls).getSimpleName().toLowerCase());
			assertTrue(icon, regions.contains(icon));
		}
	}
}
