package com.jalredor.zombees;

import android.graphics.RectF;

import java.util.Random;

public class GameBoard {
    final int boardLeft;
    final int boardTop;
    final int boardWidth;
    final int boardHeight;
    final int boardRight;
    final int boardBottom;
    boolean autoPlay;
    boolean paused;
    int anchorX;
    int anchorY;
    int gameSpeed;
    int focusIndex;
    boolean finished;
    boolean dirty;
    boolean needsRedraw;
    boolean exitRequested;
    boolean alertA;
    boolean alertB;
    boolean alertC;
    boolean blocked;
    boolean muted;
    boolean alertD;
    boolean alertE;
    boolean alertF;
    boolean resumed;
    boolean inputLocked;
    int scaleFactor;
    boolean inTransition;
    boolean fadeIn;
    int baseSpeed;
    Hotspot[] hotspots;
    int hotspotCount;
    int shotTimer;
    int killTimer;
    int actionTicks;
    boolean hovering;
    boolean animating;
    boolean redrawMenu;
    boolean overlayShown;
    boolean isActive;
    int coins;
    Tile[] cells;
    Zombie[] zombies;
    Zombie[] debris;
    boolean selectionLocked;
    int selectedTile;
    int killCount;
    int maxZombies;
    int hpBase;
    int activeCount;
    int startX;
    int startY;
    int budget;
    int lastPathStep;
    int baseTileIndex;
    RectF boardBounds;
    RectF bounds;
    boolean boundsChanged;
    int messageY;
    Random random;
    boolean initialized;
    boolean alertRaised;
    int bonusGold;
    int bonusCountdown;
    boolean inDialog;
    boolean musicOn;
    boolean hurryPending;
    int hurryTimer;
    int difficulty;
    boolean newHighScore;
    boolean asked;
    boolean saved;
    private boolean holdTouch;
    private boolean dirtyLayout;
    int levelIndex;
    int level;
    int flashTicks;
    int shakeTicks;
    int pulseTicks;
    int areaWidth;
    int areaHeight;
    double slowdownFloor;
    double rowSpacing;
    double columnSpacing;
    int scrollOffset;
    int footerHeight;
    int hitRadius;
    int selectionMode;
    double cellSize2;
    double centerOffset;
    double barHeight;
    int barWidth;
    double barScale;
    int fifthCell;
    double scrollOffset2;

    // Copies the source zombie into up to "limit" free slots.
    private void spawnClones(int limit, int kind, int sourceIndex) {
        int count = 1;
        // Slots are scanned in order, so clones take the lowest free indices of the 60-slot pool.
        for (int slot = 0; slot < 60; slot++) {
            Zombie[] zombieList = zombies;
            Zombie zombie = zombieList[slot];
            if (!zombie.alive) {
                // Position and tiles come from the source. initStats then rebuilds bodyRect from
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
                zombie.bodyRect = source.bodyRect;
                zombie.healthPercent = 100.0;
                zombie.kind = kind;
                zombie.initStats(kind);
                zombies[slot].alive = true;
                activeCount++;
                // count starts at 1, so a limit of 1 fills one slot. A limit below 1 never matches
                // and fills every free slot.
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

    private int randomLowRate() {
        // Returns 1 or 2.
        return random.nextInt(2) + 1;
    }

    private int randomHighRate() {
        // Returns 1, 2 or 3.
        return random.nextInt(3) + 1;
    }

    void stopWave() {
        newHighScore = false;
    }

    public void setInput(int touchX, int touchY, boolean layoutDirty, boolean tapped, boolean holding) {
        // The touch point is kept in shotTimer and killTimer, which updateFrame passes to every
        // tap handler. dirtyLayout serves as the tap flag.
        shotTimer = touchX;
        killTimer = touchY;
        holdTouch = holding;
        dirtyLayout = layoutDirty;
    }

    void resetSelection() {
        selectionLocked = false;
        // In buy mode the selector on the picked tile is switched off again, except on the base
        // tile.
        if (selectionMode == 1) {
            int index = selectedTile;
            if (index != baseTileIndex) {
                cells[index].selector.active = false;
            }
        }
        exitRequested = true;
        selectedTile = 0;
        // Six frames pass before the next tap is accepted, since the tap handlers need actionTicks
        // below 1.
        actionTicks = 6;
    }

    void resetSlowdown() {
        scrollOffset2 = 0.0;
        messageY = 0;
        // pulseTicks runs for twice baseSpeed frames.
        pulseTicks = baseSpeed * 2;
    }

    void startGame() {
        level = 1;
        inTransition = false;
        fadeIn = false;
        isActive = true;
        levelIndex = 0;
        bonusGold = 0;
        setupLevel(true);
    }

    void restartLevel() {
        inTransition = false;
        fadeIn = false;
        isActive = true;
        bonusGold = 0;
        setupLevel(false);
    }

    void setupLevel(boolean fresh) {
        musicOn = fresh;
        // A fresh setup only prepares the menu state. The board is reset by setupLevel(false),
        // which updateFrame calls once difficulty reaches 0.
        if (fresh) {
            needsRedraw = true;
            animating = true;
            redrawMenu = true;
            overlayShown = true;
            isActive = false;
            selectionMode = -1;
            hovering = true;
        } else {
            isActive = true;
            animating = false;
            redrawMenu = true;
            hovering = true;
            showMessage("" + level);
            bonusGold = 0;
            needsRedraw = true;
            inTransition = false;
            int speed = baseSpeed;
            flashTicks = speed;
            shakeTicks = speed;
            pulseTicks = speed;
            scrollOffset2 = 0.0;
            actionTicks = 7;
            selectionLocked = false;
            selectionMode = 0;
            coins = 150;
            scrollOffset = 0;
            for (int idx = 0; idx < 60; idx++) {
                zombies[idx].alive = false;
            }
            // Cell 0 is never reset or ticked, and cells run from 1 to 120, so the array needs 121
            // entries.
            for (int idx = 1; idx < 121; idx++) {
                cells[idx].reset();
            }
            markPattern(level, 0);
            markPathTiles();
            Tile startTile = cells[baseTileIndex];
            int startLeft = startX = startTile.left;
            int startTop = startY = startTile.top;
            startTile.selector.start(7, (int) ((double) startLeft + centerOffset), (int) ((double) startTop + centerOffset));
            // Both start at 4000, so the bar begins at full length, 100 / 4000 * 4000 * barScale =
            // 100 * barScale. A budget of 2000 gives half that.
            lastPathStep = budget = 4000;
            Tile endTile = cells[baseTileIndex];
            boardBounds = new RectF(endTile.left, endTile.top, (int) ((double) endTile.left + cellSize2), (int) ((double) endTile.top + barHeight));
            double barLength = 100.0 / lastPathStep * budget * barScale;
            Tile t = cells[baseTileIndex];
            bounds = new RectF(t.left, t.top, t.left + (int) barLength, (int) ((double) t.top + barHeight));
            maxZombies = level + 14;
            hpBase = 1;
            // killCount starts at 5 and caps how many zombies tick lets be active at once.
            killCount = 1 + 4;
            activeCount = 0;
            boundsChanged = false;
            overlayShown = true;
            isActive = true;
            if (autoPlay && level == 1) {
                paused = true;
                Tile focus = cells[focusIndex];
                anchorX = (int) ((double) focus.centerX + cellSize2 * 2.0 + (double) (scaleFactor * 3));
                anchorY = (int) ((double) focus.centerY - cellSize2 * 2.0 - (double) (scaleFactor * 3));
            }
            initialized = true;
        }
    }

    /**
     * Advances one frame, and skipFrame true leaves all state untouched. With newHighScore true
     * the level loop runs. With it false the intro runs, where taps lower difficulty until play
     * starts.
     */
    void updateFrame(boolean skipFrame) {
        if (!skipFrame) {
            if (newHighScore) {
                if (!inTransition) {
                    if (isActive) {
                        if (inDialog) {
                            collectGold();
                        } else {
                            int countdown = bonusCountdown;
                            // A bonusCountdown of 0 means idle. From 1 it reaches 0 on this frame
                            // and deactivates the board.
                            if (countdown > 0 && (bonusCountdown = countdown - 1) < 1) {
                                isActive = false;
                                bonusCountdown = 0;
                            }
                            if (selectionLocked) {
                                if (dirtyLayout) {
                                    // Buy, upgrade and sell react only once actionTicks has run
                                    // out, so the tap that opened the panel cannot also press a
                                    // button.
                                    if (selectionMode == 1 && actionTicks < 1) {
                                        handleBuyTowerTap(shotTimer, killTimer);
                                    }
                                    if (selectionMode == 2) {
                                        if (actionTicks < 1) {
                                            handleUpgradeTap(shotTimer, killTimer);
                                        }
                                        if (actionTicks < 1) {
                                            handleSellTap(shotTimer, killTimer);
                                        }
                                    }
                                    // Runs on every tap while the panel is open, regardless of
                                    // actionTicks.
                                    handleFirstButtonTap(shotTimer, killTimer);
                                }
                            } else {
                                // Zombies are tested against the tap before tiles, so one tap can
                                // kill a zombie and also open a tile's panel.
                                for (int idx = 0; idx < 60; idx++) {
                                    if (dirtyLayout) {
                                        zombies[idx].trigger(shotTimer, killTimer);
                                    }
                                    zombies[idx].tick();
                                }
                                // Once a tile locks the selection, later tiles in this loop skip
                                // selector updates. An actionTicks of 6 keeps them from opening
                                // too.
                                for (int idx = 1; idx < 121; idx++) {
                                    cells[idx].tryAttack(shotTimer, killTimer, dirtyLayout);
                                }
                                Tile t = cells[baseTileIndex];
                                bounds = new RectF(t.left, t.top, t.left + (int) (100.0 / lastPathStep * budget * barScale), (int) ((double) t.top + barHeight));
                                if (autoPlay && level == 1) {
                                    // Cycles 1, 2, 3, bobbing the pointer by up to 3 *
                                    // scaleFactor.
                                    if (++gameSpeed > 3) {
                                        gameSpeed = 1;
                                    }
                                    Tile focus = cells[focusIndex];
                                    anchorX = focus.centerX + gameSpeed * scaleFactor;
                                    anchorY = (int) ((double) focus.centerY - cellSize2 * 2.0 - (double) (gameSpeed * scaleFactor));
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
                            int messageTimer = messageY;
                            if (messageTimer > 0) {
                                // The message rises by rowSpacing per frame while scrollOffset2
                                // grows by columnSpacing. With slowdownFloor above 0, messageY
                                // stays positive after clamping, so scrollOffset2 keeps growing by
                                // twice columnSpacing per frame until resetSlowdown.
                                messageY = (int) ((double) messageTimer - rowSpacing);
                                double d = scrollOffset2 + columnSpacing;
                                scrollOffset2 = d;
                                if (messageY <= slowdownFloor) {
                                    messageY = (int) slowdownFloor;
                                    scrollOffset2 = d + columnSpacing;
                                }
                            }
                            int ticks = actionTicks;
                            if (ticks > 0) {
                                actionTicks = ticks - 1;
                            }
                            // Slide the panel in or out by footerHeight per frame.
                            if (selectionLocked) {
                                int scroll = scrollOffset;
                                if (scroll > 0) {
                                    scrollOffset = scroll - footerHeight;
                                    if (scrollOffset < 0) {
                                        scrollOffset = 0;
                                        // Reaching either end zeroes actionTicks, so the buttons
                                        // respond at once.
                                        actionTicks = 0;
                                    }
                                }
                            } else {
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
                    } else if (!holdTouch && isInsideHome(shotTimer, killTimer)) {
                        // An inactive board replays the level on a tap inside the home hotspot,
                        // but only while holdTouch is false.
                        setupLevel(false);
                        showMessage("" + level);
                    }
                } else {
                    for (int idx = 0; idx < 32; idx++) {
                        debris[idx].wrapHorizontal(fadeIn);
                    }
                    if (dirtyLayout && isInsideHome(shotTimer, killTimer)) {
                        // fadeIn chooses between a full restart from level 1 and replaying the
                        // current level.
                        if (!fadeIn) {
                            restartLevel();
                        } else {
                            startGame();
                        }
                    }
                }
            } else {
                int ticks = actionTicks;
                if (ticks > 0) {
                    actionTicks = ticks - 1;
                }
                // difficulty counts the taps needed to leave the intro. A value of 2 takes two
                // taps, and play starts on the frame after the second.
                int diff = difficulty;
                if (diff == 0) {
                    setupLevel(false);
                    newHighScore = true;
                    asked = true;
                } else {
                    newHighScore = false;
                    saved = true;
                    if (dirtyLayout) {
                        difficulty = diff - 1;
                        if (difficulty < 1) {
                            newHighScore = false;
                            saved = true;
                            animating = false;
                            redrawMenu = true;
                        }
                    }
                }
            }
            int timer = hurryTimer;
            // A hurryTimer of 0 keeps this idle. Once started, it raises hurryPending every 720
            // frames.
            if (timer > 0 && (hurryTimer = timer - 1) < 1) {
                hurryPending = true;
                hurryTimer = 720;
            }
            // animating stays true whenever the panel is open, the board is inactive or a
            // transition runs.
            if (!selectionLocked && isActive && !inTransition) {
                animating = false;
            } else {
                animating = true;
            }
            redrawMenu = true;
        }
    }

    class Hotspot {
        int left = 0;
        int originY = 0;
        int centerX = 0;
        int centerY = 0;

        /**
         * The circle has radius hitRadius and is centred hitRadius in from the origin, so it fills
         * a square 2 * hitRadius wide. The edge counts as inside.
         */
        private boolean isInside(int x, int y) {
            int dx = centerX - x;
            int dy = centerY - y;
            return Math.sqrt(dx * dx + dy * dy) <= hitRadius;
        }

        private void setOrigin(int x, int y) {
            this.left = x;
            this.originY = y;
            this.centerX = x + hitRadius;
            this.centerY = this.originY + hitRadius;
        }
    }

    class Tile {
        int left = 0;
        int top = 0;
        int centerX = 0;
        int centerY = 0;
        boolean captured = false;
        int state = 1;
        Invader selector = new Invader();
        int linkedIndex = 0;
        boolean highlighted = false;

        void tryAttack(int x, int y, boolean fire) {
            // Only tiles in state 2 can be opened, and markPattern must return true for
            // linkedIndex.
            if (actionTicks < 1 && state == 2 && fire) {
                double dx = centerX - x;
                double dy = centerY - y;
                if (Math.sqrt(dx * dx + dy * dy) <= barWidth && markPattern(level, linkedIndex)) {
                    selectionLocked = true;
                    selectedTile = linkedIndex;
                    // An existing selector opens upgrade and sell (mode 2); otherwise buy (mode
                    // 1).
                    if (selector.active) {
                        selectionMode = 2;
                    } else {
                        selectionMode = 1;
                    }
                    // Starting at areaHeight puts the panel off screen, so updateFrame slides it
                    // in.
                    scrollOffset = areaHeight;
                    actionTicks = 6;
                    exitRequested = true;
                    if (autoPlay && level == 1) {
                        // In the tutorial, tapping the focus tile moves focus to the base tile.
                        // Tapping the base tile once it has focus ends autoplay.
                        if (selectedTile == focusIndex) {
                            if (focusIndex == baseTileIndex) {
                                paused = false;
                                autoPlay = false;
                                overlayShown = true;
                            }
                            focusIndex = baseTileIndex;
                        }
                    }
                }
            }
            // Selectors stop updating while a panel is open.
            if (!selectionLocked && selector.active) {
                selector.update();
            }
        }

        void alertIfInRange(int x, int y) {
            // Only state 1 tiles become state 3; others keep their state.
            if (state == 1) {
                int dx = centerX - x;
                int dy = centerY - y;
                if (Math.sqrt(dx * dx + dy * dy) <= barWidth) {
                    state = 3;
                    alertRaised = true;
                }
            }
        }

        void reset() {
            state = 1;
            captured = false;
            selector.active = false;
            selector.shot.launched = false;
            highlighted = false;
        }

        void place(int x, int y, int size, int linked) {
            left = x;
            top = y;
            // Integer halving: a size of 45 puts the centre 22 in.
            centerX = x + size / 2;
            centerY = y + size / 2;
            state = 1;
            highlighted = false;
            linkedIndex = linked;
        }
    }

    class Zombie {
        int left = 0;
        int top = 0;
        int centerX = 0;
        int centerY = 0;
        boolean dying = false;
        int speed = 1;
        int attackRate = 1;
        boolean active = false;
        boolean frozen = false;
        int cooldown = 0;
        boolean alive = false;
        boolean exploding = false;
        int kind = 0;
        int bounty = 0;
        int maxHealth = 0;
        int health = 0;
        int damage = 0;
        int previousTile = 0;
        int tileIndex = 0;
        boolean blocked = false;
        RectF bodyRect = null;
        RectF barRect = null;
        double healthPercent = 0.0;
        int animFrame = 1;
        int spawnSeed = 0;

        /**
         * A tap within barWidth kills the zombie. It is removed after 20 frames, frees both tiles
         * it held, earns one bonusGold and alerts state 1 tiles around its own position.
         */
        void trigger(int x, int y) {
            if (alive && !dying && !exploding) {
                int dx = centerX - x;
                int dy = centerY - y;
                if (Math.sqrt(dx * dx + dy * dy) <= barWidth) {
                    dying = true;
                    muted = true;
                    cooldown = 20;
                    cells[tileIndex].highlighted = false;
                    cells[previousTile].highlighted = false;
                    bonusGold++;
                    for (int tile = 1; tile < 121; tile++) {
                        cells[tile].alertIfInRange(centerX, centerY);
                    }
                }
            }
        }

        boolean reachedGoal() {
            return distanceFromBase(previousTile) <= cellSize2;
        }

        /**
         * Returns the truncated distance when the zombie is targetable and within both radius and
         * limit. Otherwise it returns 1000000, so a caller taking the minimum skips it.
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

        boolean isTowerNear() {
            Tile tile = cells[tileIndex];
            int dx = centerX - tile.centerX;
            int dy = centerY - tile.centerY;
            return Math.sqrt(dx * dx + dy * dy) <= fifthCell;
        }

        void initStats(int kind) {
            // Speed is 1 to 4 and attackRate is 1 to 3.
            speed = random.nextInt(4) + 1;
            attackRate = random.nextInt(3) + 1;
            blocked = false;
            // Both rectangles are built from the current left and top, so position must be set
            // before this call.
            bodyRect = new RectF(left, top, (float) ((double) left + cellSize2), (float) ((double) top + barHeight));
            barRect = new RectF(left, top, (float) ((double) left + cellSize2), (float) ((double) top + barHeight));
            healthPercent = 100.0;
            dying = false;
            active = true;
            cooldown = 0;
            exploding = false;
            animFrame = 1;
            spawnSeed = 0;
            int startHp;
            // Starting health is hpBase / 3 plus the kind, using integer division. hpBase 1 gives
            // 1, 2 and 3; hpBase 7 gives 3, 4 and 5.
            switch (kind) {
                case 1:
                    bounty = 50;
                    damage = 1;
                    startHp = hpBase / 3 + 1;
                    break;
                case 2:
                    bounty = 70;
                    damage = 2;
                    startHp = hpBase / 3 + 2;
                    break;
                case 3:
                    bounty = 100;
                    damage = 3;
                    startHp = hpBase / 3 + 3;
                    break;
                // A kind outside 1 to 3 returns before bounty, damage and health are set, so the
                // slot keeps its previous values.
                default:
                    return;
            }
            health = startHp;
            maxHealth = startHp;
        }

        void spawnAt(int kind, int tile) {
            // A negative tile picks a random start tile from 113 to 119.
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
            // Spawning succeeds only if the start tile is not already reserved and findNearestTile
            // finds a target. Otherwise the slot stays dead and activeCount is unchanged, although
            // initStats has already overwritten its stats.
            if (!cells[tile].highlighted && findNearestTile(tile) > -1) {
                tileIndex = findNearestTile(previousTile);
                cells[tileIndex].highlighted = true;
                activeCount++;
                alive = true;
            }
        }

        void randomizePosition() {
            // left and top range from -cellSize2 to just under the area size minus cellSize2.
            left = (int) ((double) random.nextInt(areaWidth) - cellSize2);
            top = (int) ((double) random.nextInt(areaHeight) - cellSize2);
        }

        // Drifts diagonally and re-enters from the opposite edge once off screen.
        void wrapHorizontal(boolean movingRight) {
            int newLeft;
            if (!movingRight) {
                // Leaving top or left, it re-enters below the bottom edge with left from areaWidth
                // / 2 up to just under 1.5 * areaWidth.
                left = left - scaleFactor;
                top = top - scaleFactor;
                if (left < -cellSize2 || top < -cellSize2) {
                    newLeft = random.nextInt(areaWidth);
                    left = newLeft + areaWidth / 2;
                    top = (int) ((double) areaHeight + cellSize2);
                }
            } else {
                // Here it re-enters above the top edge with left from -areaWidth / 2 up to just
                // under areaWidth / 2.
                left = left + scaleFactor;
                top = top + scaleFactor;
                if (left > areaWidth + cellSize2 || top > areaWidth + cellSize2) {
                    newLeft = random.nextInt(areaWidth);
                    left = newLeft - areaWidth / 2;
                    top = (int) (-cellSize2);
                }
            }
        }

        void tick() {
            int spawnKind;
            if (alive) {
                // Exploding zombies also wait out cooldown, but they are neither respawned nor
                // counted in killCount.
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
                        Tile target = cells[tileIndex];
                        // Each axis moves a full scaleFactor every frame with no dead zone. A
                        // zombie near its target steps back and forth across it until isTowerNear
                        // accepts it.
                        left = centerX < target.centerX ? left + scaleFactor : left - scaleFactor;
                        top = centerY < target.centerY ? top + scaleFactor : top - scaleFactor;
                        blocked = reachedGoal();
                        // While within reach of the base, the zombie subtracts its damage from
                        // budget on every frame it stays there. A budget below 1 ends the game
                        // through showStartScreen. spawnSeed is 1 to 4 at the goal and 0
                        // elsewhere.
                        if (blocked) {
                            blocked = true;
                            budget -= damage;
                            spawnSeed = random.nextInt(4) + 1;
                            if (budget < 1) {
                                showStartScreen();
                            }
                        } else {
                            spawnSeed = 0;
                            // On arrival the reached tile becomes previousTile and is released,
                            // and the tile from findNearestTile is reserved. When that returns -1,
                            // tileIndex is kept and now equals previousTile.
                            if (isTowerNear()) {
                                int nearest = findNearestTile(tileIndex);
                                int previous = previousTile = tileIndex;
                                if (nearest > -1) {
                                    Tile prevTile = cells[previous];
                                    prevTile.highlighted = false;
                                    prevTile.highlighted = false;
                                    tileIndex = nearest;
                                    cells[nearest].highlighted = true;
                                }
                            }
                        }
                        centerX = (int) ((double) left + centerOffset);
                        centerY = (int) ((double) top + centerOffset);
                        bodyRect = null;
                        bodyRect = new RectF(left, top, (float) ((double) left + cellSize2), (float) ((double) top + barHeight));
                        double progress = 0.0;
                        if (health > 0) {
                            // The percentage truncates to a whole number: health 2 of maxHealth 3
                            // gives 66. Health at or below 0 gives 0, so the bar has no length.
                            progress = (int) (100.0 / maxHealth * health);
                        }
                        healthPercent = progress;
                        double barLength = barScale * healthPercent;
                        barRect = null;
                        barRect = new RectF(left, top, left + (int) barLength, (float) ((double) top + barHeight));
                        int targetX;
                        int targetY = 0;
                        // A zombie with no further tile (tileIndex equal to previousTile), or one
                        // at the goal, faces the base tile instead of a next tile.
                        if (tileIndex == previousTile || blocked) {
                            if (previousTile == baseTileIndex) {
                                targetX = cells[baseTileIndex].centerX;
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
                // A dying zombie waits out the 20-frame cooldown set by trigger. It then frees its
                // slot and raises killCount, which lifts the spawn cap.
                int timer = cooldown;
                if (timer > 0) {
                    cooldown = timer - 1;
                    return;
                }
                alive = false;
                killCount++;
                updateWave();
                // A killed zombie comes back as the same kind.
                spawnKind = kind;
            } else {
                // Dead slots respawn only while activeCount + 1 stays within killCount, and then
                // only when nextInt(500) lands on 491 to 499. That is a 9 in 500 chance per slot
                // per frame. killCount starts at 5 and rises by one per kill, so the cap grows as
                // the player kills.
                if (activeCount + 1 > killCount || random.nextInt(500) <= 490) {
                    return;
                }
                // The chosen count is used as the zombie kind.
                spawnKind = chooseSpawnCount();
            }
            spawnAt(spawnKind, -1);
        }
    }
}
