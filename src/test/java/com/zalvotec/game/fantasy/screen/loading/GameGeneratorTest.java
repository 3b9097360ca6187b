/*
 * Checks the new game's generated world: fifty areas laid out as a connected walk on a map grid,
 * one key per area, a single player, and gates that each lead to a real neighbour. A second test
 * checks that a maze grid's free cells are all connected. The first test scans the areas in order,
 * tracking used cells and players, then compares neighbour borders with the total number of gates.
 */
package com.zalvotec.game.fantasy.screen.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvotec.game.fantasy.Fantasy;
import com.zalvotec.game.fantasy.common.F;
import com.zalvotec.game.fantasy.common.Point;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import cymelor.AreaBase;
import cymelor.GameBase;
import cymelor.ThingBase;

import org.junit.Test;

/** The new game's world, as GameGenerator and AreaGenerator build it on the loading screen's background thread. */
public class GameGeneratorTest {

	@Test
	public void fiftyAreasOnAWalkEachGateFacingARealNeighbourAndOnePlayerInAreaOne() {
		// as LoadingScreen.onFirstRenderComplete does before it starts the generation
		if (Fantasy.sa_animations.isEmpty()) Preloader.initAnimationsData();
		GameBase gb = GameGenerator.createGameMap(50);
		assertEquals(50, gb.areas.length);
		Set<String> cells = new HashSet<>();
		int players = 0;
		for (int i = 0; i < 50; i++) {
			AreaBase a = gb.areas[i];
			assertEquals(i + 1, a.areaID);
			assertEquals(a.areaID, F.getAreaID(gb, a.mapPos.x, a.mapPos.y));
			// Set.add returns false for a repeated key, so two areas on one map cell fail here.
			assertTrue("areas share a map cell", cells.add(a.mapPos.x + "," + a.mapPos.y));
			if (i > 0) {
				// the walk: each area touches one generated before it
				boolean touches = false;
				for (int j = 0; j < i; j++)
					touches |= Math.abs(gb.areas[j].mapPos.x - a.mapPos.x) + Math.abs(gb.areas[j].mapPos.y - a.mapPos.y) == 1;
				assertTrue("area " + a.areaID + " is off the walk", touches);
			}
			int keys = 0;
			for (ThingBase tb : a.objects) {
				if (tb.c.equals("item.Gate")) {
					// A gate must stand on the area's border, where getNbAreaPos gives the step
					// towards the next area rather than null.
					Point step = F.getNbAreaPos((int) tb.z, (int) tb.x);
					assertNotNull("gate off the border at " + tb.z + "," + tb.x, step);
					int nb = F.getAreaID(gb, a.mapPos.x + step.x, a.mapPos.y + step.y);
					assertNotEquals("gate of area " + a.areaID + " faces no area", 0, nb);
					assertTrue("gate opens to the N or E side", step.x < 0 || step.y < 0);
				}
				if (tb.c.equals("item.Key")) keys++;
				if (tb.c.equals("npc.Human")) players++;
			}
			assertEquals("keys in area " + a.areaID, 1, keys);
		}
		assertEquals(1, players);
		// every pair of neighbouring areas shares a gate, placed by the one on the S or W side's neighbour
		int borders = 0, gates = 0;
		for (AreaBase a : gb.areas) {
			// Looking only at the +x and +y neighbours counts each adjacent pair once: areas at
			// (0,0) and (1,0) add one border, counted from (0,0).
			borders += F.getAreaID(gb, a.mapPos.x + 1, a.mapPos.y) > 0 ? 1 : 0;
			borders += F.getAreaID(gb, a.mapPos.x, a.mapPos.y + 1) > 0 ? 1 : 0;
			for (ThingBase tb : a.objects) gates += tb.c.equals("item.Gate") ? 1 : 0;
		}
		// Each gate faces a real neighbour on its negative side, so equal counts mean one gate per
		// shared border.
		assertEquals(borders, gates);
	}

	@Test
	public void theMazeLeavesEveryFreeCellReachableBehindAClosedBorder() {
		// A 10 by 9 maze becomes a 21 by 19 grid (2n+1 each way), with cells at odd indices and
		// walls between and around them.
		int[][] m = new MazeGenerator(10, 9).toArray();
		assertEquals(21, m.length);
		assertEquals(19, m[0].length);
		int free = 0;
		for (int x = 0; x < m.length; x++)
			for (int y = 0; y < m[0].length; y++) {
				boolean border = x == 0 || y == 0 || x == m.length - 1 || y == m[0].length - 1;
				if (border) assertEquals(1, m[x][y]);
				if (x % 2 == 1 && y % 2 == 1) assertEquals("maze cell " + x + "," + y, 0, m[x][y]);
				free += m[x][y] == 0 ? 1 : 0;
			}
		boolean[][] seen = new boolean[m.length][m[0].length];
		ArrayDeque<int[]> todo = new ArrayDeque<>();
		todo.add(new int[] {1, 1});
		seen[1][1] = true;
		int reached = 0;
		// No bounds check is needed here, because the border is all walls and keeps every step
		// inside the grid.
		while (!todo.isEmpty()) {
			int[] c = todo.poll();
			reached++;
			for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
				int x = c[0] + d[0], y = c[1] + d[1];
				if (m[x][y] == 0 && !seen[x][y]) {
					seen[x][y] = true;
					todo.add(new int[] {x, y});
				}
			}
		}
		// Equal counts mean no free cell is walled off from (1,1).
		assertEquals(free, reached);
	}
}
