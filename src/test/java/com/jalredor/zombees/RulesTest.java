/*
 * Checks GameBoard's rules on a board alone, with no activity or view. It covers prices per tower
 * and tier, shot range and hit reach, tap reach on zombees and buttons, each level's open tiles,
 * and ImageUtils' angle stages. board() builds a board with 2560 and 1440, taps once to leave the
 * intro and empties it of zombees. touch() then drives it through setInput and updateFrame the way
 * play frames would.
 */
package com.jalredor.zombees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class RulesTest extends Phone {
    /**
     * Tiles of state 2 that patternTiles leaves out when collecting a level's pattern.
     */
    private static final List<Integer> PATH = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 15, 16, 22, 23, 30, 31, 37, 38,
            45, 46, 52, 53, 60, 61, 67, 68, 75, 76, 82, 83, 90, 91, 97, 98, 105, 106, 112);

    /** A board past its intro, on the given level, with no zombees coming. */
    private GameBoard board(int level) {
        GameBoard board = new GameBoard(2560, 1440, level, false, 0);
        // One tap at 0,0 takes the board past its intro.
        touch(board, 0, 0);
        board.killCount = 0;
        for (GameBoard.Zombie zombie : board.zombies) {
            zombie.alive = false;
        }
        for (GameBoard.Tile tile : board.cells) {
            tile.highlighted = false;
        }
        return board;
    }

    /** A tap, then frames until taps are taken again. */
    private void touch(GameBoard board, int x, int y) {
        // The first input holds the finger down for one frame and the second lifts it. The eight
        // frames that follow match the pause before taps are accepted again.
        board.setInput(x, y, true, true, false);
        board.updateFrame(false);
        board.setInput(x, y, false, false, true);
        for (int i = 0; i < 8; i++) {
            board.updateFrame(false);
        }
    }

    private void touchTile(GameBoard board, int index) {
        touch(board, board.cells[index].centerX, board.cells[index].centerY);
    }

    private void touchButton(GameBoard board, int index) {
        touch(board, board.hotspots[index].centerX, board.hotspots[index].centerY);
    }

    private TreeSet<Integer> patternTiles(GameBoard board) {
        TreeSet<Integer> tiles = new TreeSet<>();
        // Indices 1 to 120; index 0 is never checked.
        for (int i = 1; i < 121; i++) {
            if (board.cells[i].state == 2 && !PATH.contains(i)) {
                tiles.add(i);
            }
        }
        return tiles;
    }

    @Test
    public void eachTowerChargesItsOwnPricesForEveryTierOfEachUpgrade() {
        // Trace for mode 1: the tower costs 125, and button 10's tiers 1 to 5 cost 125<<1 to
        // 125<<5, that is 250, 500, 1000, 2000 and 4000. Six presses give five charges and the
        // sixth is refused, which sets rejectQueued. For mode 3, button 13 starts at tier 2, so
        // its first price is 425<<2 = 1700 and only four are charged.
        int[] base = {125, 285, 425, 675, 800};
        int[][] firstTier = {{1, 1, 1}, {1, 1, 2}, {1, 2, 1}, {2, 2, 1}, {1, 1, 2}};
        int[] buttons = {10, 13, 16};
        for (int mode = 1; mode <= 5; mode++) {
            GameBoard board = board(1);
            board.coins = 1000000;
            touchTile(board, 49);
            // Buttons 3 to 7 buy modes 1 to 5.
            touchButton(board, 2 + mode);
            assertEquals(1000000 - base[mode - 1], board.coins);
            for (int b = 0; b < 3; b++) {
                List<Integer> charged = new ArrayList<>();
                List<Integer> expected = new ArrayList<>();
                for (int tier = firstTier[mode - 1][b]; tier <= 5; tier++) {
                    expected.add(base[mode - 1] << tier);
                }
                for (int i = 0; i < 6; i++) {
                    int before = board.coins;
                    touchButton(board, buttons[b]);
                    if (board.coins != before) {
                        charged.add(before - board.coins);
                    }
                }
                assertEquals("mode " + mode + " button " + buttons[b], expected, charged);
                assertTrue(board.rejectQueued);
            }
        }
    }

    @Test
    public void towersReachStrictlyInsideTheirRangeAndShotsHitWithinHalfACell() {
        GameBoard board = board(1);
        GameBoard.Invader tower = board.cells[49].selector;
        tower.start(1, 1000, 700);
        // Zeroing cooldown after start lets the very next update fire.
        tower.cooldown = 0;
        GameBoard.Zombie zombie = board.zombies[0];
        zombie.alive = true;
        zombie.active = true;
        // The reach is cellSize2 + centerOffset: a zombee exactly that far away is not shot, and
        // one a pixel nearer is.
        int range = (int) (board.cellSize2 + board.centerOffset);
        zombie.centerX = tower.posX + range;
        zombie.centerY = tower.posY;
        tower.update();
        assertFalse(tower.shot.active);
        zombie.centerX--;
        tower.update();
        assertTrue(tower.shot.active);
        assertEquals(1, tower.shot.count);

        GameBoard.RangeTracker shot = tower.shot;
        shot.targetX = 0;
        shot.targetY = 0;
        // On this board a shot hits a target 103 away but not one 104 away.
        assertTrue(shot.isWithinRange(103, 0));
        assertFalse(shot.isWithinRange(104, 0));
        // distanceToTouch returns 1000000 both for a touch 501 below with reach 500 and for a
        // dying zombee touched at its centre.
        assertEquals(1000000, zombie.distanceToTouch(500, zombie.centerX, zombie.centerY + 501, 1000));
        zombie.dying = true;
        assertEquals(1000000, zombie.distanceToTouch(500, zombie.centerX, zombie.centerY, 1000));
    }

    @Test
    public void tapsReachZombeesAndButtonsUpToTheirEdge() {
        GameBoard board = board(1);
        GameBoard.Zombie zombie = board.zombies[0];
        zombie.spawnAt(1, 114);
        assertTrue(zombie.alive);
        // A tap exactly barWidth from the centre kills and one pixel farther does not. The cannon
        // button uses hitRadius the same way.
        zombie.trigger(zombie.centerX + board.barWidth + 1, zombie.centerY);
        assertFalse(zombie.dying);
        zombie.trigger(zombie.centerX + board.barWidth, zombie.centerY);
        assertTrue(zombie.dying);

        touchTile(board, 49);
        GameBoard.Hotspot cannon = board.hotspots[3];
        touch(board, cannon.centerX + board.hitRadius + 1, cannon.centerY);
        // The missed button leaves 150 coins; the hit buys the 125 tower and leaves 25.
        assertEquals(150, board.coins);
        touch(board, cannon.centerX + board.hitRadius, cannon.centerY);
        assertEquals(25, board.coins);
    }

    @Test
    public void eachLevelMarksItsPatternAroundTheQueenAndOnlyPatternTilesOpen() {
        for (int level = 1; level <= 50; level++) {
            GameBoard board = board(level);
            assertEquals(19, board.baseTileIndex);
            assertTrue(patternTiles(board).contains(19));
        }
        assertEquals(21, patternTiles(board(1)).size());
        assertEquals(13, patternTiles(board(2)).size());
        assertArrayEquals(new Integer[] {19, 49, 79}, patternTiles(board(49)).toArray());
        assertArrayEquals(new Integer[] {19, 64}, patternTiles(board(50)).toArray());

        GameBoard board = board(50);
        // On level 50 only the pattern tiles 19 and 64 open the panel. Tile 1 lies on PATH, and
        // tile 49 is not in this level's pattern.
        touchTile(board, 1);
        assertFalse(board.selectionLocked);
        touchTile(board, 49);
        assertFalse(board.selectionLocked);
        touchTile(board, 64);
        assertTrue(board.selectionLocked);
    }

    @Test
    public void anglesMapOntoSixteenStages() {
        // From the origin, +x, +x+y, +y, −x and −y give stages 1, 3, 5, 9 and 13, two stages per
        // eighth of a turn. A point below the +x axis gives 16, and both 0 and 347 give stage 1.
        assertEquals(1, ImageUtils.stageForLevel(ImageUtils.angleBetween(0, 0, 10, 0)));
        assertEquals(3, ImageUtils.stageForLevel(ImageUtils.angleBetween(0, 0, 10, 10)));
        assertEquals(5, ImageUtils.stageForLevel(ImageUtils.angleBetween(0, 0, 0, 10)));
        assertEquals(9, ImageUtils.stageForLevel(ImageUtils.angleBetween(0, 0, -10, 0)));
        assertEquals(13, ImageUtils.stageForLevel(ImageUtils.angleBetween(0, 0, 0, -10)));
        assertEquals(16, ImageUtils.stageForLevel(ImageUtils.angleBetween(0, 0, 10, -5)));
        assertEquals(1, ImageUtils.stageForLevel(0));
        assertEquals(1, ImageUtils.stageForLevel(347));
    }
}
