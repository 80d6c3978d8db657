package com.jalredor.zombees;

import android.graphics.RectF;

import java.util.Random;

public class GameBoard {

   class Hotspot {

      int left = 0;
      int originY = 0;
      int centerX = 0;
      int centerY = 0;


      /**
       * True when the point lies on or inside the circle of radius hitRadius around the center.
       */
      private boolean isInside(final int x, final int y) {
         int difX = centerX - x;
         int difY = centerY - y;
         if (Math.sqrt((difX * difX) + (difY * difY)) <= hitRadius) {
            return true;
         } else return false;
      }

      private void setOrigin(final int x, final int y) {
       // sets the hotspot's location on the board
         this.left = x;
         this.originY = y;
         // The center is hitRadius right of and below (x, y), so (x, y) is the top-left of the
         // circle's bounding square.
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
    * Index 0 is a placeholder plus 8 columns of 7 + 8 tiles, giving 121 entries; the grid loop in
    * the constructor fills exactly this many.
    */
   Tile[] cells = new Tile[121];
   /**
    * Fixed pool of 60 slots; updateWave counts live zombies across all of them.
    */
   Zombie zombies[] = new Zombie[60];
   Zombie debris[] = new Zombie[32];
   boolean autoPlay = false, paused = false, selectionLocked;
   int coins, killCount, level, maxZombies, hpBase, activeCount;
   int startX = 0, startY = 0;
   int gameSpeed = 1;
   int baseTileIndex = 0, selectedTile, footerHeight, focusIndex = 49;
   boolean finished = false, dirty = false, needsRedraw = false, exitRequested = false;
   boolean alertA = false, alertB = false, alertC = false, blocked;
   boolean muted = false, alertD = false, alertE = false, alertF = false;
   boolean resumed = false, inputLocked = false, startScreenShown = false;
   int scaleFactor = 0, alt1Delay, alt2Delay, alt3Delay, alt4Delay, alt5Delay;
   boolean inTransition = true, fadeIn = false;
   int flashTicks, shakeTicks, pulseTicks, areaWidth, areaHeight;
   RectF boardBounds = null;
   RectF bounds = null;
   boolean boundsChanged = false;
   String message = " ";
   int messageY = 0, levelIndex, scrollOffset;
   int baseSpeed = 6, fifthCell;
   boolean initialized = false, alertRaised = false, inDialog = false;
   int killReward, bonusGold = 0, bonusTimer = 50, budget = 0;
   boolean musicOn = false, bonusReady = false, asked = false, saved = false, resist = false, reset = false;
   private boolean isActive = false, resumePending = false;
   int difficulty = 1;
   Random random = new Random();
   int hitRadius;
   Hotspot[] hotspots = new Hotspot[17];


   /**
    * Each cost doubles per step: 125, 250, 500, 1000, 2000, 4000. handleBuyTowerTap charges only
    * the first cost of each tower.
    */
   int cannonCost1 = 125, cannonCost2 = cannonCost1 * 2, cannonCost3 = cannonCost2 * 2,
            cannonCost4 = cannonCost3 * 2, cannonCost5 = cannonCost4 * 2, cannonCost6 = cannonCost5 * 2;
   int laserCost1 = 285, alt1Delay2 = laserCost1 * 2, alt2Delay3 = alt1Delay2 * 2,
            alt3Delay4 = alt2Delay3 * 2, alt4Delay5 = alt3Delay4 * 2, alt5Delay6 = alt4Delay5 * 2;
   int mortarCost1 = 425, mortarCost2 = mortarCost1 * 2, mortarCost3 = mortarCost2 * 2,
            mortarCost4 = mortarCost3 * 2, mortarCost5 = mortarCost4 * 2, mortarCost6 = mortarCost5 * 2;
   int sniperCost1 = 675, sniperCost2 = sniperCost1 * 2, sniperCost3 = sniperCost2 * 2,
            sniperCost4 = sniperCost3 * 2, sniperCost5 = sniperCost4 * 2, sniperCost6 = sniperCost5 * 2;
   int missleCost1 = 800, missleCost2 = missleCost1 * 2, missleCost3 = missleCost2 * 2,
            missleCost4 = missleCost3 * 2, missleCost5 = missleCost4 * 2, missleCost6 = missleCost5 * 2;
   int shotTimer = 0, killTimer = 0, actionTicks = 0;

   boolean hovering = false, animating = false;
   boolean redrawMenu = false, overlayShown = false;
   double cellSize2, centerOffset, cellStride;
   double quarterCell, barHeight, barScale;
   int barWidth, selectionMode;
   double cellHeight, halfCellHeight;
   double columnSpacing, rowSpacing, tileSize;
   double slowdownFloor, minAimDistance, scrollOffset2;
   int boardX, boardY, that0x, that0y;


   GameBoard(final int width, final int height, final int data, final boolean debug, final int levelIndex2) {

      autoPlay = debug;
      this.levelIndex = levelIndex2;
      this.level = data;

      this.flashTicks = 0;
      this.shakeTicks = 0;
      this.pulseTicks = 0;
      areaWidth = width;
      areaHeight = height;
      slowdownFloor = (int) ((height) / 10.0);
      rowSpacing = (int) ((height / 2 - slowdownFloor) / 11.0);
      columnSpacing = (int) ((width / 2 - this.cellSize2) / 24.0);
      scrollOffset = 0;
      footerHeight = (int) (height / 6.0);
      // Example: width 480 gives 2, so minAimDistance is 10. Below width 200 this is 0;
      // minAimDistance stays 0 and only scaleFactor is raised to 1.
      int w2 = (int) (width / 200.0);
      scaleFactor = w2;

      minAimDistance = 5.0 * w2;
      if (w2 < 1) {
         scaleFactor = 1;
      }
      tileSize = (int) ImageUtils.toTenths(width);
      // Hotspots read hitRadius when placed, so it must be set before the setOrigin calls below.
      // Each hotspot is a circle one tile across.
      hitRadius = (int) (tileSize / 2.0);
      selectionMode = 0;

      double innerWidth = areaWidth - areaWidth / 5.0 * 2;
      double innerHeight = areaHeight - areaHeight / 5.0 * 2;
      double marginX = areaWidth / 5.0;
      double marginY = areaHeight / 5.0;
      double rowSpace = innerWidth - tileSize * 3;
      double columnSpace = innerWidth - tileSize * 2;
      double bottomSpacer = innerHeight - tileSize * 2;
      int halfSpacer = (int) ((innerHeight - tileSize * 3) / 4.0);
      hotspots[0] = new Hotspot();
      // Hotspots 0, 2 and 1 sit at the top-left, top-right and bottom-right of the inner area; 3
      // to 7 form a row of three over a row of two, and 8 to 16 a three-by-three grid.
      hotspots[0].setOrigin((int) (marginX - tileSize / 2.0), (int) (marginY - tileSize / 2.0));
      hotspots[1] = new Hotspot();
      hotspots[1].setOrigin((int) (areaWidth - marginX - tileSize / 2.0), (int) (areaHeight - marginY - tileSize / 2.0));
      hotspots[2] = new Hotspot();
      hotspots[2].setOrigin((int) (areaWidth - marginX - tileSize / 2.0), (int) (marginY - tileSize / 2.0));
      hotspots[3] = new Hotspot();
      hotspots[3].setOrigin((int) (marginX + rowSpace / 4.0), (int) (marginY + bottomSpacer / 3.0));
      hotspots[4] = new Hotspot();
      hotspots[4].setOrigin((int) (marginX + 2.0 * (rowSpace / 4.0) + tileSize), (int) (marginY + bottomSpacer / 3.0));
      hotspots[5] = new Hotspot();
      hotspots[5].setOrigin((int) (marginX + 3.0 * (rowSpace / 4.0) + tileSize * 2.0), (int) (marginY + bottomSpacer / 3.0));
      hotspots[6] = new Hotspot();
      hotspots[6].setOrigin((int) (marginX + columnSpace / 3.0), (int) (marginY + (bottomSpacer / 3.0 * 2.0 + tileSize)));
      hotspots[7] = new Hotspot();
      hotspots[7].setOrigin((int) (marginX + (columnSpace / 3.0 * 2.0 + tileSize)), (int) (marginY + (bottomSpacer / 3.0 * 2.0 + tileSize)));
      hotspots[8] = new Hotspot();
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
      cellSize2 = ImageUtils.levelScaleSeventh(height);
      centerOffset = this.cellSize2 / 2.0;
      quarterCell = this.cellSize2 / 4.0;
      // Example: cellSize2 = 60 gives centerOffset 30, quarterCell 15 and cellStride 45.
      cellStride = this.cellSize2 - quarterCell;
      barHeight = this.cellSize2 / 10.0;
      // With cellSize2 = 60: (int) 103.92 = 103, then 103 / 4.0 = 25.75, stored as 25.
      barWidth = (int) ((int) (1.732 * this.cellSize2) / 4.0);
      barScale = this.cellSize2 / 100.0;
      cellHeight = ImageUtils.levelScaleQuarter(height);
      halfCellHeight = cellHeight / 2.0;
      fifthCell = (int) (this.cellSize2 / 5.0);
      int diameter = (int) (2 * this.cellSize2);
      // areaHeight / 6 is integer division; height 800 gives 800 - 133 * 1.2 = 640.
      int mapBottom = (int) (areaHeight - (areaHeight / 6) * 1.2);
      boardY = (int) (mapBottom - diameter * 1.2);
      // Centers a square of side 2 * cellSize2 horizontally; that0x and that0y mark its center for
      // isInsideHome.
      this.boardX = (areaWidth - diameter) / 2;
      that0x = (int) (this.boardX + this.cellSize2);
      that0y = (int) (this.boardY + this.cellSize2);

      animating = true;
      redrawMenu = true;
      selectionMode = -1;
      scrollOffset2 = 0.0;
      int tileIndex = 1;
      int xOffset = (int) (-this.cellSize2 / 4.0);
      cells[0] = new Tile();
      // Eight columns, each a run of 7 tiles then a run of 8 shifted half a cell up and cellStride
      // right, filling indices 1 to 120. With cellSize2 = 60, column runs start at x = -15, 30,
      // 75, 120 and so on.
      for (int column = 1; column < 9; column++) {
         int yPos = 0;
         for (int row = 1; row < 8; row++) {
            cells[tileIndex] = new Tile();
            cells[tileIndex].place(xOffset, yPos, (int) this.cellSize2, tileIndex);
            yPos = (int) (yPos + this.cellSize2);
            tileIndex++;
         }
         int yAlt = (int) -centerOffset;
         int xStartAlt = (int) (xOffset + cellStride);
         for (int row = 1; row < 9; row++) {
            cells[tileIndex] = new Tile();
            cells[tileIndex].place(xStartAlt, yAlt, (int) this.cellSize2, tileIndex);
            yAlt = (int) (yAlt + this.cellSize2);
            tileIndex++;
         }
         xOffset = (int) (xStartAlt + cellStride);
      }

      for (int i = 0; i < 60; i++) {
         zombies[i] = new Zombie();
      }

      for (int i = 0; i < 32; i++) {
         debris[i] = new Zombie();
         debris[i].randomizePosition();
      }
   }

   /**
    * nextInt(2) is 0 or 1, giving 1 or 3.
    */
   private int randomOneOrThree() {
      return 1 + ( 2 * ( int ) random.nextInt( 2 ) );
   }

   private int constantTwo() {
      return 2;
   }

   /**
    * Returns 2 or 3.
    */
   private int randomTwoOrThree() {
      return ( int ) 2 + random.nextInt( 2 );
   }

   private int constantThree() {
      return 3;
   }

   private void handleFirstButtonTap(int x, int y) {
      // Same circle test as Hotspot.isInside, against hotspots[0].
      int difX = hotspots[0].centerX - x;
      int difY = hotspots[0].centerY - y;
      if (Math.sqrt((difX * difX) + (difY * difY)) <= hitRadius) {
         resetSelection();
      }
   }

   private void handleSellTap(int x, int y) {
      int difX = hotspots[1].centerX - x; // 1 = sell
      int difY = hotspots[1].centerY - y;
      if (Math.sqrt((difX * difX) + (difY * difY)) <= hitRadius) {
         selectionLocked = false;
         resumed = true;
         inputLocked = true;
         // The refund is 100 coins per selector mode.
         coins += (cells[selectedTile].selector.mode * 100);
         // Selling never deactivates the base tile's selector.
         if (selectedTile != baseTileIndex) {
            cells[selectedTile].selector.active = false;
         }
         // Selection falls back to cells[0], the placeholder tile.
         selectedTile = 0;
         // Upgrade and trigger taps are ignored until actionTicks drops below 1.
         actionTicks = 6;
      }
   }

   private boolean isInsideHome(int x, int y) {
      int difX = that0x - x;
      int difY = that0y - y;
      // A tap counts only within half a cell of that center, not across the whole square.
      return Math.sqrt((difX * difX) + (difY * difY)) <= centerOffset;
   }

   /**
    * The five checks are independent, not else-if, so hotspots 3 to 7 must not overlap or one tap
    * could buy two towers. Tower types 1 to 5 are passed to start in hotspot order. Without enough
    * coins nothing is charged; finished and flashTicks are set instead.
    */
   private void handleBuyTowerTap(int x, int y) {

      if (hotspots[3].isInside(x, y)) {
         if (this.coins >= cannonCost1) {
            coins -= cannonCost1;

            selectionMode = 2;

            cells[selectedTile].selector.start(1,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            dirty = true;
         } else {
            finished = true;
            flashTicks = 4;
         }
      }

      if (hotspots[4].isInside(x, y)) {
         if (this.coins >= laserCost1) {
            coins -= laserCost1;
            selectionMode = 2;

            cells[selectedTile].selector.start(2,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            dirty = true;
         } else {
            finished = true;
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
            dirty = true;
         } else {
            finished = true;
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
            dirty = true;
         } else {
            finished = true;
            flashTicks = 4;
         }
      }

      if (hotspots[7].isInside(x, y)) {
         if (this.coins >= missleCost1) {
            coins -= missleCost1;

            selectionMode = 2;
            cells[selectedTile].selector.start(5,
                     cells[selectedTile].centerX,
                     cells[selectedTile].centerY);
            actionTicks = 6;
            flashTicks = 4;
            shakeTicks = 0;
            pulseTicks = 0;
            dirty = true;
         } else {
            finished = true;
            flashTicks = 4;
         }
      }
   }

   private void handleUpgradeTap(int x, int y) {

      // This Button is the upgrade button

      if (hotspots[10].isInside(x, y)) {
         // Taps are ignored while actionTicks is still counting down after a buy or sell.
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

   private void showStartScreen() {
      startScreenShown = true;
      inTransition = true;
      fadeIn = false;
      animating = true;
      redrawMenu = true;
      selectionMode = -1;
   }

   private void showGameOverScreen() {
      inTransition = true;
      fadeIn = true;
      animating = true;
      redrawMenu = true;
      selectionMode = -1;
   }

   private int tileDistance(int fromIndex, int toIndex) {
      int difX = cells[fromIndex].centerX - cells[toIndex].centerX;
      int difY = cells[fromIndex].centerY - cells[toIndex].centerY;
      return (int) Math.sqrt((difX * difX) + (difY * difY));
   }

   private int distanceFromBase(int tileIndex) {
      int difX = cells[baseTileIndex].centerX - cells[tileIndex].centerX;
      int difY = cells[baseTileIndex].centerY - cells[tileIndex].centerY;
      return (int) Math.sqrt((difX * difX) + (difY * difY));
   }

   // finds the neighbouring tile below fromIndex that lies closest to the base tile, or -1
   private int findNearestTile(int fromIndex) {
      int bestDistance = distanceFromBase(fromIndex);
      int bestIndex = -1;
      // Indices 1 and 0 are never candidates. A candidate must lie within one cellSize2 of
      // fromIndex, must not be highlighted, and must not be state 2 unless it is the base tile.
      // Only a strictly shorter distance wins, so on a tie the higher index found first is kept.
      for (int index = fromIndex - 1; index > 1; index--) {
         if ((cells[index].state != 2 || index == baseTileIndex) && tileDistance(index, fromIndex) <= cellSize2 && !cells[index].highlighted) {
            int distance = distanceFromBase(index);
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

         // Levels not listed, including 0 and anything above 50, spawn 1.
         default :
            it = 1;
            break;
      }
      return it;
   }

   private void updateWave() {

      // Every call counts killCount down, so a wave ends only once it is below 1 and all 60 zombie
      // slots are dead.
      killCount--;
      int liveZombies = 0;
      for (int i = 0; i < 60; i++) {
         if (zombies[i].alive) {
            liveZombies++;
         }
      }
      activeCount = liveZombies;
      if (killCount < 1 && activeCount < 1) {
         // this is to indicate the current wave is complete.
         hpBase++;

         if (hpBase < maxZombies) {
            // The next wave needs hpBase + 4 countdown calls; hpBase 3 gives 7.
            killCount = (hpBase + 4);
            shakeTicks = baseSpeed;
            pulseTicks = 0;
         } else {
            level++;
            shakeTicks = 0;
            pulseTicks = baseSpeed;

            levelIndex += bonusGold;
            bonusGold = 0;
            coins *= 2;
            inDialog = true;
            // Example: 900 coins double to 1800 and killReward is 40, so collectGold must run 45
            // times to drain them.
            killReward = coins / 45 + 0;

            if (killReward < 1) {
               killReward = 1;
            }
            collectGold();

         }
      }
   }

   private void markPathTiles() {
      // findNearestTile skips every state 2 tile unless it is the base tile.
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
    * Moves at most killReward coins into levelIndex per call. Once coins reach 0 the dialog closes
    * and the next level is set up, or the game-over screen is shown after level 50.
    */
   private void collectGold() {
      if (coins - killReward < 0) {
         levelIndex += coins;
         coins = 0;
      } else {
         levelIndex += killReward;
         coins -= killReward;
      }
      if (coins < 1) {
         inDialog = false;
         if (this.level < 51) {
            setupLevel(true);
         } else {
            showGameOverScreen();
         }
      }
   }

   private void showMessage(final String text) {
      message = text;
      // Example: height 800 puts the message at y = 640, and scrolling restarts from 0.
      messageY = areaHeight - areaHeight / 5;
      scrollOffset2 = 0.0;
   }


}
