package com.jalredor.zombees;

import android.graphics.RectF;

// Game board state, with the Invader towers and the RangeTracker shots they fire at zombies.
public class GameBoard {
    final int screenWidth;
    final int screenHeight;
    final int columns;
    final int rows;
    final int offsetX;
    final int offsetY;
    boolean started;
    boolean paused;
    int level;
    int wave;
    int lives;
    int kills;
    boolean finished;
    boolean dirty;
    boolean soundOn;
    boolean alertA;
    boolean alertB;
    boolean alertC;
    boolean blocked;
    boolean alertD;
    boolean alertE;
    boolean alertF;
    int baseSpeed;
    int cannonCost2;
    int cannonCost3;
    int cannonCost4;
    int cannonCost5;
    int cannonCost6;
    int missileCost2;
    int missileCost3;
    int missileCost4;
    int missileCost5;
    int missileCost6;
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
    int actionTicks;
    int coins;
    Cell[] cells;
    Zombie[] zombies;
    /**
     * Every tower's target scan overwrites this field.
     */
    int bestDistance;
    int selectedCol;
    int selectedRow;
    int selectedIndex;
    RectF boardRect;
    int frameCount;
    int bonusGold;
    int flashTicks;
    int shakeTicks;
    int pulseTicks;
    double scale;
    double minAimDistance;
    double cellSize2;
    double centerOffset;
    double cellHeight;
    double halfCellHeight;

    // ---- Tracks the selected invader tower (actions, pricing, targeting, firing) ----
    class Invader {
        boolean active = false;
        int posX = 0;
        int posY = 0;
        int mode = 1;             // tower type: 1 to 5 or 7
        int limit = 1;            // current upgrade tier
        int primaryIndex = 0;     // power level, raised by purchaseSingle
        int purchaseCountB = 0;   // range level, raised by purchaseDouble
        int damageFactor = 0;
        int cooldown = 0;
        int phase = 1;
        /**
         * Each tower owns one shot and cannot fire again until it goes inactive.
         */
        RangeTracker shot = new RangeTracker();

        int pending = 0;
        int failures = 0;

        // Set up a tower of the given type at the given position.
        void start(int newMode, int x, int y) {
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
                // Type 7 adds no bonus gold when placed.
                case 7:
                    damageFactor = 1; limit = 1; primaryIndex = 1; purchaseCountB = 2;
                    break;
            }
            // A type outside 1 to 5 and 7 keeps the previous limit and stats.
            cooldown = 15 / limit;

            // The other types are shifted back by half a cell, truncated to whole pixels.
            if (newMode == 5) {
                // mode 5 keeps the given position
                posX = x;
                posY = y;
            } else {
                // other modes are shifted back by half a cell
                posX = (int) (x - halfCellHeight);
                posY = (int) (y - halfCellHeight);
            }

            phase = 1;
            shot.currentX = posX;
            shot.currentY = posY;
            shot.active = false;
            active = true;
        }

        // Count down, pick a target, move the shot and apply hits.
        void update() {
            // The shared board field bestDistance starts as the tower's reach and then shrinks to
            // the nearest match. A zombie is picked only when strictly closer than that. For
            // example, range level 2 with cellSize2 40 and centerOffset 10 gives a reach of 90.
            if (cooldown > 0) cooldown--;
            if (!shot.active) {
                if (cooldown < 1) {
                    pending = 0;
                    failures = 0;
                    int range = bestDistance = (int) (purchaseCountB * cellSize2 + centerOffset);
                    int best = -1;
                    // find the nearest living zombie within range
                    for (int i = 0; i < 60; i++) {
                        if (zombies[i].alive && !zombies[i].exploding) {
                            int d = zombies[i].distanceToTouch(range, posX, posY, bestDistance);
                            if (d < bestDistance) {
                                bestDistance = d;
                                // pending and failures end up holding the chosen zombie's centre,
                                // or 0 when nothing is in reach.
                                pending = zombies[i].centerX;
                                failures = zombies[i].centerY;
                                best = i;
                            }
                        }
                    }
                    if (best > -1) {
                        // Integer division, so tiers 1 to 6 give cooldowns of 15, 7, 5, 3, 3 and 2
                        // frames. limit must stay at least 1.
                        cooldown = 15 / limit;
                        shot.active = true;
                        // targetX and targetY are the shot's moving position, not the zombie's.
                        // The shot starts from the tower.
                        shot.targetX = posX;
                        shot.targetY = posY;
                        shot.distance = 0;
                        shot.enemyIndex = best;
                        // Damage per hit is power level times damageFactor. A type 3 tower starts
                        // at 2 * 2 = 4.
                        shot.count = primaryIndex * damageFactor;
                        shot.minTravel = purchaseCountB * cellSize2;
                        shot.stage = 0;
                        int explodeStage = ImageUtils.angleBetween(shot.targetX, shot.targetY, zombies[best].centerX, zombies[best].centerY);
                        // close targets keep the default direction
                        if (bestDistance < cellHeight) { phase = 1; }
                        else { phase = ImageUtils.stageForLevel(explodeStage); }
                        shot.speed = phase;

                        // raise the alert flag for this tower mode
                        switch (mode) {
                            case 2: alertF = true; break;
                            case 3: alertE = true; break;
                            case 4: alertD = true; break;
                            case 5: alertB = true; break;
                            case 1: case 7: alertA = true; break;
                        }
                    } else {
                        phase = 1;
                    }
                }
            } else {
                // stage 0 means the shot is in flight. Stage 3 or 2 means the follow-up burst is
                // playing.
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
                        // An exploding zombie still loses health but pays no second bounty, so two
                        // shots landing on one zombie reward once.
                        if (dmg < 1 && !zombies[shot.enemyIndex].exploding) {
                            coins = coins + zombies[shot.enemyIndex].bounty;
                            bonusGold = bonusGold + zombies[shot.enemyIndex].bounty;
                            flashTicks = baseSpeed;
                            // Clones are spawned before the zombie is marked exploding.
                            if (zombies[shot.enemyIndex].kind == 3)
                                spawnClones(2, 2, shot.enemyIndex);
                            if (zombies[shot.enemyIndex].kind == 2)
                                spawnClones(2, 1, shot.enemyIndex);
                            cells[zombies[shot.enemyIndex].tileIndex].highlighted = false;
                            zombies[shot.enemyIndex].exploding = true;
                            zombies[shot.enemyIndex].cooldown = 3;
                            alertC = true;
                        } else {
                            blocked = true;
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
                            shot.active = false;
                        } else if (shot.distance >= minAimDistance
                                && mode != 5) {
                            // step the shot part of the way toward the target
                            double steps = (int) (shot.distance / minAimDistance);
                            // The square root of a square is the absolute gap on that axis.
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

        // Buy the next upgrade tier; sets the finished flag when none is left or coins are short.
        private void checkUpgrade() {
            switch (mode) {
                case 7: {
                    if (limit == 1 && coins >= cannonCost2) { upgradeTier(cannonCost2); break; }
                    if (limit == 2 && coins >= cannonCost3) { upgradeTier(cannonCost3); break; }
                    if (limit == 3 && coins >= cannonCost4) { upgradeTier(cannonCost4); break; }
                    if (limit == 4 && coins >= cannonCost5) { upgradeTier(cannonCost5); break; }
                    if (limit == 5 && coins >= cannonCost6) { upgradeTier(cannonCost6); break; }
                    finished = true; flashTicks = 4; break;
                }
                case 2: {
                    if (limit == 1 && coins >= missileCost2) { upgradeTier(missileCost2); break; }
                    if (limit == 2 && coins >= missileCost3) { upgradeTier(missileCost3); break; }
                    if (limit == 3 && coins >= missileCost4) { upgradeTier(missileCost4); break; }
                    if (limit == 4 && coins >= missileCost5) { upgradeTier(missileCost5); break; }
                    if (limit == 5 && coins >= missileCost6) { upgradeTier(missileCost6); break; }
                    finished = true; flashTicks = 4; break;
                }
                case 5: {
                    if (limit == 1 && coins >= burst1Delay) { upgradeTier(burst1Delay); break; }
                    if (limit == 2 && coins >= burst2Delay) { upgradeTier(burst2Delay); break; }
                    if (limit == 3 && coins >= burst3Delay) { upgradeTier(burst3Delay); break; }
                    if (limit == 4 && coins >= burst4Delay) { upgradeTier(burst4Delay); break; }
                    if (limit == 5 && coins >= burst5Delay) { upgradeTier(burst5Delay); break; }
                    finished = true; flashTicks = 4; break;
                }
                case 4: {
                    if (limit == 1 && coins >= mortarCost2) { upgradeTier(mortarCost2); break; }
                    if (limit == 2 && coins >= mortarCost3) { upgradeTier(mortarCost3); break; }
                    if (limit == 3 && coins >= mortarCost4) { upgradeTier(mortarCost4); break; }
                    if (limit == 4 && coins >= mortarCost5) { upgradeTier(mortarCost5); break; }
                    if (limit == 5 && coins >= mortarCost6) { upgradeTier(mortarCost6); break; }
                    finished = true; flashTicks = 4; break;
                }
                case 3: {
                    if (limit == 1 && coins >= alt1Delay) { upgradeTier(alt1Delay); break; }
                    if (limit == 2 && coins >= alt2Delay) { upgradeTier(alt2Delay); break; }
                    if (limit == 3 && coins >= alt3Delay) { upgradeTier(alt3Delay); break; }
                    if (limit == 4 && coins >= alt4Delay) { upgradeTier(alt4Delay); break; }
                    if (limit == 5 && coins >= alt5Delay) { upgradeTier(alt5Delay); break; }
                    finished = true; flashTicks = 4; break;
                }
                case 1: {
                    if (limit == 1 && coins >= cannonCost2) { upgradeTier(cannonCost2); break; }
                    if (limit == 2 && coins >= cannonCost3) { upgradeTier(cannonCost3); break; }
                    if (limit == 3 && coins >= cannonCost4) { upgradeTier(cannonCost4); break; }
                    if (limit == 4 && coins >= cannonCost5) { upgradeTier(cannonCost5); break; }
                    if (limit == 5 && coins >= cannonCost6) { upgradeTier(cannonCost6); break; }
                    finished = true; flashTicks = 4; break;
                }
            }
        }

        // Shared purchase handlers: deduct cost, add bonus, reset effect state.
        private void purchaseSingle(int cost) {
            primaryIndex = primaryIndex + 1;
            coins = coins - cost;
            // Integer division, so a price of 45 adds 4 bonus gold.
            bonusGold = bonusGold + (cost / 10);
            actionTicks = 6; flashTicks = baseSpeed; shakeTicks = 0; pulseTicks = 0;
            dirty = true;
        }
        private void purchaseDouble(int cost) {
            purchaseCountB = purchaseCountB + 1;
            coins = coins - cost;
            bonusGold = bonusGold + (cost / 10);
            actionTicks = 6; flashTicks = baseSpeed; shakeTicks = 0; pulseTicks = 0;
            dirty = true;
        }
        private void upgradeTier(int cost) {
            limit = limit + 1;
            coins = coins - cost;
            bonusGold = bonusGold + (cost / 10);
            actionTicks = 6; flashTicks = baseSpeed; shakeTicks = 0; pulseTicks = 0;
            dirty = true;
        }
    }

    // ---- Tracks a single defender bullet from source to target point ----
    class RangeTracker {
        /**
         * currentX and currentY are the shot's origin. They are set only in start.
         */
        int currentX = 0;
        int currentY = 0;
        int distance = 0;
        int targetX = 0;
        int targetY = 0;
        int speed = 1;
        int count = 0;
        double minTravel = 0.0;
        /**
         * Stays -1 until the tower first fires.
         */
        int enemyIndex = -1;
        boolean active = false;
        int stage = 0;

        // Has the shot gone as far from its start as its range allows?
        boolean hasTravelled() {
            // This measures from the shot's origin to its current position, not to the zombie.
            int dx = targetX - currentX, dy = targetY - currentY;
            double centreTotal = Math.sqrt(dx * dx + dy * dy);
            // minTravel excludes centerOffset, so a shot can give up slightly short of the reach
            // used to pick targets.
            return centreTotal >= minTravel;
        }

        // Updates distance and checks if it's within impact range.
        boolean isWithinRange(int tx, int ty) {
            int dx = targetX - tx, dy = targetY - ty;
            // Side effect: this stores the truncated distance, which the stepping code in update
            // reads.
            distance = (int) Math.sqrt(dx * dx + dy * dy);
            // A hit registers within centerOffset of the target's centre, inclusive.
            return (distance <= centerOffset);
        }
    }
}
