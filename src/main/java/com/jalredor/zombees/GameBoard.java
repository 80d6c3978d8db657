package com.jalredor.zombees;

import android.graphics.RectF;

import java.util.Random;

public class GameBoard {

   /**
    * A circular tap target on the pop-up panel. setOrigin takes a top-left corner and puts the
    * centre hitRadius to the right of it and below it, and isInside accepts any point whose
    * straight-line distance from that centre is at most hitRadius, edge included. hitRadius
    * belongs to the enclosing board, so it has to be set before the first setOrigin call, which
    * the constructor does.
    */
   class Hotspot {

      int left = 0;
      int originY = 0;
      /**
       * Only centerX and centerY take part in hit tests; left and originY just keep the corner
       * that was passed to setOrigin.
       */
      int centerX = 0;
      int centerY = 0;


      /**
       * Example: with hitRadius 27, a centre at (100, 100) and a tap at (120, 115), the offsets
       * are -20 and -15, the distance is 25 and the tap counts as inside.
       */
      private boolean isInside(final int x, final int y) {
         int difX = centerX - x;
         int difY = centerY - y;
         if (Math.sqrt((difX * difX) + (difY * difY)) <= hitRadius) {
            return true;
         } else return false;
      }

      /**
       * Callers pass the wanted centre minus tileSize / 2, and hitRadius is tileSize / 2 rounded
       * down, so the centre lands back on the wanted point to within a pixel.
       */
      private void setOrigin(final int x, final int y) {
       // sets the hotspot's location on the board
         this.left = x;
         this.originY = y;
         centerX = x + hitRadius;
         centerY = y + hitRadius;
      }
   }


   final int boardLeft = 15;
   final int boardTop = 6;
   final int boardWidth = 51;
   final int boardHeight = 121;
   final int cellSize = 60;
   final int columnWidth = 32;

   /**
    * Index 0 gets a Tile that is never placed, and selectedTile points at it after the panel
    * closes; tiles 1 to 120 are placed by the constructor, and the loops over tiles start at 1.
    */
   Tile[] cells = new Tile[121];
   /**
    * A fixed pool: a slot is in play while alive is set and is refilled by tick or spawnClones
    * once alive is cleared, so at most 60 zombies exist at once.
    */
   Zombie zombies[] = new Zombie[60];
   /**
    * Background sprites that reuse the Zombie class; only left and top matter, set once by
    * randomizePosition and moved by wrapHorizontal during transitions.
    */
   Zombie debris[] = new Zombie[32];
   /**
    * selectionLocked is true while the panel is open; while it is set the level loop skips zombie
    * ticks and tower updates, so play pauses behind the panel.
    */
   boolean autoPlay = false, cursorShown = false, selectionLocked;
   /**
    * killCount is the wave's remaining enemy budget: no new zombie spawns once activeCount reaches
    * it, each zombie removed by a tower lowers it by one through updateWave, and the wave ends
    * when it and activeCount are both below 1. activeCount is the number of live zombies,
    * recounted in updateWave.
    */
   int coins, killCount, level, waveCount, wave, activeCount;
   int startX = 0, startY = 0;
   /**
    * Cycles 1, 2, 3 on each level-loop frame to wobble the level 1 autoplay cursor by one to three
    * scaleFactor steps.
    */
   int cursorStep = 1;
   /**
    * focusIndex is the tile the level 1 autoplay cursor points at; it starts at 49, which is in
    * level 1's pattern and so can be selected, and moves to baseTileIndex once the player selects
    * it.
    */
   int baseTileIndex = 0, selectedTile, footerHeight, focusIndex = 49;
   boolean rejectQueued = false, acceptQueued = false, newLevelQueued = false, slideQueued = false;
   boolean towerShotQueued = false, beamQueued = false, beeDieQueued = false, hurtQueued;
   boolean squashQueued = false, missileQueued = false, bombQueued = false, gasQueued = false;
   boolean queenDieQueued = false, inputLocked = false, gameEndQueued = false;
   /**
    * scaleFactor is the per-frame step in pixels for zombie movement and debris drift, at least 1;
    * a width of 1080 gives 5.
    */
   int scaleFactor = 0;
   /**
    * inTransition is true from construction until startGame, restartLevel or setupLevel(false)
    * clears it, and again on the win or loss screen; fadeIn tells those two screens apart and is
    * true only after a win.
    */
   boolean inTransition = true, fadeIn = false;
   /**
    * flashTicks, shakeTicks and pulseTicks each drop by one per level-loop frame and stop at 0;
    * purchases, kills, waves and level setup reload them.
    */
   int flashTicks, shakeTicks, pulseTicks, areaWidth, areaHeight;
   /**
    * Both stay null until setupLevel(false) builds them over the base tile; updateFrame then
    * rebuilds the bar on each level-loop frame.
    */
   RectF baseHealthFrame = null;
   RectF baseHealthBar = null;
   boolean boundsChanged = false;
   String message = " ";
   /**
    * bannerSize is both the banner's timer and its vertical position: showMessage sets it and the
    * level loop shrinks it toward slowdownFloor. scrollOffset is the panel's slide offset, moving
    * toward 0 while the panel is open and toward areaHeight while it is closed.
    */
   int bannerSize = 0, score, scrollOffset;
   /**
    * baseSpeed (6) is the reload value for the tick timers; fifthCell, a fifth of cellSize2, is
    * how near a zombie must be to its next tile's centre to count as arrived.
    */
   int baseSpeed = 6, fifthCell;
   boolean initialized = false, alertRaised = false, inDialog = false;
   /**
    * killReward is how many coins collectGold moves into score per frame at a level end.
    * baseHealth and maxBaseHealth both start at 4000 in setupLevel(false), and baseHealth below 1
    * ends the game.
    */
   int killReward, bonusGold = 0, bonusTimer = 50, baseHealth = 0;
   boolean cursorBlocked = false, bonusReady = false, asked = false, aboutShown = false, resist = false, reset = false;
   boolean isActive = false, resumePending = false;
   /**
    * cursorX and cursorY place the level 1 autoplay cursor. bonusCountdown and hurryTimer are
    * frame counters that updateFrame only runs down; hurryTimer reloads itself with 720 each time
    * it fires.
    */
   int cursorX, cursorY, maxBaseHealth, bonusCountdown, hurryTimer;
   boolean playing, hurryPending;
   /**
    * Written only by setInput. updateFrame takes touching as the press for this frame and uses
    * released only in the home check of an inactive board.
    */
   private boolean released, touching;
   /**
    * Scratch value shared by all towers: Invader.update sets it to the tower's range and lowers it
    * while scanning zombies, so it only means something during one scan.
    */
   int bestDistance;
   /**
    * Taps still needed to leave the intro. It is only lowered from values of 1 or more, so this
    * class never takes it below 0.
    */
   int introTaps = 1;
   Random random = new Random();
   /**
    * Radius of every panel hotspot, half of tileSize.
    */
   int hitRadius;
   /**
    * Hotspot 0 closes the panel and 1 sells, 3 to 7 buy the five tower types, and 10, 13 and 16
    * are the upgrade-view buttons.
    */
   Hotspot[] hotspots = new Hotspot[17];


   /**
    * Each tower line doubles from its first price: cannon is 125, 250, 500, 1000, 2000, 4000.
    * Cost1 is paid when the tower is bought, Cost2 to Cost6 by the upgrade steps. Field
    * initializers run top to bottom, so each later cost reads the one just set before it.
    */
   int cannonCost1 = 125, cannonCost2 = cannonCost1 * 2, cannonCost3 = cannonCost2 * 2,
            cannonCost4 = cannonCost3 * 2, cannonCost5 = cannonCost4 * 2, cannonCost6 = cannonCost5 * 2;
   int smokeCost1 = 285, smokeCost2 = smokeCost1 * 2, smokeCost3 = smokeCost2 * 2,
            smokeCost4 = smokeCost3 * 2, smokeCost5 = smokeCost4 * 2, smokeCost6 = smokeCost5 * 2;
   int mortarCost1 = 425, mortarCost2 = mortarCost1 * 2, mortarCost3 = mortarCost2 * 2,
            mortarCost4 = mortarCost3 * 2, mortarCost5 = mortarCost4 * 2, mortarCost6 = mortarCost5 * 2;
   int sniperCost1 = 675, sniperCost2 = sniperCost1 * 2, sniperCost3 = sniperCost2 * 2,
            sniperCost4 = sniperCost3 * 2, sniperCost5 = sniperCost4 * 2, sniperCost6 = sniperCost5 * 2;
   /**
    * The other ladders work out to smoke 285 to 9120, mortar 425 to 13600, sniper 675 to 21600 and
    * laser 800 to 25600, each step twice the one before.
    */
   int laserCost1 = 800, laserCost2 = laserCost1 * 2, laserCost3 = laserCost2 * 2,
            laserCost4 = laserCost3 * 2, laserCost5 = laserCost4 * 2, laserCost6 = laserCost5 * 2;
   /**
    * actionTicks is the input cooldown: panel buttons and tile selection act only while it is
    * below 1, and every accepted action sets it to 6 (7 at level setup) so a finger still held
    * down is not acted on again over the next frames.
    */
   int touchX = 0, touchY = 0, actionTicks = 0;

   boolean interstitialQueued = false, bannerAdShown = false;
   boolean bannerAdQueued = false, saveQueued = false;
   /**
    * Sizes derived once in the constructor from cellSize2 and the screen; with cellSize2 100,
    * centerOffset is 50, cellStride 75, quarterCell 25, barHeight 10 and barScale 1.0.
    */
   double cellSize2, centerOffset, cellStride;
   double quarterCell, barHeight, barScale;
   /**
    * selectionMode is -1 while menus or end screens show, 0 in play with no panel, 1 for the buy
    * view of an empty tile and 2 for the upgrade view of a tile with a tower.
    */
   int barWidth, selectionMode;
   double cellHeight, halfCellHeight;
   double columnSpacing, rowSpacing, tileSize;
   /**
    * slowdownFloor is the lowest bannerSize allowed; minAimDistance is the step length a homing
    * shot moves per frame.
    */
   double slowdownFloor, minAimDistance, bannerShift;
   /**
    * boardX and boardY are the top-left corner of the home square, homeX and homeY its centre.
    */
   int boardX, boardY, homeX, homeY;


   /**
    * Lays out every size, hotspot and tile from the screen size once; nothing in this class
    * recomputes them later. The board ends in the menu state with selectionMode -1 and
    * inTransition true.
    */
   GameBoard(final int width, final int height, final int level, final boolean autoPlay, final int score) {

      this.autoPlay = autoPlay;
      this.score = score;
      this.level = level;

      this.flashTicks = 0;
      this.shakeTicks = 0;
      this.pulseTicks = 0;
      areaWidth = width;
      areaHeight = height;
      // With a 1920-pixel height: slowdownFloor 192, rowSpacing (960 - 192) / 11 = 69 after
      // truncation, footerHeight 320.
      slowdownFloor = (int) ((height) / 10.0);
      rowSpacing = (int) ((height / 2 - slowdownFloor) / 11.0);
      scrollOffset = 0;
      footerHeight = (int) (height / 6.0);
      // Example: width 1080 gives w2 5, so scaleFactor 5 and minAimDistance 25. Below 200 pixels
      // w2 is 0; the clamp that follows raises only scaleFactor to 1, after minAimDistance has
      // already been taken from w2.
      int w2 = (int) (width / 200.0);
      scaleFactor = w2;

      minAimDistance = 5.0 * w2;
      if (w2 < 1) {
         scaleFactor = 1;
      }
      // tileSize comes from ImageUtils.toTenths and sets both the panel button size and hitRadius;
      // hitRadius must be ready before the hotspots below are placed.
      tileSize = (int) ImageUtils.toTenths(width);
      hitRadius = (int) (tileSize / 2.0);
      selectionMode = 0;

      // The panel keeps a margin of a fifth of the screen on each side. With 1080 by 1920, marginX
      // is 216 and marginY 384, leaving 648 by 1152 inside.
      double innerWidth = areaWidth - areaWidth / 5.0 * 2;
      double innerHeight = areaHeight - areaHeight / 5.0 * 2;
      double marginX = areaWidth / 5.0;
      double marginY = areaHeight / 5.0;
      // Spare space split into even gaps: rowSpace is the width left after three buttons, cut into
      // four gaps; columnSpace the width after two buttons, cut into three; bottomSpacer the
      // height left after two rows, cut into three; halfSpacer the gap when three rows share the
      // height, cut into four.
      double rowSpace = innerWidth - tileSize * 3;
      double columnSpace = innerWidth - tileSize * 2;
      double bottomSpacer = innerHeight - tileSize * 2;
      int halfSpacer = (int) ((innerHeight - tileSize * 3) / 4.0);
      // Corner buttons: each corner is pulled back by half a button so the centres sit on the
      // margin points, hotspot 0 at (marginX, marginY), 1 at the bottom-right margin corner and 2
      // at the top-right.
      hotspots[0] = new Hotspot();
      hotspots[0].setOrigin((int) (marginX - tileSize / 2.0), (int) (marginY - tileSize / 2.0));
      hotspots[1] = new Hotspot();
      hotspots[1].setOrigin((int) (areaWidth - marginX - tileSize / 2.0), (int) (areaHeight - marginY - tileSize / 2.0));
      hotspots[2] = new Hotspot();
      hotspots[2].setOrigin((int) (areaWidth - marginX - tileSize / 2.0), (int) (marginY - tileSize / 2.0));
      hotspots[3] = new Hotspot();
      // First buy row, three evenly spaced buttons. If tileSize were 108 with the 1080 example,
      // rowSpace is 324 and each gap 81, so the buttons start at x 297, 486 and 675 and the last
      // ends at 783, 81 short of the right margin at 864.
      hotspots[3].setOrigin((int) (marginX + rowSpace / 4.0), (int) (marginY + bottomSpacer / 3.0));
      hotspots[4] = new Hotspot();
      hotspots[4].setOrigin((int) (marginX + 2.0 * (rowSpace / 4.0) + tileSize), (int) (marginY + bottomSpacer / 3.0));
      hotspots[5] = new Hotspot();
      hotspots[5].setOrigin((int) (marginX + 3.0 * (rowSpace / 4.0) + tileSize * 2.0), (int) (marginY + bottomSpacer / 3.0));
      hotspots[6] = new Hotspot();
      // Second buy row, two buttons for tower types 4 and 5 with equal gaps on both sides and
      // between them; it sits a third of bottomSpacer plus a button height below the first row.
      hotspots[6].setOrigin((int) (marginX + columnSpace / 3.0), (int) (marginY + (bottomSpacer / 3.0 * 2.0 + tileSize)));
      hotspots[7] = new Hotspot();
      hotspots[7].setOrigin((int) (marginX + (columnSpace / 3.0 * 2.0 + tileSize)), (int) (marginY + (bottomSpacer / 3.0 * 2.0 + tileSize)));
      hotspots[8] = new Hotspot();
      // Upgrade view: a three by three grid using the same column positions as the first buy row
      // and halfSpacer between rows; handleUpgradeTap reads the right column, 10, 13 and 16.
      hotspots[8].setOrigin((int) (marginX + rowSpace / 4.0), (int) (marginY + halfSpacer));
      hotspots[9] = new Hotspot();
      hotspots[9].setOrigin((int) (marginX + 2 * (rowSpace / 4) + tileSize), (int) (marginY + halfSpacer));
      hotspots[10] = new Hotspot();
      hotspots[10].setOrigin((int) (marginX + 3 * (rowSpace / 4) + tileSize * 2), (int) (marginY + halfSpacer));
      hotspots[11] = new Hotspot();
      hotspots[11].setOrigin((int) (marginX + rowSpace / 4), (int) (marginY + (2 * halfSpacer + tileSize)));
      hotspots[12] = new Hotspot();
      hotspots[12].setOrigin((int) (marginX + 2 * (rowSpace / 4) + tileSize), (int) (marginY + (2 * halfSpacer + tileSize)));
      hotspots[13] = new Hotspot();
      hotspots[13].setOrigin((int) (marginX + 3 * (rowSpace / 4) + tileSize * 2), (int) (marginY + (2 * halfSpacer + tileSize)));
      hotspots[14] = new Hotspot();
      hotspots[14].setOrigin((int) (marginX + rowSpace / 4), (int) (marginY + 3 * halfSpacer + tileSize * 2));
      hotspots[15] = new Hotspot();
      hotspots[15].setOrigin((int) (marginX + 2 * (rowSpace / 4) + tileSize), (int) (marginY + 3 * halfSpacer + tileSize * 2));
      hotspots[16] = new Hotspot();
      hotspots[16].setOrigin((int) (marginX + 3 * (rowSpace / 4) + tileSize * 2), (int) (marginY + 3 * halfSpacer + tileSize * 2));
      // cellSize2 is the board cell size from ImageUtils.levelScaleSeventh; the fields below are
      // fixed fractions of it.
      cellSize2 = ImageUtils.levelScaleSeventh(height);
      // columnSpacing is how far the banner shifts per frame: with width 1080 and cellSize2 100 it
      // is (540 - 100) / 24, truncated to 18.
      columnSpacing = (int) ((width / 2 - this.cellSize2) / 24.0);
      centerOffset = this.cellSize2 / 2.0;
      quarterCell = this.cellSize2 / 4.0;
      cellStride = this.cellSize2 - quarterCell;
      barHeight = this.cellSize2 / 10.0;
      // barWidth is about 0.43 of a cell: with cellSize2 100, (int) 173.2 = 173 and 173 / 4.0 =
      // 43.25 truncates to 43. It is the touch radius for selecting a tile and squashing a zombie,
      // and the reach of alertIfInRange.
      barWidth = (int) ((int) (1.732 * this.cellSize2) / 4.0);
      barScale = this.cellSize2 / 100.0;
      // cellHeight comes from ImageUtils.levelScaleQuarter; halfCellHeight is how far
      // Invader.start pulls most towers back from the tile centre, and cellHeight is the target
      // distance below which a tower keeps its default facing.
      cellHeight = ImageUtils.levelScaleQuarter(height);
      halfCellHeight = cellHeight / 2.0;
      fifthCell = (int) (this.cellSize2 / 5.0);
      int diameter = (int) (2 * this.cellSize2);
      // The home square sits above a bottom band of 1.2 sixths of the height. With height 1920 and
      // cellSize2 100: 1920 / 6 = 320, mapBottom = 1920 - 384 = 1536, and boardY = 1536 - 240 =
      // 1296.
      int mapBottom = (int) (areaHeight - (areaHeight / 6) * 1.2);
      boardY = (int) (mapBottom - diameter * 1.2);
      // Centers a square of side 2 * cellSize2 horizontally; homeX and homeY mark its center for
      // isInsideHome.
      this.boardX = (areaWidth - diameter) / 2;
      homeX = (int) (this.boardX + this.cellSize2);
      homeY = (int) (this.boardY + this.cellSize2);

      bannerAdShown = true;
      bannerAdQueued = true;
      selectionMode = -1;
      bannerShift = 0.0;
      // Builds 8 columns of 15 tiles, numbered 1 to 120 in placement order: each column has 7
      // tiles going down from y 0, then 8 tiles shifted right by cellStride and up by half a cell,
      // which staggers neighbouring half-columns. Column c holds 15(c - 1) + 1 to + 7 and its
      // shifted half the next eight numbers, so base tile 19 is the fourth tile of the second
      // column.
      int tileIndex = 1;
      // The first column starts a quarter cell to the left of the screen edge.
      int xOffset = (int) (-this.cellSize2 / 4.0);
      cells[0] = new Tile();
      for (int column = 1; column < 9; column++) {
         int yPos = 0;
         for (int row = 1; row < 8; row++) {
            cells[tileIndex] = new Tile();
            cells[tileIndex].place(xOffset, yPos, (int) this.cellSize2, tileIndex);
            yPos = (int) (yPos + this.cellSize2);
            tileIndex++;
         }
         // Shifted half: x advances by cellStride, three quarters of a cell, and y starts half a
         // cell above the top, so with cellSize2 100 the first column sits at x -25 and its
         // shifted half at x 50.
         int yAlt = (int) -centerOffset;
         int xStartAlt = (int) (xOffset + cellStride);
         for (int row = 1; row < 9; row++) {
            cells[tileIndex] = new Tile();
            cells[tileIndex].place(xStartAlt, yAlt, (int) this.cellSize2, tileIndex);
            yAlt = (int) (yAlt + this.cellSize2);
            tileIndex++;
         }
         // The next column begins one more stride on, at x 125 in the same example, so
         // neighbouring half-columns are always one cellStride apart.
         xOffset = (int) (xStartAlt + cellStride);
      }

      // Every slot gets its object now, so later code can read any zombie slot without a null
      // check; alive stays false until spawnAt or spawnClones sets it.
      for (int i = 0; i < 60; i++) {
         zombies[i] = new Zombie();
      }

      // Debris gets random positions once; during transitions wrapHorizontal moves them.
      for (int i = 0; i < 32; i++) {
         debris[i] = new Zombie();
         debris[i].randomizePosition();
      }
   }

   /**
    * Returns 1 or 3 with equal odds, since nextInt(2) gives 0 or 1.
    */
   private int randomOneOrThree() {
      return 1 + ( 2 * random.nextInt( 2 ) );
   }

   private int constantTwo() {
      return 2;
   }

   /**
    * Returns 2 or 3 with equal odds.
    */
   private int randomTwoOrThree() {
      return 2 + random.nextInt( 2 );
   }

   private int constantThree() {
      return 3;
   }

   /**
    * Closes the panel from either view; updateFrame calls it on every pressed frame while the
    * panel is open, even after a buy or sell earlier in the same frame.
    */
   private void handleExitTap(int x, int y) {
      int difX = hotspots[0].centerX - x;
      int difY = hotspots[0].centerY - y;
      if (Math.sqrt((difX * difX) + (difY * difY)) <= hitRadius) {
         resetSelection();
      }
   }

   /**
    * Sells the selected tile's tower for its mode times 100 coins; updateFrame reaches it only in
    * the upgrade view and only while actionTicks is below 1.
    */
   private void handleSellTap(int x, int y) {
      int difX = hotspots[1].centerX - x; // 1 = sell
      int difY = hotspots[1].centerY - y;
      if (Math.sqrt((difX * difX) + (difY * difY)) <= hitRadius) {
         selectionLocked = false;
         queenDieQueued = true;
         inputLocked = true;
         // Example: a mortar (mode 3) returns 300. The base tile's selector is left active, so
         // only other tiles lose their tower.
         coins += (cells[selectedTile].selector.mode * 100);
         if (selectedTile != baseTileIndex) {
            cells[selectedTile].selector.active = false;
         }
         selectedTile = 0;
         // Clearing selectionLocked lets the panel slide back out, and actionTicks 6 stops the
         // same press from selecting a tile straight away.
         actionTicks = 6;
      }
   }

   /**
    * Hit test for the home button: a circle of radius centerOffset, a quarter of the home square's
    * side, around (homeX, homeY); with cellSize2 100 that is a 50-pixel radius.
    */
   private boolean isInsideHome(int x, int y) {
      int difX = homeX - x;
      int difY = homeY - y;
      return Math.sqrt((difX * difX) + (difY * difY)) <= centerOffset;
   }

   /**
    * The five checks are independent, not else-if, so hotspots 3 to 7 must not overlap or one tap
    * could buy two towers. Tower types 1 to 5 are passed to start in hotspot order. Without enough
    * coins nothing is charged; rejectQueued and flashTicks are set instead.
    */
   private void handleBuyTowerTap(int x, int y) {

      if (hotspots[3].isInside(x, y)) {
         // A level starts with 150 coins, so the cannon at 125 is the only tower affordable before
         // any kills.
         if (this.coins >= cannonCost1) {
            coins -= cannonCost1;

            // Switching to the upgrade view here means the upgrade and sell checks in updateFrame
            // run later in the same frame, but actionTicks 6 makes them skip it.
            selectionMode = 2;

            // start gets the tile centre and, for every mode but 5, moves the tower back by
            // halfCellHeight on both axes.
            cells[selectedTile].selector.start(1,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            acceptQueued = true;
         } else {
            // A refused buy does not set actionTicks, so while the finger stays down rejectQueued
            // is raised again on each frame.
            rejectQueued = true;
            flashTicks = 4;
         }
      }

      if (hotspots[4].isInside(x, y)) {
         // Smoke costs 285, more than a level's 150 starting coins, so it needs earnings from
         // kills first.
         if (this.coins >= smokeCost1) {
            coins -= smokeCost1;
            selectionMode = 2;

            cells[selectedTile].selector.start(2,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            acceptQueued = true;
         } else {
            rejectQueued = true;
            flashTicks = 4;
         }
      }

      if (hotspots[5].isInside(x, y)) {
         if (this.coins >= mortarCost1) {
            coins -= mortarCost1;
            selectionMode = 2;

            cells[selectedTile].selector.start(3,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            acceptQueued = true;
         } else {
            rejectQueued = true;
            flashTicks = 4;
         }
      }
      if (hotspots[6].isInside(x, y)) {
         if (this.coins >= sniperCost1) {
            coins -= sniperCost1;
            selectionMode = 2;

            cells[selectedTile].selector.start(4,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            acceptQueued = true;
         } else {
            rejectQueued = true;
            flashTicks = 4;
         }
      }

      if (hotspots[7].isInside(x, y)) {
         if (this.coins >= laserCost1) {
            coins -= laserCost1;

            selectionMode = 2;
            cells[selectedTile].selector.start(5,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            acceptQueued = true;
         } else {
            rejectQueued = true;
            flashTicks = 4;
         }
      }
   }

   private void handleUpgradeTap(int x, int y) {

      // This Button is the upgrade button

      if (hotspots[10].isInside(x, y)) {
         // actionTicks is read again before each button, so a purchase here sets it to 6 and stops
         // the later buttons from acting on the same press.
         if (actionTicks < 1) {
            cells[selectedTile].selector.checkUpgrade();
         }
      }
      // this button is for the primary trigger

      if (hotspots[13].isInside(x, y)) {
         if (actionTicks < 1) {
            cells[selectedTile].selector.checkPrimaryTrigger();

         }
      }

      // this button is for the secondary trigger
      if (hotspots[16].isInside(x, y)) {
         if (actionTicks < 1) {
            cells[selectedTile].selector.checkSecondaryTrigger();
         }
      }

   }

   /**
    * Loss screen: fadeIn false makes debris drift up and left, and a home tap then calls
    * restartLevel, which replays the same level with the score kept. gameEndQueued is raised only
    * here.
    */
   private void showGameOverScreen() {
      gameEndQueued = true;
      inTransition = true;
      fadeIn = false;
      bannerAdShown = true;
      bannerAdQueued = true;
      selectionMode = -1;
   }

   /**
    * Win screen after level 50: fadeIn true makes debris drift down and right, and a home tap
    * calls startGame, which goes back to level 1 with score 0.
    */
   private void showWinScreen() {
      inTransition = true;
      fadeIn = true;
      bannerAdShown = true;
      bannerAdQueued = true;
      selectionMode = -1;
   }

   /**
    * Straight-line distance between two tile centres, truncated to an int.
    */
   private int tileDistance(int fromIndex, int toIndex) {
      int difX = cells[fromIndex].centerX - cells[toIndex].centerX;
      int difY = cells[fromIndex].centerY - cells[toIndex].centerY;
      return (int) Math.sqrt((difX * difX) + (difY * difY));
   }

   /**
    * Same as tileDistance measured from the base tile; findNearestTile and reachedGoal use it to
    * rank tiles by nearness to the goal.
    */
   private int distanceFromBase(int tileIndex) {
      int difX = cells[baseTileIndex].centerX - cells[tileIndex].centerX;
      int difY = cells[baseTileIndex].centerY - cells[tileIndex].centerY;
      return (int) Math.sqrt((difX * difX) + (difY * difY));
   }

   // finds the neighbouring tile below fromIndex that lies closest to the base tile, or -1
   private int findNearestTile(int fromIndex) {
      // This local bestDistance shadows the field; starting it at the current tile's own distance
      // means only a strictly closer tile can win.
      int bestDistance = distanceFromBase(fromIndex);
      int bestIndex = -1;
      // Only lower indexes are searched and the loop stops at 2, so tiles 1 and 0 are never
      // returned and each step takes a zombie to a lower-numbered tile.
      for (int index = fromIndex - 1; index > 1; index--) {
         // A candidate must be walkable (not state 2, unless it is the base tile), within one
         // cellSize2 of the current tile, and not claimed by another zombie. With cellSize2 100
         // the cells directly above and below are 100 away and the four in the neighbouring
         // half-columns 90 (75 across, 50 down), so the six surrounding cells qualify and every
         // other cell is too far.
         if ((cells[index].state != 2 || index == baseTileIndex) && tileDistance(index, fromIndex) <= cellSize2 && !cells[index].highlighted) {
            int distance = distanceFromBase(index);
            // Ties keep the tile found first, the higher index. -1 comes back when no neighbour is
            // closer to the base, which is always the case for the base tile itself and happens
            // whenever the closer neighbours are blocked or claimed.
            if (distance < bestDistance) {
               bestDistance = distance;
               bestIndex = index;
            }
         }
      }
      return bestIndex;
   }

   private int chooseSpawnCount() {
      int it;
      // The result is used by tick as the new zombie's kind. Every branch yields 1, 2 or 3, so
      // initStats always finds a case; levels not listed, including any above 50, get 1.
      switch( level ) {
         case 1 :
         case 2 :
         case 3 :
         case 4 :
         case 5 :
            it = getMinRate();
            break;

         case 6 :
         case 7 :
         case 8 :
         case 9 :
         case 27 :
         case 36 :
            it = randomLowRate();
            break;

         case 10 :
         case 11 :
         case 12 :
         case 13 :
         case 14 :
         case 38 :
            it = constantTwo();
            break;

         case 15 :
         case 16 :
         case 17 :
         case 18 :
         case 19 :
         case 25 :
         case 29 :
         case 31 :
         case 34 :
         case 39 :
         case 42 :
         case 44 :
         case 45 :
         case 47 :
         case 48 :
            it = randomTwoOrThree();
            break;

         case 20 :
         case 21 :
         case 22 :
         case 23 :
         case 24 :
         case 35 :
         case 43 :
         case 49 :
         case 50 :
            it = constantThree();
            break;

         case 26 :
         case 30 :
         case 33 :
         case 37 :
         case 40 :
         case 46 :
            it = randomHighRate();
            break;

         case 28 :
         case 32 :
         case 41 :
            it = randomOneOrThree();
            break;

         default :
            it = 1;
            break;
      }
      return it;
   }

   /**
    * Runs once for every zombie slot that tick frees, after an explosion or a squash. It lowers
    * the wave budget, recounts live zombies and, when both are used up, advances the wave or
    * finishes the level.
    */
   private void updateWave() {

      killCount--;
      int liveZombies = 0;
      for (int i = 0; i < 60; i++) {
         if (zombies[i].alive) {
            liveZombies++;
         }
      }
      // The recount replaces the running total that spawnAt and spawnClones kept raising.
      activeCount = liveZombies;
      // Clone kills can push killCount below 0; the check uses < 1, so that still ends the wave
      // once no zombie is alive.
      if (killCount < 1 && activeCount < 1) {
         // this is to indicate the current wave is complete.
         wave++;

         if (wave < waveCount) {
            // The next wave needs wave + 4 countdown calls; wave 3 gives 7.
            killCount = (wave + 4);
            shakeTicks = baseSpeed;
            pulseTicks = 0;
         } else {
            // Level end. Coins double and killReward is set so the tally takes about 45 frames:
            // 300 coins become 600, killReward is 600 / 45 = 13, and collectGold moves 13 per
            // call, ending on the 47th with the last 2.
            level++;
            shakeTicks = 0;
            pulseTicks = baseSpeed;

            // The level's bonusGold goes into score before the coin tally starts.
            score += bonusGold;
            bonusGold = 0;
            coins *= 2;
            inDialog = true;
            killReward = coins / 45;

            if (killReward < 1) {
               killReward = 1;
            }
            // The first tally step runs here; updateFrame continues it on each frame while
            // inDialog is set.
            collectGold();

         }
      }
   }

   /**
    * Marks the border as state 2 so zombies route around it: the whole first half-column 1 to 7,
    * and the top and bottom cell of every later half-column (8 and 15, 16 and 22, up to 106 and
    * 112), leaving the last half-column 113 to 120 open, where zombies spawn.
    */
   private void markPathTiles() {
      cells[1].state = 2;

      cells[2].state = 2;
      cells[3].state = 2;
      cells[4].state = 2;
      cells[5].state = 2;
      cells[6].state = 2;
      cells[7].state = 2;
      cells[8].state = 2;
      cells[16].state = 2;
      cells[23].state = 2;
      cells[31].state = 2;
      cells[38].state = 2;
      cells[46].state = 2;
      cells[53].state = 2;
      cells[61].state = 2;
      cells[68].state = 2;
      cells[76].state = 2;
      cells[83].state = 2;
      cells[91].state = 2;
      cells[98].state = 2;
      cells[15].state = 2;
      cells[22].state = 2;
      cells[30].state = 2;
      cells[37].state = 2;
      cells[45].state = 2;
      cells[52].state = 2;
      cells[60].state = 2;
      cells[67].state = 2;
      cells[75].state = 2;
      cells[82].state = 2;
      cells[90].state = 2;
      cells[97].state = 2;
      cells[105].state = 2;
      cells[112].state = 2;
      cells[106].state = 2;
   }

   /**
    * Moves at most killReward coins into score per call. Once coins reach 0 the dialog closes
    * and the next level is set up, or the win screen is shown after level 50.
    */
   private void collectGold() {
      // Example: with killReward 13 and 20 coins left, 13 move to score and 7 remain; on the next
      // call the 7 move and coins reach 0.
      if (coins - killReward < 0) {
         score += coins;
         coins = 0;
      } else {
         score += killReward;
         coins -= killReward;
      }
      if (coins < 1) {
         inDialog = false;
         // updateWave has already raised level, so finishing level 50 makes it 51 and shows the
         // win screen; otherwise setupLevel(true) prepares the next level's menu state.
         if (this.level < 51) {
            setupLevel(true);
         } else {
            showWinScreen();
         }
      }
   }

   private void showMessage(final String text) {
      message = text;
      // The banner starts four fifths of the way down: with height 1920, bannerSize is 1536, and
      // at rowSpacing 69 per frame it reaches slowdownFloor 192 and clamps on the 20th frame.
      bannerSize = areaHeight - areaHeight / 5;
      bannerShift = 0.0;
   }

    // Copies the source zombie into up to "limit" free slots.
    private void spawnClones(int limit, int kind, int sourceIndex) {
        // count numbers the clone being placed; the method returns after the limit-th one, or
        // after the scan if fewer slots are free.
        int count = 1;
        for (int slot = 0; slot < 60; slot++) {
            Zombie[] zombieList = zombies;
            Zombie zombie = zombieList[slot];
            // Only free slots are used, so the dying source, still alive while this runs, is never
            // overwritten.
            if (!zombie.alive) {
                // Position and tiles come from the source. initStats then rebuilds healthFrame from
                // the copied left and top and clears blocked, so those two copies do not last.
                Zombie source = zombieList[sourceIndex];
                zombie.left = source.left;
                zombie.top = source.top;
                zombie.centerX = source.centerX;
                zombie.centerY = source.centerY;
                zombie.dying = false;
                zombie.active = true;
                zombie.frozen = false;
                zombie.cooldown = 0;
                zombie.previousTile = source.previousTile;
                zombie.tileIndex = source.tileIndex;
                zombie.blocked = source.blocked;
                zombie.healthFrame = source.healthFrame;
                zombie.healthPercent = 100.0;
                zombie.kind = kind;
                zombie.initStats(kind);
                zombies[slot].alive = true;
                // activeCount rises now; updateWave later replaces it with a fresh count. Clones
                // do not add to killCount, so each clone a tower kills lowers it further, possibly
                // below 0, which only keeps spawning stopped.
                activeCount++;
                if (count == limit) {
                    return;
                }
                count++;
            }
        }
    }

    private int getMinRate() {
        return 1;
    }

    /**
     * 1 or 2 with equal odds.
     */
    private int randomLowRate() {
        return random.nextInt(2) + 1;
    }

    /**
     * 1, 2 or 3 with equal odds.
     */
    private int randomHighRate() {
        return random.nextInt(3) + 1;
    }

    /**
     * Sends updateFrame back to its intro branch; while introTaps is 0 that branch calls
     * setupLevel(false) on the next frame and sets playing again, which rebuilds the current
     * level.
     */
    void stopWave() {
        playing = false;
    }

    public void setInput(int touchX, int touchY, boolean touching, boolean tapped, boolean released) {
        // updateFrame passes the touch point to every tap handler; touching serves as the tap
        // flag.
        this.touchX = touchX;
        // The values stay until the next call, so every updateFrame reads the last reported touch.
        this.touchY = touchY;
        this.released = released;
        this.touching = touching;
    }

    /**
     * Closes the panel without buying or selling.
     */
    void resetSelection() {
        selectionLocked = false;
        // In the buy view the tile has no tower yet, so its selector is switched off again; the
        // base tile is left as it is.
        if (selectionMode == 1) {
            int index = selectedTile;
            if (index != baseTileIndex) {
                cells[index].selector.active = false;
            }
        }
        // slideQueued and the cleared selectionLocked start the panel sliding out; actionTicks 6
        // keeps the same press from selecting a tile at once.
        slideQueued = true;
        selectedTile = 0;
        actionTicks = 6;
    }

    /**
     * Ends the banner at once and sets pulseTicks to twice baseSpeed, 12 frames.
     */
    void clearBanner() {
        bannerShift = 0.0;
        bannerSize = 0;
        pulseTicks = baseSpeed * 2;
    }

    /**
     * New game: level 1, score 0, then only the menu state of setupLevel(true); the board is laid
     * out once the player taps home.
     */
    void startGame() {
        level = 1;
        inTransition = false;
        fadeIn = false;
        isActive = true;
        score = 0;
        bonusGold = 0;
        setupLevel(true);
    }

    /**
     * Replays the current level with the score kept, laying the level out at once through
     * setupLevel(false).
     */
    void restartLevel() {
        inTransition = false;
        fadeIn = false;
        isActive = true;
        bonusGold = 0;
        setupLevel(false);
    }

    void setupLevel(boolean fresh) {
        // cursorBlocked records which kind of setup ran last: true after a fresh setup, false once
        // the level is laid out.
        cursorBlocked = fresh;
        // A fresh setup only prepares the menu state. The board is reset by setupLevel(false),
        // which updateFrame calls once introTaps reaches 0.
        if (fresh) {
            // Fresh setup: isActive false and selectionMode -1 hold the board in its menu state
            // until a home tap lays the level out.
            newLevelQueued = true;
            bannerAdShown = true;
            bannerAdQueued = true;
            saveQueued = true;
            isActive = false;
            selectionMode = -1;
            interstitialQueued = true;
        } else {
            isActive = true;
            bannerAdShown = false;
            bannerAdQueued = true;
            interstitialQueued = true;
            // Shows the level number as the banner text.
            showMessage("" + level);
            bonusGold = 0;
            newLevelQueued = true;
            inTransition = false;
            int speed = baseSpeed;
            flashTicks = speed;
            shakeTicks = speed;
            pulseTicks = speed;
            bannerShift = 0.0;
            actionTicks = 7;
            selectionLocked = false;
            selectionMode = 0;
            // Every level restarts the economy at 150 coins and resets the panel offset to 0.
            coins = 150;
            scrollOffset = 0;
            // All 60 slots are freed without touching killCount or the tiles they claimed; the
            // tile reset below clears those claims.
            for (int idx = 0; idx < 60; idx++) {
                zombies[idx].alive = false;
            }
            // Tile 0 is skipped; reset returns each tile to state 1 and switches off its tower and
            // shot.
            for (int idx = 1; idx < 121; idx++) {
                cells[idx].reset();
            }
            // Called with j = 0, which no pattern contains, so only its side effects matter: it
            // marks the level's tiles and sets baseTileIndex. It has to run before baseTileIndex
            // is read below, since baseTileIndex starts at 0.
            markPattern(level, 0);
            markPathTiles();
            Tile startTile = cells[baseTileIndex];
            int startLeft = startX = startTile.left;
            int startTop = startY = startTile.top;
            // The base tile gets a mode 7 tower positioned at the tile centre (corner plus half a
            // cell); start then shifts it back by halfCellHeight like every tower other than mode
            // 5.
            startTile.selector.start(7, (int) ((double) startLeft + centerOffset), (int) ((double) startTop + centerOffset));
            // Both start at 4000, so the bar begins at full length, 100 / 4000 * 4000 * barScale =
            // 100 * barScale. A baseHealth of 2000 gives half that.
            maxBaseHealth = baseHealth = 4000;
            Tile endTile = cells[baseTileIndex];
            // The frame spans one cell wide and barHeight tall at the base tile's corner.
            baseHealthFrame = new RectF(endTile.left, endTile.top, (int) ((double) endTile.left + cellSize2), (int) ((double) endTile.top + barHeight));
            double barLength = 100.0 / maxBaseHealth * baseHealth * barScale;
            Tile t = cells[baseTileIndex];
            baseHealthBar = new RectF(t.left, t.top, t.left + (int) barLength, (int) ((double) t.top + barHeight));
            // The level runs level + 13 waves: wave starts at 1 and the level ends when updateWave
            // raises it to waveCount, so level 1 plays waves 1 to 14.
            waveCount = level + 14;
            wave = 1;
            // The first wave's budget of 5 matches the wave + 4 rule used for later waves.
            killCount = 5;
            activeCount = 0;
            boundsChanged = false;
            saveQueued = true;
            isActive = true;
            // Level 1 in autoplay shows a cursor two cells right of and above tile focusIndex,
            // plus three scaleFactor steps.
            if (autoPlay && level == 1) {
                cursorShown = true;
                Tile focus = cells[focusIndex];
                cursorX = (int) ((double) focus.centerX + cellSize2 * 2.0 + (double) (scaleFactor * 3));
                cursorY = (int) ((double) focus.centerY - cellSize2 * 2.0 - (double) (scaleFactor * 3));
            }
            initialized = true;
        }
    }

    /**
     * Advances one frame, and skipFrame true leaves all state untouched. With playing true
     * the level loop runs. With it false the intro runs, where taps lower introTaps until play
     * starts.
     */
    void updateFrame(boolean skipFrame) {
        if (!skipFrame) {
            if (playing) {
                // playing with inTransition false is the level and its menu state, playing with
                // inTransition true is the win or loss screen, and playing false is the intro
                // further down.
                if (!inTransition) {
                    if (isActive) {
                        // While inDialog is set the level-end tally replaces the whole loop: one
                        // collectGold step per frame, with zombies, towers, timers and the panel
                        // frozen.
                        if (inDialog) {
                            collectGold();
                        } else {
                            int countdown = bonusCountdown;
                            // Only a countdown that was above 0 can expire; on the frame it drops
                            // from 1 to 0 the board turns inactive, and a home tap then rebuilds
                            // the current level through setupLevel(false).
                            if (countdown > 0 && (bonusCountdown = countdown - 1) < 1) {
                                isActive = false;
                                bonusCountdown = 0;
                            }
                            // With the panel open only the panel handlers run; zombies do not move
                            // and towers do not fire.
                            if (selectionLocked) {
                                if (touching) {
                                    // Buy view: the tower buttons respond once actionTicks has run
                                    // out after opening.
                                    if (selectionMode == 1 && actionTicks < 1) {
                                        handleBuyTowerTap(touchX, touchY);
                                    }
                                    // Upgrade view: the second actionTicks check stops a press
                                    // that just bought an upgrade from also selling.
                                    if (selectionMode == 2) {
                                        if (actionTicks < 1) {
                                            handleUpgradeTap(touchX, touchY);
                                        }
                                        if (actionTicks < 1) {
                                            handleSellTap(touchX, touchY);
                                        }
                                    }
                                    // Runs in both views and is not gated by actionTicks.
                                    handleExitTap(touchX, touchY);
                                }
                            } else {
                                // Each zombie first checks the press, squashing itself if within
                                // barWidth, then moves; one press can squash several zombies.
                                for (int idx = 0; idx < 60; idx++) {
                                    if (touching) {
                                        zombies[idx].trigger(touchX, touchY);
                                    }
                                    zombies[idx].tick();
                                }
                                // Tiles may open the panel here; once one does, later tiles in
                                // this loop skip their tower update because selectionLocked is
                                // already set, and the actionTicks it set keeps any other tile
                                // from being selected.
                                for (int idx = 1; idx < 121; idx++) {
                                    cells[idx].tryAttack(touchX, touchY, touching);
                                }
                                // Bar length is baseHealth as a percentage of maxBaseHealth times
                                // barScale: 3000 of 4000 with barScale 1.0 gives 75 pixels.
                                Tile t = cells[baseTileIndex];
                                baseHealthBar = new RectF(t.left, t.top, t.left + (int) (100.0 / maxBaseHealth * baseHealth * barScale), (int) ((double) t.top + barHeight));
                                // The cursor stays above the focus tile and shifts by one to three
                                // scaleFactor steps per frame; with scaleFactor 5 the x offset
                                // cycles through 10, 15 and 5.
                                if (autoPlay && level == 1) {
                                    if (++cursorStep > 3) {
                                        cursorStep = 1;
                                    }
                                    Tile focus = cells[focusIndex];
                                    cursorX = focus.centerX + cursorStep * scaleFactor;
                                    cursorY = (int) ((double) focus.centerY - cellSize2 * 2.0 - (double) (cursorStep * scaleFactor));
                                }
                            }
                            int flash = flashTicks;
                            if (flash > 0) {
                                flashTicks = flash - 1;
                            }
                            int shake = shakeTicks;
                            if (shake > 0) {
                                shakeTicks = shake - 1;
                            }
                            int pulse = pulseTicks;
                            if (pulse > 0) {
                                pulseTicks = pulse - 1;
                            }
                            int messageTimer = bannerSize;
                            if (messageTimer > 0) {
                                // The message rises by rowSpacing per frame while bannerShift
                                // grows by columnSpacing. With slowdownFloor above 0, bannerSize
                                // stays positive after clamping, so bannerShift keeps growing by
                                // twice columnSpacing per frame until clearBanner.
                                bannerSize = (int) ((double) messageTimer - rowSpacing);
                                double d = bannerShift + columnSpacing;
                                bannerShift = d;
                                if (bannerSize <= slowdownFloor) {
                                    bannerSize = (int) slowdownFloor;
                                    bannerShift = d + columnSpacing;
                                }
                            }
                            // actionTicks counts down after the handlers above have read it, so a
                            // 6 set this frame is 5 by the next frame, and presses are accepted
                            // again six frames later.
                            int ticks = actionTicks;
                            if (ticks > 0) {
                                actionTicks = ticks - 1;
                            }
                            // Slide the panel in or out by footerHeight per frame.
                            if (selectionLocked) {
                                // Sliding in: with height 1920 and footerHeight 320 the panel goes
                                // from 1920 to 0 in 6 frames. On an overshoot the offset clamps to
                                // 0 and actionTicks is cleared, so the buttons respond as soon as
                                // the panel is fully in.
                                int scroll = scrollOffset;
                                if (scroll > 0) {
                                    scrollOffset = scroll - footerHeight;
                                    if (scrollOffset < 0) {
                                        scrollOffset = 0;
                                        actionTicks = 0;
                                    }
                                }
                            } else {
                                // Sliding out works the same way, up to areaHeight.
                                int scroll = scrollOffset;
                                int limit = areaHeight;
                                if (scroll < limit) {
                                    scrollOffset = scroll + footerHeight;
                                    if (scrollOffset > limit) {
                                        scrollOffset = limit;
                                        actionTicks = 0;
                                    }
                                }
                            }
                        }
                    } else if (!released && isInsideHome(touchX, touchY)) {
                        // An inactive board replays the level on a tap inside the home hotspot,
                        // but only while released is false.
                        setupLevel(false);
                        showMessage("" + level);
                    }
                } else {
                    // End screens: only the debris moves.
                    for (int idx = 0; idx < 32; idx++) {
                        debris[idx].wrapHorizontal(fadeIn);
                    }
                    // A press inside the home button leaves the end screen: after a loss it
                    // replays the level, after a win it starts over at level 1.
                    if (touching && isInsideHome(touchX, touchY)) {
                        if (!fadeIn) {
                            restartLevel();
                        } else {
                            startGame();
                        }
                    }
                }
            } else {
                // The intro also runs actionTicks down, so a cooldown set before the intro still
                // expires.
                int ticks = actionTicks;
                if (ticks > 0) {
                    actionTicks = ticks - 1;
                }
                // introTaps counts the taps needed to leave the intro. A value of 2 takes two
                // taps, and play starts on the frame after the second.
                int diff = introTaps;
                // No taps left: lay out the level and switch to the level loop, which runs from
                // the next frame.
                if (diff == 0) {
                    setupLevel(false);
                    playing = true;
                    asked = true;
                } else {
                    playing = false;
                    aboutShown = true;
                    // Each pressed frame, not each new press, lowers introTaps, so a held finger
                    // counts once per frame.
                    if (touching) {
                        introTaps = diff - 1;
                        if (introTaps < 1) {
                            playing = false;
                            aboutShown = true;
                            bannerAdShown = false;
                            bannerAdQueued = true;
                        }
                    }
                }
            }
            // Runs on every frame that is not skipped, in any state: when a running countdown
            // reaches 0 it sets hurryPending and starts again at 720 frames.
            int timer = hurryTimer;
            if (timer > 0 && (hurryTimer = timer - 1) < 1) {
                hurryPending = true;
                hurryTimer = 720;
            }
            // bannerAdShown stays true whenever the panel is open, the board is inactive or a
            // transition runs.
            if (!selectionLocked && isActive && !inTransition) {
                bannerAdShown = false;
            } else {
                bannerAdShown = true;
            }
            bannerAdQueued = true;
        }
    }

    /**
     * One board cell and the tower that may stand on it. state 1 is open ground zombies may walk,
     * state 2 marks tiles they route around (level patterns and the border), and state 3 is open
     * ground that alertIfInRange has flagged. Tiles are created and placed once by the constructor
     * and cleared for each level by reset.
     */
    class Tile {
        int left = 0;
        int top = 0;
        int centerX = 0;
        int centerY = 0;
        boolean captured = false;
        int state = 1;
        /**
         * Each tile owns one Invader from creation; it acts only after start sets it active.
         */
        Invader selector = new Invader();
        int linkedIndex = 0;
        /**
         * Set while a zombie has this tile as its next step; findNearestTile skips claimed tiles,
         * so other zombies choosing their next step pass over it.
         */
        boolean highlighted = false;

        void tryAttack(int x, int y, boolean fire) {
            // Selection needs the panel cooldown over, a state 2 tile and a press this frame.
            if (actionTicks < 1 && state == 2 && fire) {
                double dx = centerX - x;
                double dy = centerY - y;
                // markPattern confirms the tile is in the current level's pattern, so border tiles
                // outside the pattern cannot be selected; it also marks the pattern again, which
                // changes nothing since those tiles are already state 2.
                if (Math.sqrt(dx * dx + dy * dy) <= barWidth && markPattern(level, linkedIndex)) {
                    selectionLocked = true;
                    selectedTile = linkedIndex;
                    if (selector.active) {
                        selectionMode = 2;
                    } else {
                        selectionMode = 1;
                    }
                    // The panel starts fully out at areaHeight and slides in over the next frames.
                    scrollOffset = areaHeight;
                    actionTicks = 6;
                    slideQueued = true;
                    // Level 1 autoplay: selecting the focus tile moves the cursor to the base
                    // tile, and selecting the base tile after that ends autoplay and raises
                    // saveQueued.
                    if (autoPlay && level == 1) {
                        if (selectedTile == focusIndex) {
                            if (focusIndex == baseTileIndex) {
                                cursorShown = false;
                                autoPlay = false;
                                saveQueued = true;
                            }
                            focusIndex = baseTileIndex;
                        }
                    }
                }
            }
            // Towers run here, one update per tile per frame, only while no panel is open.
            if (!selectionLocked && selector.active) {
                selector.update();
            }
        }

        void alertIfInRange(int x, int y) {
            // Only state 1 tiles change; state 2 and 3 tiles stay as they are. With barWidth 43,
            // tiles whose centre is within 43 pixels of the squashed zombie switch to state 3.
            if (state == 1) {
                int dx = centerX - x;
                int dy = centerY - y;
                if (Math.sqrt(dx * dx + dy * dy) <= barWidth) {
                    state = 3;
                    alertRaised = true;
                }
            }
        }

        /**
         * Returns the tile to open ground for a new level and switches off its tower and any shot
         * in flight; linkedIndex and position stay as placed.
         */
        void reset() {
            state = 1;
            captured = false;
            selector.active = false;
            selector.shot.active = false;
            highlighted = false;
        }

        /**
         * The centre is the corner plus half of size with integer division; linkedIndex is the
         * tile's own index, used by tryAttack for the pattern check and for selectedTile.
         */
        void place(int x, int y, int size, int linked) {
            left = x;
            top = y;
            centerX = x + size / 2;
            centerY = y + size / 2;
            state = 1;
            highlighted = false;
            linkedIndex = linked;
        }
    }

    /**
     * One enemy slot. alive marks a slot in play; dying covers the 20-frame squash after a tap and
     * exploding the 3-frame end after a tower kill, after either of which tick frees the slot. The
     * same class serves as debris, which only uses left, top, randomizePosition and
     * wrapHorizontal.
     */
    class Zombie {
        int left = 0;
        int top = 0;
        int centerX = 0;
        int centerY = 0;
        boolean dying = false;
        int corpseType = 1;
        int variant = 1;
        boolean active = false;
        boolean frozen = false;
        /**
         * cooldown counts the frames left in a squash or explosion before the slot is freed.
         */
        int cooldown = 0;
        boolean alive = false;
        boolean exploding = false;
        /**
         * kind is 1, 2 or 3 for every zombie spawned in this class; it picks bounty, damage and
         * starting health in initStats and decides what a kill splits into.
         */
        int kind = 0;
        int bounty = 0;
        int maxHealth = 0;
        int health = 0;
        int damage = 0;
        /**
         * previousTile is the tile the zombie last reached and tileIndex the one it is walking to;
         * tileIndex stays highlighted while it is the target.
         */
        int previousTile = 0;
        int tileIndex = 0;
        /**
         * blocked is true while previousTile is within one cell of the base; a blocked zombie
         * damages baseHealth every frame and stops choosing new tiles.
         */
        boolean blocked = false;
        RectF healthFrame = null;
        RectF healthBar = null;
        double healthPercent = 0.0;
        int animFrame = 1;
        int hitType = 0;

        /**
         * Squashes the zombie when the press lands within barWidth of its centre; already dying or
         * exploding zombies ignore it.
         */
        void trigger(int x, int y) {
            if (alive && !dying && !exploding) {
                int dx = centerX - x;
                int dy = centerY - y;
                if (Math.sqrt(dx * dx + dy * dy) <= barWidth) {
                    // 20 frames of squash follow in tick before the slot is freed and refilled
                    // with the same kind; tick raises killCount just before updateWave lowers it,
                    // so a squash never uses up the wave's budget.
                    dying = true;
                    squashQueued = true;
                    cooldown = 20;
                    cells[tileIndex].highlighted = false;
                    cells[previousTile].highlighted = false;
                    // A squash adds one to bonusGold but pays no coins.
                    bonusGold++;
                    // Every tile still in state 1 within barWidth of the squashed zombie switches
                    // to state 3 and raises alertRaised.
                    for (int tile = 1; tile < 121; tile++) {
                        cells[tile].alertIfInRange(centerX, centerY);
                    }
                }
            }
        }

        /**
         * True once previousTile, the last tile reached, is within one cellSize2 of the base tile;
         * this counts the base's neighbours as well as the base itself.
         */
        boolean reachedGoal() {
            return distanceFromBase(previousTile) <= cellSize2;
        }

        /**
         * Returns the rounded-down distance from the point when the zombie is live, moving and
         * within both radius and limit, otherwise 1000000, larger than any range, so callers can
         * compare without a separate check.
         */
        int distanceToTouch(int radius, int x, int y, int limit) {
            if (alive && active && !dying && !exploding) {
                int dx = centerX - x;
                int dy = centerY - y;
                double dist = Math.sqrt(dx * dx + dy * dy);
                if (dist <= radius && dist <= limit) {
                    return (int) dist;
                }
            }
            return 1000000;
        }

        /**
         * True once the zombie's centre is within fifthCell of its next tile's centre. Movement
         * always shifts both axes by scaleFactor, so the zombie rarely lands exactly on the
         * centre; with cellSize2 100 and scaleFactor 5 the 20-pixel window catches it.
         */
        boolean isTowerNear() {
            Tile tile = cells[tileIndex];
            int dx = centerX - tile.centerX;
            int dy = centerY - tile.centerY;
            return Math.sqrt(dx * dx + dy * dy) <= fifthCell;
        }

        void initStats(int kind) {
            // corpseType is 1 to 4 and variant is 1 to 3.
            corpseType = random.nextInt(4) + 1;
            variant = random.nextInt(3) + 1;
            blocked = false;
            // healthFrame and healthBar both start as full-width bars, cellSize2 by barHeight, at
            // the current left and top; tick rebuilds them every frame.
            healthFrame = new RectF(left, top, (float) ((double) left + cellSize2), (float) ((double) top + barHeight));
            healthBar = new RectF(left, top, (float) ((double) left + cellSize2), (float) ((double) top + barHeight));
            healthPercent = 100.0;
            dying = false;
            active = true;
            cooldown = 0;
            exploding = false;
            animFrame = 1;
            hitType = 0;
            int startHp;
            // Starting health is wave / 3 plus the kind, using integer division. wave 1 gives
            // 1, 2 and 3; wave 7 gives 3, 4 and 5.
            switch (kind) {
                case 1:
                    bounty = 50;
                    damage = 1;
                    startHp = wave / 3 + 1;
                    break;
                case 2:
                    bounty = 70;
                    damage = 2;
                    startHp = wave / 3 + 2;
                    break;
                case 3:
                    bounty = 100;
                    damage = 3;
                    startHp = wave / 3 + 3;
                    break;
                default:
                    return;
            }
            health = startHp;
            maxHealth = startHp;
        }

        /**
         * Places the zombie on a spawn tile, picks its first step and, only if both work out,
         * brings the slot to life.
         */
        void spawnAt(int kind, int tile) {
            // Any negative tile means a random spawn tile from 113 to 119, in the last column's
            // shifted half.
            if (tile <= -1) {
                tile = random.nextInt(7) + 113;
            }
            Tile source = cells[tile];
            left = source.left;
            top = source.top;
            centerX = (int) ((double) left + centerOffset);
            centerY = (int) ((double) top + centerOffset);
            this.kind = kind;
            initStats(kind);
            previousTile = tile;
            // The spawn fails, leaving the slot free for a later try, when the spawn tile is
            // claimed or no neighbour is closer to the base; initStats has already run either way.
            // findNearestTile gives the same answer both times since nothing changes between the
            // calls.
            if (!cells[tile].highlighted && findNearestTile(tile) > -1) {
                tileIndex = findNearestTile(previousTile);
                cells[tileIndex].highlighted = true;
                activeCount++;
                alive = true;
            }
        }

        /**
         * left falls in [-cellSize2, areaWidth - cellSize2) and top in [-cellSize2, areaHeight -
         * cellSize2).
         */
        void randomizePosition() {
            left = (int) ((double) random.nextInt(areaWidth) - cellSize2);
            top = (int) ((double) random.nextInt(areaHeight) - cellSize2);
        }

        // Drifts diagonally and re-enters from the opposite edge once off screen.
        void wrapHorizontal(boolean movingRight) {
            int newLeft;
            // movingRight is fadeIn: after a win the sprites drift down and right and re-enter
            // above the screen at x from -width/2 to width/2; after a loss they drift up and left
            // and re-enter below it at x from width/2 to 1.5 widths.
            if (!movingRight) {
                left = left - scaleFactor;
                top = top - scaleFactor;
                if (left < -cellSize2 || top < -cellSize2) {
                    newLeft = random.nextInt(areaWidth);
                    left = newLeft + areaWidth / 2;
                    top = (int) ((double) areaHeight + cellSize2);
                }
            } else {
                left = left + scaleFactor;
                top = top + scaleFactor;
                if (left > areaWidth + cellSize2 || top > areaHeight + cellSize2) {
                    newLeft = random.nextInt(areaWidth);
                    left = newLeft - areaWidth / 2;
                    top = (int) (-cellSize2);
                }
            }
        }

        /**
         * Per-frame step for one slot: an exploding zombie counts down and frees the slot; a
         * moving one steps toward its next tile, hurts the base or picks a new tile, and rebuilds
         * its bars; a squashed one counts down, frees the slot and respawns as the same kind; a
         * free slot may spawn a new zombie.
         */
        void tick() {
            int spawnKind;
            if (alive) {
                // A tower kill sets cooldown 3, so the slot is freed on the fourth tick; freeing
                // it lowers killCount through updateWave, and the slot does not respawn on that
                // frame.
                if (exploding) {
                    int timer = cooldown;
                    if (timer > 0) {
                        cooldown = timer - 1;
                        return;
                    }
                    alive = false;
                    updateWave();
                    return;
                }
                if (!dying) {
                    if (active) {
                        // Each frame the zombie moves scaleFactor on both axes toward the next
                        // tile's centre, even when already level with it on an axis, since equal
                        // values move it back.
                        Tile target = cells[tileIndex];
                        left = centerX < target.centerX ? left + scaleFactor : left - scaleFactor;
                        top = centerY < target.centerY ? top + scaleFactor : top - scaleFactor;
                        blocked = reachedGoal();
                        // While within reach of the base, the zombie subtracts its damage from
                        // baseHealth on every frame it stays there. A baseHealth below 1 ends the
                        // game through showGameOverScreen. hitType is 1 to 4 at the goal and 0
                        // elsewhere.
                        if (blocked) {
                            // Example: one kind 3 zombie alone at the base deals 3 per frame, so
                            // 4000 health lasts 1333 frames and the 1334th ends the game.
                            baseHealth -= damage;
                            hitType = random.nextInt(4) + 1;
                            if (baseHealth < 1) {
                                showGameOverScreen();
                            }
                        } else {
                            hitType = 0;
                            // Arrival: the reached tile becomes previousTile and its claim is
                            // dropped in favour of the next step. When no neighbour is free and
                            // closer, tileIndex stays the same, the zombie hovers there and tries
                            // again on the next frame.
                            if (isTowerNear()) {
                                int nearest = findNearestTile(tileIndex);
                                int previous = previousTile = tileIndex;
                                if (nearest > -1) {
                                    Tile prevTile = cells[previous];
                                    prevTile.highlighted = false;
                                    tileIndex = nearest;
                                    cells[nearest].highlighted = true;
                                }
                            }
                        }
                        // The centre is recomputed from the moved corner before the bars and the
                        // facing use it.
                        centerX = (int) ((double) left + centerOffset);
                        centerY = (int) ((double) top + centerOffset);
                        healthFrame = new RectF(left, top, (float) ((double) left + cellSize2), (float) ((double) top + barHeight));
                        double progress = 0.0;
                        // Health bar as a whole percentage: 2 of 3 health gives (int) 66.67 = 66,
                        // and the bar is 66 * barScale long; at 0 or less it is empty.
                        if (health > 0) {
                            progress = (int) (100.0 / maxHealth * health);
                        }
                        healthPercent = progress;
                        double barLength = barScale * healthPercent;
                        healthBar = new RectF(left, top, left + (int) barLength, (float) ((double) top + barHeight));
                        int targetX;
                        int targetY = 0;
                        // Faces the base while it has no further tile to walk to or is at the
                        // goal, otherwise its next tile.
                        if (tileIndex == previousTile || blocked) {
                            if (previousTile == baseTileIndex) {
                                targetX = cells[baseTileIndex].centerX;
                                targetY = cells[baseTileIndex].centerY;
                            } else {
                                targetX = cells[baseTileIndex].centerX;
                                targetY = cells[baseTileIndex].centerY;
                            }
                        } else {
                            Tile tile = cells[tileIndex];
                            targetX = tile.centerX;
                            targetY = tile.centerY;
                        }
                        animFrame = ImageUtils.stageForLevel(ImageUtils.angleBetween(targetX, targetY, centerX, centerY));
                    }
                    return;
                }
                // Squash countdown: cooldown 20 from trigger frees the slot on the 21st tick.
                int timer = cooldown;
                if (timer > 0) {
                    cooldown = timer - 1;
                    return;
                }
                alive = false;
                // killCount is raised here and lowered again by updateWave, so a squash leaves the
                // wave budget unchanged; the zombie respawns below as the same kind.
                killCount++;
                updateWave();
                // A killed zombie comes back as the same kind.
                spawnKind = kind;
            } else {
                // A free slot spawns only while activeCount is below killCount, and then with 9
                // chances in 500 per frame (nextInt(500) from 491 to 499). spawnAt raises
                // activeCount at once, so later slots in the same frame respect the cap.
                if (activeCount + 1 > killCount || random.nextInt(500) <= 490) {
                    return;
                }
                // A new zombie's kind depends on the level through chooseSpawnCount.
                spawnKind = chooseSpawnCount();
            }
            spawnAt(spawnKind, -1);
        }
    }

    // Sets every tile of pattern i to state 2 and returns whether tile j is one of them.
    private boolean markPattern(int i, int j) {
        // flag turns true if j appears anywhere in the case; every listed tile is marked whatever
        // j is.
        boolean flag = false;
        switch(i) {
        // Levels outside 1 to 50 mark nothing, keep the previous baseTileIndex and report false,
        // so no tile can be selected on them.
        default:
            return false;

        case 1:
            // Every level case sets baseTileIndex to 19 and marks it first, so the base tile can
            // be selected on levels 1 to 50.
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            // Cases 1 to 47 all end with 29, 24, 9 and 14, the second and seventh cells of the
            // shifted halves of the first two columns; cases 48 to 50 leave them out.
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 2:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 3:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            // 94 is listed a second time in this case; marking it again changes nothing.
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 4:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 5:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 6:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[100].state = 2;
            if(j == 100)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[103].state = 2;
            if(j == 103)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 7:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 8:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 9:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[100].state = 2;
            if(j == 100)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[35].state = 2;
            if(j == 35)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 10:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[47].state = 2;
            if(j == 47)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 11:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 12:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 13:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            // 104 is listed a second time in this case; marking it again changes nothing.
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 14:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 15:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 16:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 17:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[36].state = 2;
            if(j == 36)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[103].state = 2;
            if(j == 103)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 18:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[68].state = 2;
            if(j == 68)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 19:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 20:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[47].state = 2;
            if(j == 47)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 21:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 22:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[68].state = 2;
            if(j == 68)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 23:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 24:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 25:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[35].state = 2;
            if(j == 35)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[28].state = 2;
            if(j == 28)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 26:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 27:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 28:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[10].state = 2;
            if(j == 10)
                flag = true;
            cells[7].state = 2;
            if(j == 7)
                flag = true;
            cells[13].state = 2;
            if(j == 13)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 29:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[10].state = 2;
            if(j == 10)
                flag = true;
            cells[7].state = 2;
            if(j == 7)
                flag = true;
            cells[13].state = 2;
            if(j == 13)
                flag = true;
            cells[21].state = 2;
            if(j == 21)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 30:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[94].state = 2;
            if(j == 94)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 31:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 32:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[78].state = 2;
            if(j == 78)
                flag = true;
            cells[80].state = 2;
            if(j == 80)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 33:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[62].state = 2;
            if(j == 62)
                flag = true;
            cells[66].state = 2;
            if(j == 66)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 34:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[59].state = 2;
            if(j == 59)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            // 89 is listed a second time in this case; marking it again changes nothing.
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 35:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 36:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[77].state = 2;
            if(j == 77)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[47].state = 2;
            if(j == 47)
                flag = true;
            cells[39].state = 2;
            if(j == 39)
                flag = true;
            cells[65].state = 2;
            if(j == 65)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[81].state = 2;
            if(j == 81)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 37:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[95].state = 2;
            if(j == 95)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[87].state = 2;
            if(j == 87)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[41].state = 2;
            if(j == 41)
                flag = true;
            cells[42].state = 2;
            if(j == 42)
                flag = true;
            cells[34].state = 2;
            if(j == 34)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 38:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[109].state = 2;
            if(j == 109)
                flag = true;
            cells[101].state = 2;
            if(j == 101)
                flag = true;
            cells[102].state = 2;
            if(j == 102)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[68].state = 2;
            if(j == 68)
                flag = true;
            cells[55].state = 2;
            if(j == 55)
                flag = true;
            cells[58].state = 2;
            if(j == 58)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 39:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[36].state = 2;
            if(j == 36)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[86].state = 2;
            if(j == 86)
                flag = true;
            cells[103].state = 2;
            if(j == 103)
                flag = true;
            cells[63].state = 2;
            if(j == 63)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[108].state = 2;
            if(j == 108)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 40:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[85].state = 2;
            if(j == 85)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[88].state = 2;
            if(j == 88)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 41:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[104].state = 2;
            if(j == 104)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[96].state = 2;
            if(j == 96)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[48].state = 2;
            if(j == 48)
                flag = true;
            cells[50].state = 2;
            if(j == 50)
                flag = true;
            cells[40].state = 2;
            if(j == 40)
                flag = true;
            cells[43].state = 2;
            if(j == 43)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 42:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[93].state = 2;
            if(j == 93)
                flag = true;
            cells[72].state = 2;
            if(j == 72)
                flag = true;
            cells[51].state = 2;
            if(j == 51)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 43:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[71].state = 2;
            if(j == 71)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 44:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[92].state = 2;
            if(j == 92)
                flag = true;
            cells[99].state = 2;
            if(j == 99)
                flag = true;
            cells[89].state = 2;
            if(j == 89)
                flag = true;
            cells[84].state = 2;
            if(j == 84)
                flag = true;
            cells[54].state = 2;
            if(j == 54)
                flag = true;
            cells[44].state = 2;
            if(j == 44)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 45:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[56].state = 2;
            if(j == 56)
                flag = true;
            cells[57].state = 2;
            if(j == 57)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 46:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        case 47:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[69].state = 2;
            if(j == 69)
                flag = true;
            cells[74].state = 2;
            if(j == 74)
                flag = true;
            cells[29].state = 2;
            if(j == 29)
                flag = true;
            cells[24].state = 2;
            if(j == 24)
                flag = true;
            cells[9].state = 2;
            if(j == 9)
                flag = true;
            cells[14].state = 2;
            if(j == 14)
                flag = true;
            return flag;

        // Level 48 marks only the base and tiles 70 and 73, so just three tiles can be selected.
        case 48:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[70].state = 2;
            if(j == 70)
                flag = true;
            cells[73].state = 2;
            if(j == 73)
                flag = true;
            return flag;

        case 49:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[49].state = 2;
            if(j == 49)
                flag = true;
            cells[79].state = 2;
            if(j == 79)
                flag = true;
            return flag;

        case 50:
            baseTileIndex = 19;
            cells[19].state = 2;
            if(j == 19)
                flag = true;
            cells[64].state = 2;
            if(j == 64)
                flag = true;
            return flag;
        }
    }

    /**
     * A new Invader has mode 1 and primaryIndex and purchaseCountB at 0, which match no level, so
     * a trigger check before either counter is raised sets rejectQueued.
     */
    class Invader {
        /**
         * active is false until start runs; the tile's update loop skips inactive towers.
         */
        boolean active = false;
        int posX = 0;
        int posY = 0;
        int mode = 1;             // tower type: 1 to 5 or 7
        int limit = 1;            // current upgrade tier
        int primaryIndex = 0;     // power level, raised by purchaseSingle
        int purchaseCountB = 0;   // range level, raised by purchaseDouble
        /**
         * damageFactor multiplies primaryIndex into each shot's damage: 1 for cannon, smoke and
         * mode 7, 2 for mortar and sniper, 3 for laser.
         */
        int damageFactor = 0;
        /**
         * Frames left before the next shot may be fired.
         */
        int cooldown = 0;
        /**
         * phase is the tower's current facing value from ImageUtils; 1 is used when there is no
         * target or the target is close.
         */
        int phase = 1;
        RangeTracker shot = new RangeTracker();

        /**
         * pending and failures receive the centre of the zombie chosen in the last scan; update
         * writes them but does not read them.
         */
        int pending = 0;
        int failures = 0;

        // Set up a tower of the given type at the given position.
        void start(int newMode, int x, int y) {
            // Starting stats per mode, as damageFactor / limit / primaryIndex / purchaseCountB:
            // cannon 1/1/1/1, smoke 1/1/1/2, mortar 2/1/2/1, sniper 2/2/2/1, laser 3/1/1/2, mode 7
            // 1/1/1/2. Buying a tower also adds 1, 5, 10, 20 or 30 to bonusGold; mode 7 adds
            // nothing.
            mode = newMode;
            switch (mode) {
                case 1:
                    damageFactor = 1; limit = 1; primaryIndex = 1; purchaseCountB = 1;
                    bonusGold = bonusGold + 1;
                    break;
                case 2:
                    damageFactor = 1; limit = 1; primaryIndex = 1; purchaseCountB = 2;
                    bonusGold = bonusGold + 5;
                    break;
                case 3:
                    damageFactor = 2; limit = 1; primaryIndex = 2; purchaseCountB = 1;
                    bonusGold = bonusGold + 10;
                    break;
                case 4:
                    damageFactor = 2; limit = 2; primaryIndex = 2; purchaseCountB = 1;
                    bonusGold = bonusGold + 20;
                    break;
                case 5:
                    damageFactor = 3; limit = 1; primaryIndex = 1; purchaseCountB = 2;
                    bonusGold = bonusGold + 30;
                    break;
                case 7:
                    damageFactor = 1; limit = 1; primaryIndex = 1; purchaseCountB = 2;
                    break;
            }
            // limit starts at 1 or more and only grows, so this never divides by zero: 15 frames
            // at limit 1, 7 at limit 2.
            cooldown = 15 / limit;

            if (newMode == 5) {
                // mode 5 keeps the given position
                posX = x;
                posY = y;
            } else {
                // other modes are shifted back by half a cell
                posX = (int) (x - halfCellHeight);
                posY = (int) (y - halfCellHeight);
            }

            // The shot starts parked at the tower and inactive; currentX and currentY stay as its
            // launch point for hasTravelled.
            phase = 1;
            shot.currentX = posX;
            shot.currentY = posY;
            shot.active = false;
            active = true;
        }

        // Count down, pick a target, move the shot and apply hits.
        void update() {
            // cooldown keeps running while a shot is in flight, so reload and travel overlap. By
            // limit it is 15, 7, 5, 3, 3 and 2 frames for 1 to 6.
            if (cooldown > 0) cooldown--;
            // No shot in flight: once reloaded, scan for the nearest target.
            if (!shot.active) {
                if (cooldown < 1) {
                    pending = 0;
                    failures = 0;
                    // Range is purchaseCountB cells plus half a cell: with cellSize2 100, a tower
                    // at purchaseCountB 2 reaches 250 pixels and one at 1 reaches 150.
                    int range = bestDistance = (int) (purchaseCountB * cellSize2 + centerOffset);
                    int best = -1;
                    // find the nearest living zombie within range
                    for (int i = 0; i < 60; i++) {
                        if (zombies[i].alive && !zombies[i].exploding) {
                            int d = zombies[i].distanceToTouch(range, posX, posY, bestDistance);
                            // Strictly less: distanceToTouch returns 1000000 for anything out of
                            // range or farther than the current best, so only in-range zombies
                            // that beat the best so far replace it, and ties keep the lower slot
                            // index.
                            if (d < bestDistance) {
                                bestDistance = d;
                                pending = zombies[i].centerX;
                                failures = zombies[i].centerY;
                                best = i;
                            }
                        }
                    }
                    // best stays -1 when nothing is in range; the tower then resets its facing and
                    // scans again next frame, since cooldown stays below 1.
                    if (best > -1) {
                        cooldown = 15 / limit;
                        shot.active = true;
                        shot.targetX = posX;
                        shot.targetY = posY;
                        shot.distance = 0;
                        shot.enemyIndex = best;
                        // Damage per hit is primaryIndex * damageFactor: a new mortar hits for 4,
                        // a new cannon for 1.
                        shot.count = primaryIndex * damageFactor;
                        // The shot gives up after moving purchaseCountB cells from its launch
                        // point, half a cell less than the scan range.
                        shot.minTravel = purchaseCountB * cellSize2;
                        shot.stage = 0;
                        int explodeStage = ImageUtils.angleBetween(shot.targetX, shot.targetY, zombies[best].centerX, zombies[best].centerY);
                        // close targets keep the default direction
                        if (bestDistance < cellHeight) { phase = 1; }
                        else { phase = ImageUtils.stageForLevel(explodeStage); }
                        shot.speed = phase;

                        // raise the alert flag for this tower mode
                        switch (mode) {
                            case 2: gasQueued = true; break;
                            case 3: bombQueued = true; break;
                            case 4: missileQueued = true; break;
                            case 5: beamQueued = true; break;
                            case 1: case 7: towerShotQueued = true; break;
                        }
                    } else {
                        phase = 1;
                    }
                }
            } else {
                if (shot.stage < 1) {
                    // face the target while the shot is in flight
                    phase = ImageUtils.stageForLevel(ImageUtils.angleBetween(
                            posX, posY,
                            zombies[shot.enemyIndex].centerX,
                            zombies[shot.enemyIndex].centerY));

                    // arrived at target?
                    if (shot.isWithinRange(zombies[shot.enemyIndex].centerX, zombies[shot.enemyIndex].centerY)) {
                        // apply damage to the primary target
                        int dmg = (zombies[shot.enemyIndex].health -= shot.count);
                        // dmg is the health left after this hit; at 1 or below the zombie dies
                        // unless an earlier hit already set exploding, so its bounty is paid once.
                        // Example: a 3-health kind 3 hit for 4 drops to -1 and pays 100 coins.
                        if (dmg < 1 && !zombies[shot.enemyIndex].exploding) {
                            coins = coins + zombies[shot.enemyIndex].bounty;
                            bonusGold = bonusGold + zombies[shot.enemyIndex].bounty;
                            flashTicks = baseSpeed;
                            // Splitting: a kind 3 kill releases two kind 2 clones and a kind 2
                            // kill two kind 1 clones on the dying zombie's spot; this runs before
                            // exploding is set, while the source slot is still alive and so cannot
                            // be reused.
                            if (zombies[shot.enemyIndex].kind == 3)
                                spawnClones(2, 2, shot.enemyIndex);
                            if (zombies[shot.enemyIndex].kind == 2)
                                spawnClones(2, 1, shot.enemyIndex);
                            cells[zombies[shot.enemyIndex].tileIndex].highlighted = false;
                            zombies[shot.enemyIndex].exploding = true;
                            zombies[shot.enemyIndex].cooldown = 3;
                            beeDieQueued = true;
                        } else {
                            hurtQueued = true;
                        }
                        // modes 2 to 4 follow up with a short burst at the target
                        if (mode > 1 && mode < 5) {
                            shot.stage = 3;
                            shot.targetX = zombies[shot.enemyIndex].left;
                            shot.targetY = zombies[shot.enemyIndex].top;
                        } else {
                            shot.active = false;
                        }
                    } else {
                        // keep flying toward the target
                        if (!zombies[shot.enemyIndex].alive
                                || zombies[shot.enemyIndex].exploding
                                || shot.hasTravelled()) {
                            // The shot is dropped when its target has died, is already exploding,
                            // or the shot has gone minTravel from its launch point; the tower then
                            // rescans once cooldown allows.
                            shot.active = false;
                        } else if (shot.distance >= minAimDistance
                                && mode != 5) {
                            // step the shot part of the way toward the target
                            double steps = (int) (shot.distance / minAimDistance);
                            int tempX = (int) (Math.sqrt((shot.targetX - zombies[shot.enemyIndex].centerX)
                                    * (shot.targetX - zombies[shot.enemyIndex].centerX)) / steps);
                            int tempY = (int) (Math.sqrt((shot.targetY - zombies[shot.enemyIndex].centerY)
                                    * (shot.targetY - zombies[shot.enemyIndex].centerY)) / steps);
                            shot.targetX = (shot.targetX < zombies[shot.enemyIndex].centerX)
                                    ? shot.targetX + tempX : shot.targetX - tempX;
                            shot.targetY = (shot.targetY < zombies[shot.enemyIndex].centerY)
                                    ? shot.targetY + tempY : shot.targetY - tempY;
                        } else {
                            // jump straight onto the target
                            shot.targetX = zombies[shot.enemyIndex].centerX;
                            shot.targetY = zombies[shot.enemyIndex].centerY;
                        }
                    }
                } else {
                    // secondary blast animation (small burst around target)
                    shot.stage = shot.stage - 1;
                    // The burst set to 3 on impact ends when it reaches 1, so it lasts two frames
                    // and follows the target's corner in between.
                    if (shot.stage == 1) {
                        shot.active = false;
                        shot.stage = 0;
                    } else {
                        shot.targetX = zombies[shot.enemyIndex].left;
                        shot.targetY = zombies[shot.enemyIndex].top;
                    }
                }
            }
        }

        // Pays the cost for the current level when affordable, otherwise raises the flag
        private void checkPrimaryTrigger() {
            // Level n pays the tower's price n + 1, so primaryIndex goes at most to 6; a cannon at
            // primaryIndex 1 with 300 coins pays 250 and moves to 2. Mortar and sniper start at
            // primaryIndex 2, so their first step already costs mortarCost3 (1700) or sniperCost3
            // (2700).
            switch (mode) {
                case 1:
                    if (primaryIndex == 1 && coins >= cannonCost2) { purchaseSingle(cannonCost2); break; }
                    if (primaryIndex == 2 && coins >= cannonCost3) { purchaseSingle(cannonCost3); break; }
                    if (primaryIndex == 3 && coins >= cannonCost4) { purchaseSingle(cannonCost4); break; }
                    if (primaryIndex == 4 && coins >= cannonCost5) { purchaseSingle(cannonCost5); break; }
                    if (primaryIndex == 5 && coins >= cannonCost6) { purchaseSingle(cannonCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 2:
                    if (primaryIndex == 1 && coins >= smokeCost2) { purchaseSingle(smokeCost2); break; }
                    if (primaryIndex == 2 && coins >= smokeCost3) { purchaseSingle(smokeCost3); break; }
                    if (primaryIndex == 3 && coins >= smokeCost4) { purchaseSingle(smokeCost4); break; }
                    if (primaryIndex == 4 && coins >= smokeCost5) { purchaseSingle(smokeCost5); break; }
                    if (primaryIndex == 5 && coins >= smokeCost6) { purchaseSingle(smokeCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 3:
                    if (primaryIndex == 1 && coins >= mortarCost2) { purchaseSingle(mortarCost2); break; }
                    if (primaryIndex == 2 && coins >= mortarCost3) { purchaseSingle(mortarCost3); break; }
                    if (primaryIndex == 3 && coins >= mortarCost4) { purchaseSingle(mortarCost4); break; }
                    if (primaryIndex == 4 && coins >= mortarCost5) { purchaseSingle(mortarCost5); break; }
                    if (primaryIndex == 5 && coins >= mortarCost6) { purchaseSingle(mortarCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 4:
                    if (primaryIndex == 1 && coins >= sniperCost2) { purchaseSingle(sniperCost2); break; }
                    if (primaryIndex == 2 && coins >= sniperCost3) { purchaseSingle(sniperCost3); break; }
                    if (primaryIndex == 3 && coins >= sniperCost4) { purchaseSingle(sniperCost4); break; }
                    if (primaryIndex == 4 && coins >= sniperCost5) { purchaseSingle(sniperCost5); break; }
                    if (primaryIndex == 5 && coins >= sniperCost6) { purchaseSingle(sniperCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 5:
                    if (primaryIndex == 1 && coins >= laserCost2) { purchaseSingle(laserCost2); break; }
                    if (primaryIndex == 2 && coins >= laserCost3) { purchaseSingle(laserCost3); break; }
                    if (primaryIndex == 3 && coins >= laserCost4) { purchaseSingle(laserCost4); break; }
                    if (primaryIndex == 4 && coins >= laserCost5) { purchaseSingle(laserCost5); break; }
                    if (primaryIndex == 5 && coins >= laserCost6) { purchaseSingle(laserCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                    // Mode 7, which setupLevel gives the base tile, uses the cannon prices.
                    case 7:
                        if (primaryIndex == 1 && coins >= cannonCost2) { purchaseSingle(cannonCost2); break; }
                        if (primaryIndex == 2 && coins >= cannonCost3) { purchaseSingle(cannonCost3); break; }
                        if (primaryIndex == 3 && coins >= cannonCost4) { purchaseSingle(cannonCost4); break; }
                        if (primaryIndex == 4 && coins >= cannonCost5) { purchaseSingle(cannonCost5); break; }
                        if (primaryIndex == 5 && coins >= cannonCost6) { purchaseSingle(cannonCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                        break;
                    default:
                        break;
            }
        }

        /**
         * Uses the same price fields and the same level-to-field mapping as checkPrimaryTrigger,
         * but takes the level from purchaseCountB and pays through purchaseDouble. When nothing
         * matches, it raises rejectQueued and sets flashTicks to 4 exactly as the primary check
         * does, and modes outside 1 to 5 and 7 still do nothing.
         */
        private void checkSecondaryTrigger() {
            switch (mode) {
                // Smoke, laser and mode 7 start at purchaseCountB 2, so their first range step
                // costs the third price: 1140 for smoke, 3200 for laser, 500 for mode 7. Each step
                // adds one cell to the range computed in update.
                case 1:
                    if (purchaseCountB == 1 && coins >= cannonCost2) { purchaseDouble(cannonCost2); break; }
                    if (purchaseCountB == 2 && coins >= cannonCost3) { purchaseDouble(cannonCost3); break; }
                    if (purchaseCountB == 3 && coins >= cannonCost4) { purchaseDouble(cannonCost4); break; }
                    if (purchaseCountB == 4 && coins >= cannonCost5) { purchaseDouble(cannonCost5); break; }
                    if (purchaseCountB == 5 && coins >= cannonCost6) { purchaseDouble(cannonCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 2:
                    if (purchaseCountB == 1 && coins >= smokeCost2) { purchaseDouble(smokeCost2); break; }
                    if (purchaseCountB == 2 && coins >= smokeCost3) { purchaseDouble(smokeCost3); break; }
                    if (purchaseCountB == 3 && coins >= smokeCost4) { purchaseDouble(smokeCost4); break; }
                    if (purchaseCountB == 4 && coins >= smokeCost5) { purchaseDouble(smokeCost5); break; }
                    if (purchaseCountB == 5 && coins >= smokeCost6) { purchaseDouble(smokeCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 3:
                    if (purchaseCountB == 1 && coins >= mortarCost2) { purchaseDouble(mortarCost2); break; }
                    if (purchaseCountB == 2 && coins >= mortarCost3) { purchaseDouble(mortarCost3); break; }
                    if (purchaseCountB == 3 && coins >= mortarCost4) { purchaseDouble(mortarCost4); break; }
                    if (purchaseCountB == 4 && coins >= mortarCost5) { purchaseDouble(mortarCost5); break; }
                    if (purchaseCountB == 5 && coins >= mortarCost6) { purchaseDouble(mortarCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 4:
                    if (purchaseCountB == 1 && coins >= sniperCost2) { purchaseDouble(sniperCost2); break; }
                    if (purchaseCountB == 2 && coins >= sniperCost3) { purchaseDouble(sniperCost3); break; }
                    if (purchaseCountB == 3 && coins >= sniperCost4) { purchaseDouble(sniperCost4); break; }
                    if (purchaseCountB == 4 && coins >= sniperCost5) { purchaseDouble(sniperCost5); break; }
                    if (purchaseCountB == 5 && coins >= sniperCost6) { purchaseDouble(sniperCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 5:
                    if (purchaseCountB == 1 && coins >= laserCost2) { purchaseDouble(laserCost2); break; }
                    if (purchaseCountB == 2 && coins >= laserCost3) { purchaseDouble(laserCost3); break; }
                    if (purchaseCountB == 3 && coins >= laserCost4) { purchaseDouble(laserCost4); break; }
                    if (purchaseCountB == 4 && coins >= laserCost5) { purchaseDouble(laserCost5); break; }
                    if (purchaseCountB == 5 && coins >= laserCost6) { purchaseDouble(laserCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                case 7:
                    if (purchaseCountB == 1 && coins >= cannonCost2) { purchaseDouble(cannonCost2); break; }
                    if (purchaseCountB == 2 && coins >= cannonCost3) { purchaseDouble(cannonCost3); break; }
                    if (purchaseCountB == 3 && coins >= cannonCost4) { purchaseDouble(cannonCost4); break; }
                    if (purchaseCountB == 4 && coins >= cannonCost5) { purchaseDouble(cannonCost5); break; }
                    if (purchaseCountB == 5 && coins >= cannonCost6) { purchaseDouble(cannonCost6); break; }
                    rejectQueued = true;
                    flashTicks = 4;
                    break;
                default:
                    break;
            }
        }

        // Buy the next upgrade tier; raises rejectQueued when none is left or coins are short.
        private void checkUpgrade() {
            // limit is the fire-rate tier, and each step shortens the reload to 15 / limit. Only
            // sniper starts at limit 2, so its first step costs sniperCost3 (2700). A mode outside
            // this switch matches no case and nothing happens.
            switch (mode) {
                case 7: {
                    if (limit == 1 && coins >= cannonCost2) { upgradeTier(cannonCost2); break; }
                    if (limit == 2 && coins >= cannonCost3) { upgradeTier(cannonCost3); break; }
                    if (limit == 3 && coins >= cannonCost4) { upgradeTier(cannonCost4); break; }
                    if (limit == 4 && coins >= cannonCost5) { upgradeTier(cannonCost5); break; }
                    if (limit == 5 && coins >= cannonCost6) { upgradeTier(cannonCost6); break; }
                    rejectQueued = true; flashTicks = 4; break;
                }
                case 5: {
                    if (limit == 1 && coins >= laserCost2) { upgradeTier(laserCost2); break; }
                    if (limit == 2 && coins >= laserCost3) { upgradeTier(laserCost3); break; }
                    if (limit == 3 && coins >= laserCost4) { upgradeTier(laserCost4); break; }
                    if (limit == 4 && coins >= laserCost5) { upgradeTier(laserCost5); break; }
                    if (limit == 5 && coins >= laserCost6) { upgradeTier(laserCost6); break; }
                    rejectQueued = true; flashTicks = 4; break;
                }
                case 4: {
                    if (limit == 1 && coins >= sniperCost2) { upgradeTier(sniperCost2); break; }
                    if (limit == 2 && coins >= sniperCost3) { upgradeTier(sniperCost3); break; }
                    if (limit == 3 && coins >= sniperCost4) { upgradeTier(sniperCost4); break; }
                    if (limit == 4 && coins >= sniperCost5) { upgradeTier(sniperCost5); break; }
                    if (limit == 5 && coins >= sniperCost6) { upgradeTier(sniperCost6); break; }
                    rejectQueued = true; flashTicks = 4; break;
                }
                case 3: {
                    if (limit == 1 && coins >= mortarCost2) { upgradeTier(mortarCost2); break; }
                    if (limit == 2 && coins >= mortarCost3) { upgradeTier(mortarCost3); break; }
                    if (limit == 3 && coins >= mortarCost4) { upgradeTier(mortarCost4); break; }
                    if (limit == 4 && coins >= mortarCost5) { upgradeTier(mortarCost5); break; }
                    if (limit == 5 && coins >= mortarCost6) { upgradeTier(mortarCost6); break; }
                    rejectQueued = true; flashTicks = 4; break;
                }
                case 2: {
                    if (limit == 1 && coins >= smokeCost2) { upgradeTier(smokeCost2); break; }
                    if (limit == 2 && coins >= smokeCost3) { upgradeTier(smokeCost3); break; }
                    if (limit == 3 && coins >= smokeCost4) { upgradeTier(smokeCost4); break; }
                    if (limit == 4 && coins >= smokeCost5) { upgradeTier(smokeCost5); break; }
                    if (limit == 5 && coins >= smokeCost6) { upgradeTier(smokeCost6); break; }
                    rejectQueued = true; flashTicks = 4; break;
                }
                case 1: {
                    if (limit == 1 && coins >= cannonCost2) { upgradeTier(cannonCost2); break; }
                    if (limit == 2 && coins >= cannonCost3) { upgradeTier(cannonCost3); break; }
                    if (limit == 3 && coins >= cannonCost4) { upgradeTier(cannonCost4); break; }
                    if (limit == 4 && coins >= cannonCost5) { upgradeTier(cannonCost5); break; }
                    if (limit == 5 && coins >= cannonCost6) { upgradeTier(cannonCost6); break; }
                    rejectQueued = true; flashTicks = 4; break;
                }
            }
        }

        // Shared purchase handlers: deduct cost, add bonus, reset effect state.
        private void purchaseSingle(int cost) {
            // Primary step: raises primaryIndex and with it the damage of every later shot. A
            // tenth of the price goes to bonusGold, 25 for a 250 step, and actionTicks 6 keeps the
            // rest of the panel from acting on the same press.
            primaryIndex = primaryIndex + 1;
            coins = coins - cost;
            bonusGold = bonusGold + (cost / 10);
            actionTicks = 6; flashTicks = baseSpeed; shakeTicks = 0; pulseTicks = 0;
            acceptQueued = true;
        }
        /**
         * Range step: raises purchaseCountB, adding one cell to both the scan range and the
         * distance a shot may travel.
         */
        private void purchaseDouble(int cost) {
            purchaseCountB = purchaseCountB + 1;
            coins = coins - cost;
            bonusGold = bonusGold + (cost / 10);
            actionTicks = 6; flashTicks = baseSpeed; shakeTicks = 0; pulseTicks = 0;
            acceptQueued = true;
        }
        /**
         * Fire-rate step: raises limit, so the reload becomes 15 / limit; going from 1 to 2 cuts
         * it from 15 frames to 7.
         */
        private void upgradeTier(int cost) {
            limit = limit + 1;
            coins = coins - cost;
            bonusGold = bonusGold + (cost / 10);
            actionTicks = 6; flashTicks = baseSpeed; shakeTicks = 0; pulseTicks = 0;
            acceptQueued = true;
        }
    }

    // ---- Tracks a single defender bullet from source to target point ----
    class RangeTracker {
        /**
         * Launch point, set from the tower position by Invader.start and read by hasTravelled.
         */
        int currentX = 0;
        int currentY = 0;
        /**
         * Gap to the target from the last isWithinRange call; update reads it right after to size
         * the next step.
         */
        int distance = 0;
        /**
         * targetX and targetY hold the shot's current position: update starts them at the tower
         * and moves them toward the zombie each frame.
         */
        int targetX = 0;
        int targetY = 0;
        int speed = 1;
        int count = 0;
        /**
         * Largest distance from the launch point before the shot gives up.
         */
        double minTravel = 0.0;
        /**
         * Slot index of the zombie being chased; -1 until the first shot.
         */
        int enemyIndex = -1;
        boolean active = false;
        /**
         * Frames left in the post-impact burst; 0 while homing.
         */
        int stage = 0;

        // Has the shot gone as far from its start as its range allows?
        boolean hasTravelled() {
            // Example: with minTravel 200, a shot 160 across and 120 down from its launch point is
            // 200 away and stops.
            int dx = targetX - currentX, dy = targetY - currentY;
            double centreTotal = Math.sqrt(dx * dx + dy * dy);
            return centreTotal >= minTravel;
        }

        // Updates distance and checks if it's within impact range.
        boolean isWithinRange(int tx, int ty) {
            // Hits when the shot is within centerOffset of the target centre, 50 pixels for
            // cellSize2 100; the measured gap is also stored in distance as a side effect.
            int dx = targetX - tx, dy = targetY - ty;
            distance = (int) Math.sqrt(dx * dx + dy * dy);
            return (distance <= centerOffset);
        }
    }
}
