/*
 * Plays whole scenes of a level through the real activity. These cover the first level's layout,
 * zombees walking and draining the queen's bar, tap kills, the buy and upgrade panel, tower shots,
 * waves and level ends, the game over, the tutorial pointer and sound limits. The private helpers
 * work directly on GameBoard's zombies and cells arrays: they clear the board, plant a zombee in a
 * chosen slot, find a walker and count by kind. This lets each scene start from a known board
 * instead of waiting on random spawns.
 */
package com.jalredor.zombees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends Playing {
    /**
     * Every one of these tiles must have state 2 on level 1.
     */
    private static final int[] PATTERN_1 = {19, 34, 41, 42, 49, 56, 57, 64, 71, 72, 79, 86, 87, 94, 101, 102, 109, 29, 24, 9, 14};

    /** Stops new zombees and clears those on the board. */
    private void clearZombees() {
        // Zombees stay in the array and are only marked not alive, so plant can reuse any slot by
        // index.
        game().killCount = 0;
        for (GameBoard.Zombie zombie : game().zombies) {
            zombie.alive = false;
        }
        game().activeCount = 0;
        for (GameBoard.Tile tile : game().cells) {
            tile.highlighted = false;
        }
    }

    /**
     * spawnAt places the zombee of the given kind on the given tile index. The assert catches a
     * spawn that leaves it dead.
     */
    private GameBoard.Zombie plant(int slot, int kind, int tile) {
        GameBoard.Zombie zombie = game().zombies[slot];
        zombie.spawnAt(kind, tile);
        assertTrue(zombie.alive);
        return zombie;
    }

    /**
     * The check runs before each frame is drawn, so a walker already on the board is found without
     * drawing. Returns null once maxFrames pass.
     */
    private GameBoard.Zombie firstWalking(int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            for (GameBoard.Zombie zombie : game().zombies) {
                if (zombie.alive && !zombie.dying && !zombie.exploding) {
                    return zombie;
                }
            }
            frames(1);
        }
        return null;
    }

    /**
     * Exploding zombees are left out, so one just killed no longer counts toward its kind.
     */
    private int alive(int kind) {
        int count = 0;
        for (GameBoard.Zombie zombie : game().zombies) {
            if (zombie.alive && !zombie.exploding && zombie.kind == kind) {
                count++;
            }
        }
        return count;
    }

    /**
     * Straight-line distance between the zombee's centre and the base tile's centre, used to see
     * it closing in.
     */
    private double fromBase(GameBoard.Zombie zombie) {
        GameBoard.Tile base = game().cells[game().baseTileIndex];
        return Math.hypot(zombie.centerX - base.centerX, zombie.centerY - base.centerY);
    }

    @Test
    public void playStartsLevelOneWithItsPatternAndTheQueen() {
        intro();
        assertFalse(game().playing);
        // A tap at 10,10 on the intro starts play; two frames let the level set itself up.
        tap(10, 10);
        frames(2);
        GameBoard game = game();
        assertTrue(game.playing && game.isActive);
        assertEquals(1, game.level);
        assertEquals(150, game.coins);
        assertEquals(19, game.baseTileIndex);
        assertTrue(game.cells[19].selector.active);
        assertEquals(7, game.cells[19].selector.mode);
        for (int tile : PATTERN_1) {
            assertEquals("tile " + tile, 2, game.cells[tile].state);
        }
        assertEquals(1, game.cells[50].state);
        assertEquals(14, game.waveCount - game.wave);
    }

    @Test
    public void zombeesWalkToTheQueenAndDrainTheBar() {
        level();
        // Waits until the level's own spawning has a walker out, then clears it so the zombee
        // planted on tile 119 is the only one moving.
        assertNotNull(firstWalking(300));
        clearZombees();
        GameBoard.Zombie zombie = plant(0, 1, 119);
        double start = fromBase(zombie);
        frames(50);
        assertTrue(fromBase(zombie) < start);

        float full = game().baseHealthBar.width();
        // Allows up to 3000 frames for the bar to shrink. baseHealth starts at 4000, the value a
        // replay restores.
        for (int i = 0; i < 3000 && game().baseHealthBar.width() == full; i++) {
            frames(1);
        }
        assertTrue(game().baseHealth < 4000);
        assertTrue(game().baseHealthBar.width() < full);
    }

    @Test
    public void aTapSquashesAZombee() {
        level();
        clearZombees();
        GameBoard.Zombie zombie = plant(0, 1, 116);
        int bonus = game().bonusGold;
        // A tap on its centre starts the dying state at once and pays one bonus gold. It is still
        // dying after 19 frames and has finished after 21.
        tap(zombie.centerX, zombie.centerY);
        assertTrue(zombie.dying);
        assertEquals(bonus + 1, game().bonusGold);
        frames(19);
        assertTrue(zombie.dying);
        frames(2);
        assertFalse(zombie.alive && zombie.dying);
    }

    @Test
    public void theBuyPanelSellsATowerForItsPriceAndRefusesWhenShort() throws Exception {
        level();
        // Tile 49 opens the panel in selectionMode 1. Button 3 buys a mode-1 tower for 125, which
        // leaves 25 of the 150 and switches the panel to mode 2. Button 0 closes the panel.
        pressTile(49);
        assertTrue(game().selectionLocked);
        assertEquals(1, game().selectionMode);
        pressButton(3);
        assertEquals(25, game().coins);
        assertTrue(game().cells[49].selector.active);
        assertEquals(1, game().cells[49].selector.mode);
        assertEquals(2, game().selectionMode);
        assertEquals(1, played(R.raw.button_accept));
        pressButton(0);
        assertFalse(game().selectionLocked);

        // With 25 coins, button 4 (a mode-2 tower at 285) is refused: coins stay, no tower is
        // placed and the reject sound plays once.
        pressTile(41);
        pressButton(4);
        assertEquals(25, game().coins);
        assertFalse(game().cells[41].selector.active);
        assertEquals(1, played(R.raw.button_reject));
        pressButton(0);
        assertFalse(game().selectionLocked);
    }

    @Test
    public void upgradesChargeTheirPriceAndSellingRefundsPerMode() {
        level();
        // Traced: the tower costs 125, and buttons 10, 13 and 16 each charge 250 (125 shifted left
        // once) for their first tier, so 125 + 3 × 250 is spent. Selling with button 1 refunds 100
        // and closes the panel.
        game().coins = 10000;
        pressTile(49);
        pressButton(3);
        GameBoard.Invader tower = game().cells[49].selector;
        assertEquals(10000 - 125, game().coins);
        pressButton(10);
        assertEquals(2, tower.limit);
        assertEquals(10000 - 125 - 250, game().coins);
        pressButton(13);
        assertEquals(2, tower.primaryIndex);
        pressButton(16);
        assertEquals(2, tower.purchaseCountB);
        assertEquals(10000 - 125 - 3 * 250, game().coins);
        pressButton(1);
        assertEquals(10000 - 125 - 3 * 250 + 100, game().coins);
        assertFalse(tower.active);
        assertFalse(game().selectionLocked);
    }

    @Test
    public void towersShootTheNearestZombeeAndKillsPayAndSplit() {
        level();
        pressTile(49);
        pressButton(3);
        pressButton(0);
        clearZombees();
        frames(15);
        GameBoard.Invader tower = game().cells[49].selector;
        // The zombee on tile 48 is the one the shot must pick, enemy index 0, over the second one
        // on tile 50.
        GameBoard.Zombie near = plant(0, 3, 48);
        plant(1, 1, 50);
        // Health 1 makes the first hit kill. Killing kind 3 pays 100 and leaves two of kind 2.
        // Killing kind 2 pays 70 more, 170 in total, and leaves two of kind 1.
        near.health = 1;
        int coins = game().coins;
        frames(1);
        assertTrue(tower.shot.active);
        assertEquals(0, tower.shot.enemyIndex);
        for (int i = 0; i < 10 && !near.exploding; i++) {
            frames(1);
        }
        assertTrue(near.exploding);
        assertEquals(coins + 100, game().coins);
        assertEquals(2, alive(2));

        clearZombees();
        frames(15);
        GameBoard.Zombie middle = plant(0, 2, 48);
        middle.health = 1;
        for (int i = 0; i < 10 && !middle.exploding; i++) {
            frames(1);
        }
        assertEquals(coins + 170, game().coins);
        assertEquals(2, alive(1));
    }

    @Test
    public void finishedWavesStartTheNextAndTheLastEndsTheLevel() {
        level();
        clearZombees();
        GameBoard game = game();
        GameBoard.Zombie zombie = plant(0, 1, 114);
        // Killing the only zombee of the wave ends it: after the 21 frames of dying, the wave is 2
        // and killCount has been set to 6.
        tap(zombie.centerX, zombie.centerY);
        frames(21);
        assertEquals(2, game.wave);
        assertEquals(6, game.killCount);

        clearZombees();
        // On the last wave with 450 coins, the kill ends the level. The score gains the bonus gold
        // plus 900, coins drop to 0, and the board stays inactive until home is tapped.
        game.wave = game.waveCount - 1;
        game.coins = 450;
        int score = game.score;
        zombie = plant(0, 1, 114);
        tap(zombie.centerX, zombie.centerY);
        int bonus = game.bonusGold;
        frames(21 + 45);
        assertEquals(2, game.level);
        assertEquals(score + bonus + 900, game.score);
        assertEquals(0, game.coins);
        assertFalse(game.isActive);
        // Tapping home starts level 2 with a fresh 150 coins.
        tap(game.homeX, game.homeY);
        frames(1);
        assertTrue(game.isActive);
        assertEquals(2, game.level);
        assertEquals(150, game.coins);

        clearZombees();
        // After the last wave of level 50 the board enters a transition with fadeIn set, instead
        // of simply moving to the next level.
        game.level = 50;
        game.wave = game.waveCount - 1;
        zombie = plant(0, 1, 114);
        tap(zombie.centerX, zombie.centerY);
        frames(21 + 50);
        assertTrue(game.inTransition);
        assertTrue(game.fadeIn);
    }

    @Test
    public void anEmptyBarEndsTheGameAndPlayReplaysOrStartsAnew() throws Exception {
        level();
        clearZombees();
        GameBoard game = game();
        game.level = 3;
        // With health 1, a zombee on tile 20 ends the game within two frames: a transition with
        // fadeIn false and the del sound.
        game.baseHealth = 1;
        plant(0, 1, 20);
        frames(2);
        assertTrue(game.inTransition);
        assertFalse(game.fadeIn);
        assertEquals(1, played(R.raw.del));
        // Home during that transition replays level 3 with health back at 4000.
        tap(game.homeX, game.homeY);
        frames(1);
        assertFalse(game.inTransition);
        assertTrue(game.isActive);
        assertEquals(3, game.level);
        assertEquals(4000, game.baseHealth);

        // When the transition is forced to fadeIn, as after level 50, a home tap starts over at
        // level 1 on an inactive board.
        game.inTransition = true;
        game.fadeIn = true;
        tap(game.homeX, game.homeY);
        assertEquals(1, game.level);
        assertFalse(game.isActive);
    }

    @Test
    public void theTutorialPointerStaysUntilTheBaseIsTapped() {
        level();
        GameBoard game = game();
        // The pointer starts over tile 49, within three scaled pixels. Tapping 49 and closing the
        // panel moves focus to tile 19. Only tapping 19 hides the pointer, ends autoPlay and
        // stores bfpIs false.
        assertTrue(game.autoPlay && game.cursorShown);
        assertTrue(Math.abs(game.cursorX - game.cells[49].centerX) <= 3 * game.scaleFactor);
        pressTile(49);
        pressButton(0);
        assertTrue(game.cursorShown);
        assertEquals(19, game.focusIndex);
        pressTile(19);
        assertFalse(game.cursorShown);
        assertFalse(game.autoPlay);
        assertFalse(prefs().getBoolean("bfpIs", true));
    }

    @Test
    public void soundsPlayOnRequestTwiceAFrameAtMostAndOnlyWithAudioAndEffects() throws Exception {
        intro();
        SoundManager sounds = sounds();
        // Between resets at most two requests sound, so the third is dropped. After the next reset
        // nothing plays while effects are off or music is off, and one play sounds once both are
        // on again, bringing the total to 3.
        sounds.resetPlayCount();
        sounds.playButtonAccept();
        sounds.playButtonAccept();
        sounds.playButtonAccept();
        assertEquals(2, played(R.raw.button_accept));
        sounds.resetPlayCount();
        sounds.toggleEffectsSound();
        sounds.playButtonAccept();
        sounds.toggleEffectsSound();
        sounds.toggleMusic();
        sounds.playButtonAccept();
        assertEquals(2, played(R.raw.button_accept));
        sounds.toggleMusic();
        sounds.playButtonAccept();
        assertEquals(3, played(R.raw.button_accept));
    }
}
