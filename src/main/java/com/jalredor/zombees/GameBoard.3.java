package com.jalredor.zombees;

import android.graphics.RectF;

/**
 * Holds the coin balance, the per-level price fields for each mode and the flags raised when a
 * purchase cannot be paid.
 */
public class GameBoard {
    final int boardLeft;
    final int boardTop;
    final int boardHeight;
    final int cellSize;
    final int columnWidth;

    boolean autoPlay;

    boolean finished;

    /**
     * For levels 1 to 5, level n reads the Cost field ending in n+1 but the Delay field ending in
     * n, so mode 1 at level 1 charges cannonCost2 while mode 2 at level 1 charges alt1Delay.
     */
    int cannonCost2;

    int cannonCost3;

    int cannonCost4;

    int cannonCost5;
    int cannonCost6;

    int alt1Delay;

    int alt2Delay;

    int alt3Delay;

    int alt4Delay;

    int alt5Delay;
    int mortarCost2;

    int mortarCost3;

    int mortarCost4;

    int mortarCost5;

    int mortarCost6;
    int burst1Delay;

    int burst2Delay;

    int burst3Delay;

    int burst4Delay;

    int burst5Delay;
    int missileCost2;

    int missileCost3;

    int missileCost4;

    int missileCost5;

    int missileCost6;
    int coins;
    RectF bounds;

    /**
     * Set to 4 each time a purchase check finds no affordable level; nothing here counts it down.
     */
    int flashTicks;
    class RangeTracker {
        int currentX = 0;
        int currentY = 0;
        int distance = 0;

        int targetX = 0;
        int targetY = 0;
        int speed = 1;

        int count = 0;
        double minTravel = 0;
        int enemyIndex = -1;

        boolean active = false;
        int stage = 0;

        /**
         * Compares the exact, untruncated distance from the current point to the target, so dx 3
         * and dy 4 give 5.0 and pass a minTravel of 5. With the default minTravel of 0 it is
         * always true.
         */
        boolean hasTravelled() {
            int dx = targetX - currentX;
            int dy = targetY - currentY;

            return Math.sqrt(dx * dx + dy * dy) >= minTravel;
        }


        // Stores the distance to the given point and tests it against the range
        boolean isWithinRange(int offsetX, int offsetY) {
            int dx = targetX - offsetX;
            int dy = targetY - offsetY;

            // The root is truncated before the comparison, so dx 1 and dy 1 give 1.414 and store
            // 1, which passes a range of 1.
            distance = (int) Math.sqrt(dx * dx + dy * dy);

            return distance <= centerOffset;
        }
    }

    /**
     * A new Invader has mode 1 and primaryIndex and purchaseCountB at 0, which match no level, so
     * a trigger check before either counter is raised sets finished.
     */
    class Invader {

        boolean active = false;

        int posX = 0;
        int posY = 0;
        int mode = 1;
        int limit = 1;

        int primaryIndex = 0;
        int purchaseCountB = 0;
        int damageFactor = 0;
        int cooldown = 0;
        int phase = 1;
        int pending = 0;
        int failures = 0;

        RangeTracker shot = new RangeTracker();

        // Pays the cost for the current level when affordable, otherwise raises the flag
        private void checkPrimaryTrigger() {
            // Each break inside an if leaves the whole switch, so the flags below are reached only
            // when no level from 1 to 5 matches with enough coins. An index outside 1 to 5
            // therefore always raises them. Mode 6 and any mode outside 1 to 7 reach default and
            // neither pay nor raise the flags.
            switch (mode) {
                case 1:
                    if (primaryIndex == 1 && coins >= cannonCost2) { purchaseSingle(cannonCost2); break; }
                    if (primaryIndex == 2 && coins >= cannonCost3) { purchaseSingle(cannonCost3); break; }
                    if (primaryIndex == 3 && coins >= cannonCost4) { purchaseSingle(cannonCost4); break; }
                    if (primaryIndex == 4 && coins >= cannonCost5) { purchaseSingle(cannonCost5); break; }
                    if (primaryIndex == 5 && coins >= cannonCost6) { purchaseSingle(cannonCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 2:
                    if (primaryIndex == 1 && coins >= alt1Delay) { purchaseSingle(alt1Delay); break; }
                    if (primaryIndex == 2 && coins >= alt2Delay) { purchaseSingle(alt2Delay); break; }
                    if (primaryIndex == 3 && coins >= alt3Delay) { purchaseSingle(alt3Delay); break; }
                    if (primaryIndex == 4 && coins >= alt4Delay) { purchaseSingle(alt4Delay); break; }
                    if (primaryIndex == 5 && coins >= alt5Delay) { purchaseSingle(alt5Delay); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 3:
                    if (primaryIndex == 1 && coins >= mortarCost2) { purchaseSingle(mortarCost2); break; }
                    if (primaryIndex == 2 && coins >= mortarCost3) { purchaseSingle(mortarCost3); break; }
                    if (primaryIndex == 3 && coins >= mortarCost4) { purchaseSingle(mortarCost4); break; }
                    if (primaryIndex == 4 && coins >= mortarCost5) { purchaseSingle(mortarCost5); break; }
                    if (primaryIndex == 5 && coins >= mortarCost6) { purchaseSingle(mortarCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 4:
                    if (primaryIndex == 1 && coins >= burst1Delay) { purchaseSingle(burst1Delay); break; }
                    if (primaryIndex == 2 && coins >= burst2Delay) { purchaseSingle(burst2Delay); break; }
                    if (primaryIndex == 3 && coins >= burst3Delay) { purchaseSingle(burst3Delay); break; }
                    if (primaryIndex == 4 && coins >= burst4Delay) { purchaseSingle(burst4Delay); break; }
                    if (primaryIndex == 5 && coins >= burst5Delay) { purchaseSingle(burst5Delay); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 5:
                    if (primaryIndex == 1 && coins >= missileCost2) { purchaseSingle(missileCost2); break; }
                    if (primaryIndex == 2 && coins >= missileCost3) { purchaseSingle(missileCost3); break; }
                    if (primaryIndex == 3 && coins >= missileCost4) { purchaseSingle(missileCost4); break; }
                    if (primaryIndex == 4 && coins >= missileCost5) { purchaseSingle(missileCost5); break; }
                    if (primaryIndex == 5 && coins >= missileCost6) { purchaseSingle(missileCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                    // Mode 7 uses the same cannon prices as mode 1.
                    case 7:
                        if (primaryIndex == 1 && coins >= cannonCost2) { purchaseSingle(cannonCost2); break; }
                        if (primaryIndex == 2 && coins >= cannonCost3) { purchaseSingle(cannonCost3); break; }
                        if (primaryIndex == 3 && coins >= cannonCost4) { purchaseSingle(cannonCost4); break; }
                        if (primaryIndex == 4 && coins >= cannonCost5) { purchaseSingle(cannonCost5); break; }
                        if (primaryIndex == 5 && coins >= cannonCost6) { purchaseSingle(cannonCost6); break; }
                    finished = true;
                    flashTicks = 4;
                        break;
                    default:
                        break;
            }
        }

        /**
         * Uses the same price fields and the same level-to-field mapping as checkPrimaryTrigger,
         * but takes the level from purchaseCountB and pays through purchaseDouble. When nothing
         * matches, it raises finished and sets flashTicks to 4 exactly as the primary check does,
         * and modes outside 1 to 5 and 7 still do nothing.
         */
        private void checkSecondaryTrigger() {
            switch (mode) {
                case 1:
                    if (purchaseCountB == 1 && coins >= cannonCost2) { purchaseDouble(cannonCost2); break; }
                    if (purchaseCountB == 2 && coins >= cannonCost3) { purchaseDouble(cannonCost3); break; }
                    if (purchaseCountB == 3 && coins >= cannonCost4) { purchaseDouble(cannonCost4); break; }
                    if (purchaseCountB == 4 && coins >= cannonCost5) { purchaseDouble(cannonCost5); break; }
                    if (purchaseCountB == 5 && coins >= cannonCost6) { purchaseDouble(cannonCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 2:
                    if (purchaseCountB == 1 && coins >= alt1Delay) { purchaseDouble(alt1Delay); break; }
                    if (purchaseCountB == 2 && coins >= alt2Delay) { purchaseDouble(alt2Delay); break; }
                    if (purchaseCountB == 3 && coins >= alt3Delay) { purchaseDouble(alt3Delay); break; }
                    if (purchaseCountB == 4 && coins >= alt4Delay) { purchaseDouble(alt4Delay); break; }
                    if (purchaseCountB == 5 && coins >= alt5Delay) { purchaseDouble(alt5Delay); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 3:
                    if (purchaseCountB == 1 && coins >= mortarCost2) { purchaseDouble(mortarCost2); break; }
                    if (purchaseCountB == 2 && coins >= mortarCost3) { purchaseDouble(mortarCost3); break; }
                    if (purchaseCountB == 3 && coins >= mortarCost4) { purchaseDouble(mortarCost4); break; }
                    if (purchaseCountB == 4 && coins >= mortarCost5) { purchaseDouble(mortarCost5); break; }
                    if (purchaseCountB == 5 && coins >= mortarCost6) { purchaseDouble(mortarCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 4:
                    if (purchaseCountB == 1 && coins >= burst1Delay) { purchaseDouble(burst1Delay); break; }
                    if (purchaseCountB == 2 && coins >= burst2Delay) { purchaseDouble(burst2Delay); break; }
                    if (purchaseCountB == 3 && coins >= burst3Delay) { purchaseDouble(burst3Delay); break; }
                    if (purchaseCountB == 4 && coins >= burst4Delay) { purchaseDouble(burst4Delay); break; }
                    if (purchaseCountB == 5 && coins >= burst5Delay) { purchaseDouble(burst5Delay); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 5:
                    if (purchaseCountB == 1 && coins >= missileCost2) { purchaseDouble(missileCost2); break; }
                    if (purchaseCountB == 2 && coins >= missileCost3) { purchaseDouble(missileCost3); break; }
                    if (purchaseCountB == 3 && coins >= missileCost4) { purchaseDouble(missileCost4); break; }
                    if (purchaseCountB == 4 && coins >= missileCost5) { purchaseDouble(missileCost5); break; }
                    if (purchaseCountB == 5 && coins >= missileCost6) { purchaseDouble(missileCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                case 7:
                    if (purchaseCountB == 1 && coins >= cannonCost2) { purchaseDouble(cannonCost2); break; }
                    if (purchaseCountB == 2 && coins >= cannonCost3) { purchaseDouble(cannonCost3); break; }
                    if (purchaseCountB == 3 && coins >= cannonCost4) { purchaseDouble(cannonCost4); break; }
                    if (purchaseCountB == 4 && coins >= cannonCost5) { purchaseDouble(cannonCost5); break; }
                    if (purchaseCountB == 5 && coins >= cannonCost6) { purchaseDouble(cannonCost6); break; }
                    finished = true;
                    flashTicks = 4;
                    break;
                default:
                    break;
            }
        }

    }
}
