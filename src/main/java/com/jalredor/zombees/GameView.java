/*
 * Renders and drives the game on an Android SurfaceView. The constructor loads sounds and builds
 * the sprite cache and the board, and surfaceCreated starts a loop thread. Each onDraw pass either
 * advances the staged sprite loading or steps the board once and paints the about, end, play or
 * new-game screen. The board reports events through boolean request flags for saves, sounds, ads
 * and banners, and onDraw clears each flag it handles right after making the matching SoundManager
 * or save call. Touches become setInput calls on the board. Progress goes to shared preferences
 * through saveState, which runs from release, the audio toggles and a queued save, while start,
 * pause and the surface callbacks control drawing through the running flag and the loop thread.
 */
package com.jalredor.zombees;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Acts as its own touch listener and surface callback, but neither is registered until start runs,
 * so before that this class gets no surface events or touches through these interfaces. Game state
 * lives in the board; this class reads it, draws it and clears the request flags the board raises.
 */
public class GameView extends SurfaceView implements View.OnTouchListener, SurfaceHolder.Callback {

    /**
     * Board model that onDraw steps once per game frame with updateFrame and then reads for
     * positions, states and request flags. It is package-private, so other classes in the package
     * can read and set its fields directly.
     */
    GameBoard game;
    /**
     * Supplies the numbered sprite array used throughout onDraw, the paints and layout values, and
     * the flags loaded, loading, loadStep, introLoaded and allLoaded that drive the splash stage.
     */
    private SpriteCache assets;

    /**
     * Gate for onDraw: while false nothing is drawn and the board is not stepped, though
     * postInvalidate still runs. It starts true, pause clears it, and start sets it again.
     */
    boolean running = true;
    /**
     * Passed to updateFrame on each game frame; pause sets it and start clears it.
     */
    boolean paused = false;
    /** The loop thread that performs drawing and refresh. */
    private GameThread renderThread;

    /**
     * Handles sound effects, music, and the banner and interstitial ad calls. It is built with the
     * field, so it exists before the constructor body calls loadSounds on it, and its music and
     * effects switches are what saveState stores.
     */
    private SoundManager settings = new SoundManager();

    /**
     * Sets up the sounds, the loop thread object, the sprite cache and the board in that order.
     * The music and effects values go to the sound manager, and the level, autoPlay and score go
     * straight to the board.
     */
    GameView(Context context, int bHeight, int bWidth, Float xdpi, int level, boolean music, boolean effects, boolean autoPlay, int score) {
        super(context);

        // Loaded first, so the sound manager's switches match the passed music and effects values
        // before anything else runs.
        settings.loadSounds(context, music, effects);

	    // Initialize surface watcher and loop
	    renderThread = new GameThread(this);

        // Receives the board height, width and the density value xdpi. The sprites themselves are
        // loaded step by step from onDraw through loadSprites and loadScaledSprites.
        assets = new SpriteCache(context, bHeight, bWidth, xdpi);

	    // SpriteCache takes the board height before the width, while GameBoard takes width then
	    // height; keep each call matching its constructor.
	    game = new GameBoard(bWidth, bHeight, level, autoPlay, score);
    }

    /**
     * Saves progress before the wave is stopped and the cache's loaded flag is cleared, so the
     * stored level is read from the board as it stands.
     */
    void release() {
        saveState();
        game.stopWave();
        assets.clearLoaded();
        settings.noOp();
    }

    /**
     * Delegates to the board. onDraw picks the next screen from the board's playing, inTransition
     * and isActive flags.
     */
    public void startNewGame() {

        game.startGame();
    }

    /**
     * Clearing running stops board updates and drawing in onDraw, paused is recorded for
     * updateFrame, and sound is suspended last. start reverses all three.
     */
    public void pause() {

        running = false;
        paused = true;
        stopAudio();
    }

    /**
     * Suspends sound through the sound manager without touching running or paused, so drawing goes
     * on.
     */
    public void stopAudio() {

        settings.suspendSound();
    }

    /**
     * Delegates to the board. Nothing is saved here, so stored progress changes only on the next
     * saveState.
     */
    public void restartLevel() {

        game.restartLevel();
    }

    /**
     * Writes progress with commit(), so the call blocks until the values are stored. It runs on
     * whatever thread calls it, including the draw path when the board raises saveQueued. Mode 0
     * is the private preferences mode.
     */
    public void saveState() {

        // The editor collects the values below, and nothing reaches the preferences file until
        // commit at the end of this method.
        SharedPreferences.Editor gameStateSaveEditor = (getContext()).getSharedPreferences(ImageUtils.preferencesName, 0).edit();

        // waveLvl holds the board level and levelIs holds the board score. They are stored under
        // lvlIs and nxtIs respectively.
        int waveLvl = game.level;
        int levelIs = game.score;

        // Past the last level the saved progress starts over
        if (waveLvl > 50) {

            // Only a level above 50 triggers the reset: level 51 with score 9000 is saved as level
            // 1 with score 0, while level 50 with the same score is saved unchanged. The board
            // itself is not changed.
            waveLvl = 1;
            levelIs = 0;
        }
        // The key strings are the only link between a stored value and any later read of it, so
        // renaming a key leaves the old value stranded under the old name. lvlIs takes the level,
        // baudIs the music switch, beffIs the effects switch, bfpIs autoPlay and nxtIs the score.
        gameStateSaveEditor.putInt("lvlIs",waveLvl);
        gameStateSaveEditor.putBoolean("baudIs",settings.isMusicEnabled());
        gameStateSaveEditor.putBoolean("beffIs",settings.isEffectsEnabled());
        gameStateSaveEditor.putBoolean("bfpIs",game.autoPlay);
        gameStateSaveEditor.putInt("nxtIs",levelIs);
        // commit returns only after the write, and its boolean result is not checked here.
        gameStateSaveEditor.commit();
    }

    /**
     * Draws one frame by state. While the sprite cache is not loaded it runs the staged loading;
     * after that it advances the board once and draws the about, end, play or new-game screen. The
     * drawing order below sets the layering: ground, towers, corpses, base, zombies, shots,
     * cursor, menu, HUD, banner.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // SurfaceView's own drawing runs first, and everything after this paints over it.
        super.onDraw(canvas);

        // Loop index over cells and zombies, reused by every loop in this method.
        int gridCol;
        // Scratch value reused for sprite indices, the score total and the waves-left count. Each
        // section assigns it before reading it, and several switches first set it to -1 so that an
        // unmatched case draws nothing.
        int gridIndex;

        // When running is false the whole frame is skipped, including board updates and queued
        // sounds. Only postInvalidate at the end runs.
        if(running) {
            // The loading branch and the game branch exclude each other within a frame, so the
            // board is never stepped while sprites are still loading.
            if (!assets.loaded) {

                // Sprites are loaded a step per frame while the splash is shown
                int state = assets.loadStep;
                // allLoaded is read before this frame's load call. If a load call in this frame
                // sets it, loaded is set only on the next frame.
                boolean finished = assets.allLoaded;
                // Step 0 starts without checking introLoaded and paints no splash.
                if (state == 0 && !assets.loading) {
                    // loading is raised before each call. This method never lowers it and never
                    // advances loadStep, so any frame that finds loading still set starts nothing.
                    assets.loading = true;
                    assets.loadSprites(state);
                }
                // Steps 1 to 25 go through loadSprites and steps 26 to 92 through
                // loadScaledSprites, and both ranges wait for introLoaded. A loadStep of 93 or
                // more starts no load in this branch.
                if (state < 26 && state > 0) {
                    if (assets.introLoaded && !assets.loading) {
                        assets.loading = true;
                        assets.loadSprites(state);
                        // The splash is repainted only on frames that start a step, as sprite 345
                        // at the origin over a cleared canvas. Frames that start nothing leave the
                        // canvas untouched in this branch.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(assets.sprites[345], 0, 0, null);
                    }
                }
                // Same guards as the range above; only the load method differs.
                if (state > 25 && state < 93) {
                    if (assets.introLoaded && !assets.loading) {
                        assets.loading = true;
                        assets.loadScaledSprites(state);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(assets.sprites[345], 0, 0, null);
                    }
                }
                // Once allLoaded is set, loaded moves later frames to the game branch, and the
                // raised loading flag keeps the step branches from starting anything more.
                if (finished) {
                    // Setting loading as well keeps the step branches idle on any later frame that
                    // reaches this branch, whatever loadStep holds.
                    assets.loading = true;
                    assets.loaded = true;
                }
            } else {

                // Called on every game frame before updateFrame and before any sound call this
                // frame makes.
                settings.resetPlayCount();
                // The board advances exactly once per drawn game frame, before any of its state is
                // read, so all drawing below shows the state after this step.
                game.updateFrame(paused);
                // saveState runs before the flag is cleared. Because it calls commit, this frame
                // waits for the write.
                if (game.saveQueued) {
                    saveState();
                    game.saveQueued = false;
                }
                // asked is cleared with no other action on every game frame that finds it set.
                if (game.asked) {
                    game.asked = false;
                }
                // Each ad request is made once and its flag is cleared in the same frame,
                // whichever screen is drawn next.
                if (game.interstitialQueued) {
                    settings.showInterstitialAd();
                    game.interstitialQueued = false;
                }
                if (game.bannerAdQueued) {
                    // bannerAdShown decides whether the banner ad is shown or hidden; the call is
                    // made only when bannerAdQueued asks for it.
                    if (game.bannerAdShown) settings.showBannerAd();
                    else settings.hideBannerAd();
                    game.bannerAdQueued = false;
                }
                // Screen choice: with playing false the canvas is cleared and the about
                // screen drawn only if aboutShown; otherwise inTransition gives the end screen,
                // isActive the play screen, and anything else the new-game screen.
                if (!game.playing) {
                    // The canvas is cleared for every screen under this branch. With aboutShown
                    // false nothing else is drawn, which leaves a transparent frame.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (game.aboutShown) {

                        // About screen
                        canvas.drawBitmap(assets.sprites[339], 0, 0, null);
                        // On the about screen each of the 32 debris items is wrapped horizontally
                        // before it is drawn. The end screen draws the same items without this
                        // call.
                        for (int j = 0; j < 32; j++) {
                            game.debris[j].wrapHorizontal(true);
                            canvas.drawBitmap(assets.sprites[341], game.debris[j].left, game.debris[j].top, null);
                        }
                        // Overlay sprite 2 goes over the background and debris; the game-over
                        // screen uses the same overlay.
                        canvas.drawBitmap(assets.sprites[2], 0, 0, null);
                        String title = getResources().getString(R.string.app_name);
                        // Centres the title on its gold width. With screenWidth 800 and a title
                        // 301.7 px wide, the width truncates to 301 and side is (800 - 301) / 2 =
                        // 249. No clamp at 0 is applied here, unlike on the end and new-game
                        // screens.
                        int side = (assets.screenWidth - (int) assets.goldLargePaint.measureText(title)) / 2;
                        // The black copy is the shadow, and the gold copy drawn next sits 2 px to
                        // the right and 2 px higher.
                        canvas.drawText(title, side, assets.screenHeight / 3, assets.blackLargePaint);
                        canvas.drawText(title, side + 2, assets.screenHeight / 3 - 2, assets.goldLargePaint);
                        String about = getResources().getString(R.string.text_for_about);
                        // Right-aligns the about text to the end of the title: side 249 plus a
                        // title width of 301 gives 550, so an about text 150 px wide starts at
                        // 400.
                        int aboutX = side + (int) assets.goldLargePaint.measureText(title) - (int) SpriteCache.glowPaint.measureText(about);
                        // The -1 and +1.0f cancel, so the shadow shares the glow's baseline and is
                        // offset one pixel to the left only. Both sit one font spacing below the
                        // title.
                        canvas.drawText(about, aboutX - 1, assets.screenHeight / 3 - 1 + SpriteCache.shadowPaint.getFontSpacing() + 1.0f, SpriteCache.shadowPaint);
                        canvas.drawText(about, aboutX, assets.screenHeight / 3 + SpriteCache.shadowPaint.getFontSpacing(), SpriteCache.glowPaint);
                        // Sprite 7 is drawn at the board position on the about, end and new-game
                        // screens alike.
                        canvas.drawBitmap(assets.sprites[7], game.boardX, game.boardY, null);
                    }
                } else if (game.inTransition) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // gameEndQueued plays its sound once, on the first end-screen frame that finds
                    // it set.
                    if (game.gameEndQueued) {
                        settings.playDel();
                        game.gameEndQueued = false;
                    }
                    // Sprite 339 is the background for the about, end and new-game screens.
                    canvas.drawBitmap(assets.sprites[339], 0, 0, null);
                    String title;
                    int gridWidth;
                    int side;

                    // fadeIn chooses between victory and game over. It changes only the title
                    // string, the debris sprite and the overlay; the score line and the board
                    // sprite below are shared.
                    if (game.fadeIn) {

                        // Victory!
                        title = getResources().getString(R.string.game_win);

                        // Victory debris uses sprite 341 and game-over debris uses 343, at the
                        // same 32 debris positions.
                        for (int j = 0; j < 32; j++)
                            canvas.drawBitmap(assets.sprites[341], game.debris[j].left, game.debris[j].top, null);

                        canvas.drawBitmap(assets.sprites[3], 0, 0, null);
                    } else {

                        // Game Over.
                        title = getResources().getString(R.string.game_over);

                        for (int j = 0; j < 32; j++)
                            canvas.drawBitmap(assets.sprites[343], game.debris[j].left, game.debris[j].top, null);

                        canvas.drawBitmap(assets.sprites[2], 0, 0, null);
                    }
                    // The end-screen title is measured with the white title paint and gets a black
                    // shadow one pixel down and to the left.
                    gridWidth = (int) assets.whiteTitlePaint.measureText(title);
                    side = (assets.screenWidth - gridWidth) / 2;
                    // Clamped at 0 so that a title wider than the screen starts at the left edge:
                    // a width of 520 on a 480 px screen gives -20, which becomes 0, and the shadow
                    // is drawn at -1.
                    if (side < 0) side = 0;
                    canvas.drawText(title, side - 1, assets.titleLineHeight + 1, assets.blackTitlePaint);
                    canvas.drawText(title, side, assets.titleLineHeight, assets.whiteTitlePaint);

                    // The end screen shows the score without the bonusGold the play HUD adds.
                    gridIndex = game.score;
                    // The line is the game_score string, a space and the number, centred with the
                    // same clamp as the title.
                    title = getResources().getString(R.string.game_score) + " " + gridIndex;
                    gridWidth = (int) assets.whiteMediumPaint.measureText(title);
                    side = (assets.screenWidth - gridWidth) / 2;
                    if (side < 0) side = 0;
                    canvas.drawText(title, side - 1, assets.mediumLineHeight + 1, assets.blackMediumPaint);
                    canvas.drawText(title, side, assets.mediumLineHeight, assets.whiteMediumPaint);

                    canvas.drawBitmap(assets.sprites[7], game.boardX, game.boardY, null);

                } else if (game.isActive) {

                    // While playing, beeDieQueued, raised by a tower kill, requests one bee-death
                    // sound and is cleared after it plays.
                    if (game.beeDieQueued) {
                        settings.playRandomBeeDie();
                        game.beeDieQueued = false;
                    }
                    // alertRaised asks for an update to the ground layer. It is handled only on
                    // frames with no full rebuild pending and otherwise stays raised until a later
                    // frame.
                    if (game.alertRaised) {

                        if (!game.initialized) {

                            game.alertRaised = false;

                            // Draws onto the canvas returned by assets.getCanvas rather than onto
                            // the screen canvas.
                            Canvas alarmCanvas = assets.getCanvas();
                            // Cells are numbered 1 to 120. Index 0 is never visited by this loop
                            // or by the other cell loops.
                            for (gridCol = 1; gridCol < 121; gridCol++) {
                                if (game.cells[gridCol].state == 3) {
                                    alarmCanvas.drawBitmap(assets.sprites[6], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                    // Each state-3 cell is drawn once and then reset to 0. Later
                                    // alerts skip it, and a later full rebuild draws nothing for
                                    // it.
                                    game.cells[gridCol].state = 0;
                                }
                            }
                        }
                    }
                    if (game.initialized) {
                        // Cleared first so the rebuild happens once; the board must raise
                        // initialized again to get another full rebuild.
                        game.initialized = false;
                        // createCanvas supplies the canvas that the cell tiles are drawn into,
                        // separate from the screen canvas.
                        Canvas grassCanvas = assets.createCanvas();

                        // With PorterDuff CLEAR the colour is ignored and the screen canvas is
                        // wiped to transparent.
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        for (gridCol = 1; gridCol < 121; gridCol++) {

                            // States 1, 2, 3 and 4 map to sprites 4, 5, 6 and 12. State 0 and any
                            // other value draw nothing for that cell.
                            switch (game.cells[gridCol].state) {
                                case 1:
                                    grassCanvas.drawBitmap(assets.sprites[4], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                    break;
                                case 2:
                                    grassCanvas.drawBitmap(assets.sprites[5], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                    break;
                                case 3:
                                    grassCanvas.drawBitmap(assets.sprites[6], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                    break;
                                case 4:
                                    grassCanvas.drawBitmap(assets.sprites[12], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                    break;
                            }
                        }
                        // Both branches end by drawing sprite 346 at the origin, so the ground is
                        // repainted every frame; only the rebuild work differs.
                        canvas.drawBitmap(assets.sprites[346], 0, 0, null);
                    } else {
                        canvas.drawBitmap(assets.sprites[346], 0, 0, null);
                    }

                    // Towers
                    for (gridCol = 1; gridCol < 121; gridCol++) {

                        // The base tile is skipped here and drawn later over the corpses, using
                        // its own phase table.
                        if (gridCol != game.baseTileIndex) {

                            GameBoard.Invader selector = game.cells[gridCol].selector;

                            // Only active selectors are drawn; other cells show just the ground.
                            if (selector.active) {

                                // -1 means no sprite. A mode outside 1 to 5, such as 7, leaves it
                                // unchanged and the draw is skipped.
                                gridIndex = -1;
                                // Each mode has a first-phase sprite and then a run for phases 2
                                // to 16. Mode 1 uses 13 and then 72 + phase, mode 2 uses 35 and
                                // then 87 + phase, mode 3 uses 34 and then 102 + phase, mode 4
                                // uses 36 and then 117 + phase, and mode 5 uses 37 and then 132 +
                                // phase. For example, mode 3 at phase 7 gives 109.
                                switch (selector.mode) {
                                    case 1:
                                        switch (selector.phase) {
                                            case 1: gridIndex = 13; break;
                                            case 2: gridIndex = 74; break;
                                            case 3: gridIndex = 75; break;
                                            case 4: gridIndex = 76; break;
                                            case 5: gridIndex = 77; break;
                                            case 6: gridIndex = 78; break;
                                            case 7: gridIndex = 79; break;
                                            case 8: gridIndex = 80; break;
                                            case 9: gridIndex = 81; break;
                                            case 10: gridIndex = 82; break;
                                            case 11: gridIndex = 83; break;
                                            case 12: gridIndex = 84; break;
                                            case 13: gridIndex = 85; break;
                                            case 14: gridIndex = 86; break;
                                            case 15: gridIndex = 87; break;
                                            case 16: gridIndex = 88; break;
                                            // Any phase outside 1 to 16 falls back to sprite 1,
                                            // which passes the check below and is drawn.
                                            default: gridIndex = 1; break;
                                        }
                                        break;
                                    case 2:
                                        switch (selector.phase) {
                                            case 1: gridIndex = 35; break;
                                            case 2: gridIndex = 89; break;
                                            case 3: gridIndex = 90; break;
                                            case 4: gridIndex = 91; break;
                                            case 5: gridIndex = 92; break;
                                            case 6: gridIndex = 93; break;
                                            case 7: gridIndex = 94; break;
                                            case 8: gridIndex = 95; break;
                                            case 9: gridIndex = 96; break;
                                            case 10: gridIndex = 97; break;
                                            case 11: gridIndex = 98; break;
                                            case 12: gridIndex = 99; break;
                                            case 13: gridIndex = 100; break;
                                            case 14: gridIndex = 101; break;
                                            case 15: gridIndex = 102; break;
                                            case 16: gridIndex = 103; break;
                                            default: gridIndex = 1; break;
                                        }
                                        break;
                                    case 3:
                                        switch (selector.phase) {
                                            case 1: gridIndex = 34; break;
                                            case 2: gridIndex = 104; break;
                                            case 3: gridIndex = 105; break;
                                            case 4: gridIndex = 106; break;
                                            case 5: gridIndex = 107; break;
                                            case 6: gridIndex = 108; break;
                                            case 7: gridIndex = 109; break;
                                            case 8: gridIndex = 110; break;
                                            case 9: gridIndex = 111; break;
                                            case 10: gridIndex = 112; break;
                                            case 11: gridIndex = 113; break;
                                            case 12: gridIndex = 114; break;
                                            case 13: gridIndex = 115; break;
                                            case 14: gridIndex = 116; break;
                                            case 15: gridIndex = 117; break;
                                            case 16: gridIndex = 118; break;
                                            default: gridIndex = 1; break;
                                        }
                                        break;
                                    case 4:
                                        switch (selector.phase) {
                                            case 1: gridIndex = 36; break;
                                            case 2: gridIndex = 119; break;
                                            case 3: gridIndex = 120; break;
                                            case 4: gridIndex = 121; break;
                                            case 5: gridIndex = 122; break;
                                            case 6: gridIndex = 123; break;
                                            case 7: gridIndex = 124; break;
                                            case 8: gridIndex = 125; break;
                                            case 9: gridIndex = 126; break;
                                            case 10: gridIndex = 127; break;
                                            case 11: gridIndex = 128; break;
                                            case 12: gridIndex = 129; break;
                                            case 13: gridIndex = 130; break;
                                            case 14: gridIndex = 131; break;
                                            case 15: gridIndex = 132; break;
                                            case 16: gridIndex = 133; break;
                                            default: gridIndex = 1; break;
                                        }
                                        break;
                                    case 5:
                                        switch (selector.phase) {
                                            case 1: gridIndex = 37; break;
                                            case 2: gridIndex = 134; break;
                                            case 3: gridIndex = 135; break;
                                            case 4: gridIndex = 136; break;
                                            case 5: gridIndex = 137; break;
                                            case 6: gridIndex = 138; break;
                                            case 7: gridIndex = 139; break;
                                            case 8: gridIndex = 140; break;
                                            case 9: gridIndex = 141; break;
                                            case 10: gridIndex = 142; break;
                                            case 11: gridIndex = 143; break;
                                            case 12: gridIndex = 144; break;
                                            case 13: gridIndex = 145; break;
                                            case 14: gridIndex = 146; break;
                                            case 15: gridIndex = 147; break;
                                            case 16: gridIndex = 148; break;
                                            default: gridIndex = 1; break;
                                        }
                                        break;
                                }
                                // Sprite 1 from a default phase passes this check; only the -1
                                // left by an unknown mode is skipped.
                                if (gridIndex > 0) {
                                    canvas.drawBitmap(assets.sprites[gridIndex], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                }
                            }
                        }
                    }

                    // Fallen zombies
                    for (gridCol = 0; gridCol < 60; gridCol++) {

                        // Corpses are drawn before the base and the walking zombies, so those
                        // cover them.
                        if (game.zombies[gridCol].alive) {
                            // A corpse needs alive, dying and active all true. Dying zombies are
                            // excluded from the walking loop below, so each zombie is drawn either
                            // as a corpse or as a walker, never both.
                            if (game.zombies[gridCol].dying) {
                                if (game.zombies[gridCol].active) {
                                    // corpseType 1 to 4 selects sprite 10, 47, 48 or 49; other
                                    // values draw nothing.
                                    switch (game.zombies[gridCol].corpseType) {
                                        case 1:
                                            canvas.drawBitmap(assets.sprites[10], game.zombies[gridCol].left, game.zombies[gridCol].top, null);
                                            break;
                                        case 2:
                                            canvas.drawBitmap(assets.sprites[47], game.zombies[gridCol].left, game.zombies[gridCol].top, null);
                                            break;
                                        case 3:
                                            canvas.drawBitmap(assets.sprites[48], game.zombies[gridCol].left, game.zombies[gridCol].top, null);
                                            break;
                                        case 4:
                                            canvas.drawBitmap(assets.sprites[49], game.zombies[gridCol].left, game.zombies[gridCol].top, null);
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // squashQueued requests one squash sound, played after the corpses and then
                    // cleared.
                    if (game.squashQueued) {
                        settings.playRandomSquash();
                        game.squashQueued = false;
                    }

                    // The base sprite follows its selector's phase: 11 for phase 1, then 57 +
                    // phase for phases 2 to 16, so phase 10 gives 67. Other phases fall back to
                    // sprite 1.
                    switch (game.cells[game.baseTileIndex].selector.phase) {
                        case 1: gridIndex = 11; break;
                        case 2: gridIndex = 59; break;
                        case 3: gridIndex = 60; break;
                        case 4: gridIndex = 61; break;
                        case 5: gridIndex = 62; break;
                        case 6: gridIndex = 63; break;
                        case 7: gridIndex = 64; break;
                        case 8: gridIndex = 65; break;
                        case 9: gridIndex = 66; break;
                        case 10: gridIndex = 67; break;
                        case 11: gridIndex = 68; break;
                        case 12: gridIndex = 69; break;
                        case 13: gridIndex = 70; break;
                        case 14: gridIndex = 71; break;
                        case 15: gridIndex = 72; break;
                        case 16: gridIndex = 73; break;
                        default: gridIndex = 1; break;
                    }

                    // The base is drawn at the board's start position, not at its cell's left and
                    // top, and the splatter below uses the same point.
                    canvas.drawBitmap(assets.sprites[gridIndex], game.startX, game.startY, null);

                    // Walking zombies; only the first hit on the base is splattered per frame
                    boolean splatterLaunched = false;
                    // Array order sets draw order, so a zombie later in the array is drawn over
                    // earlier ones.
                    for (gridCol = 0; gridCol < 60; gridCol++) {

                        GameBoard.Zombie zombie = game.zombies[gridCol];
                        // Walking zombies are those alive and not dying. Their health bars are
                        // drawn even when active is false.
                        if (zombie.alive && !zombie.dying) {
                            if (zombie.active) {
                                // -1 marks no match. None of the nested switches has a default, so
                                // an unknown kind, variant, frame or cooldown draws no body.
                                gridIndex = -1;
                                // Kind selects the table. While a zombie is exploding, cooldown 1
                                // or 2 picks one of two blast sprites; otherwise variant 1 to 3
                                // and animFrame 1 to 16 pick a walk frame.
                                switch (zombie.kind) {
                                    case 1:
                                        if (zombie.exploding) {
                                            // Kind 1 maps cooldown 1 to 54 and cooldown 2 to 53,
                                            // the reverse order of kinds 2 and 3, which use 55 and
                                            // 56, and 57 and 58.
                                            switch (zombie.cooldown) {
                                                case 1: gridIndex = 54; break;
                                                case 2: gridIndex = 53; break;
                                            }
                                        } else {
                                            // Every variant table has a first-frame sprite and a
                                            // run of 15 for frames 2 to 16. Kind 1 uses 9, 41 and
                                            // 42 with runs from 200, 215 and 230; kind 2 uses 39,
                                            // 43 and 44 with runs from 245, 260 and 275; kind 3
                                            // uses 40, 45 and 46 with runs from 290, 305 and 320.
                                            // Kind 2, variant 3, frame 5 gives 275 + 3 = 278.
                                            switch (zombie.variant) {
                                                case 1:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 9; break;
                                                        case 2: gridIndex = 200; break;
                                                        case 3: gridIndex = 201; break;
                                                        case 4: gridIndex = 202; break;
                                                        case 5: gridIndex = 203; break;
                                                        case 6: gridIndex = 204; break;
                                                        case 7: gridIndex = 205; break;
                                                        case 8: gridIndex = 206; break;
                                                        case 9: gridIndex = 207; break;
                                                        case 10: gridIndex = 208; break;
                                                        case 11: gridIndex = 209; break;
                                                        case 12: gridIndex = 210; break;
                                                        case 13: gridIndex = 211; break;
                                                        case 14: gridIndex = 212; break;
                                                        case 15: gridIndex = 213; break;
                                                        case 16: gridIndex = 214; break;
                                                    }
                                                    break;
                                                case 2:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 41; break;
                                                        case 2: gridIndex = 215; break;
                                                        case 3: gridIndex = 216; break;
                                                        case 4: gridIndex = 217; break;
                                                        case 5: gridIndex = 218; break;
                                                        case 6: gridIndex = 219; break;
                                                        case 7: gridIndex = 220; break;
                                                        case 8: gridIndex = 221; break;
                                                        case 9: gridIndex = 222; break;
                                                        case 10: gridIndex = 223; break;
                                                        case 11: gridIndex = 224; break;
                                                        case 12: gridIndex = 225; break;
                                                        case 13: gridIndex = 226; break;
                                                        case 14: gridIndex = 227; break;
                                                        case 15: gridIndex = 228; break;
                                                        case 16: gridIndex = 229; break;
                                                    }
                                                    break;
                                                case 3:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 42; break;
                                                        case 2: gridIndex = 230; break;
                                                        case 3: gridIndex = 231; break;
                                                        case 4: gridIndex = 232; break;
                                                        case 5: gridIndex = 233; break;
                                                        case 6: gridIndex = 234; break;
                                                        case 7: gridIndex = 235; break;
                                                        case 8: gridIndex = 236; break;
                                                        case 9: gridIndex = 237; break;
                                                        case 10: gridIndex = 238; break;
                                                        case 11: gridIndex = 239; break;
                                                        case 12: gridIndex = 240; break;
                                                        case 13: gridIndex = 241; break;
                                                        case 14: gridIndex = 242; break;
                                                        case 15: gridIndex = 243; break;
                                                        case 16: gridIndex = 244; break;
                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (zombie.exploding) {
                                            switch (zombie.cooldown) {
                                                case 1: gridIndex = 55; break;
                                                case 2: gridIndex = 56; break;
                                            }
                                        } else {
                                            switch (zombie.variant) {
                                                case 1:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 39; break;
                                                        case 2: gridIndex = 245; break;
                                                        case 3: gridIndex = 246; break;
                                                        case 4: gridIndex = 247; break;
                                                        case 5: gridIndex = 248; break;
                                                        case 6: gridIndex = 249; break;
                                                        case 7: gridIndex = 250; break;
                                                        case 8: gridIndex = 251; break;
                                                        case 9: gridIndex = 252; break;
                                                        case 10: gridIndex = 253; break;
                                                        case 11: gridIndex = 254; break;
                                                        case 12: gridIndex = 255; break;
                                                        case 13: gridIndex = 256; break;
                                                        case 14: gridIndex = 257; break;
                                                        case 15: gridIndex = 258; break;
                                                        case 16: gridIndex = 259; break;
                                                    }
                                                    break;
                                                case 2:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 43; break;
                                                        case 2: gridIndex = 260; break;
                                                        case 3: gridIndex = 261; break;
                                                        case 4: gridIndex = 262; break;
                                                        case 5: gridIndex = 263; break;
                                                        case 6: gridIndex = 264; break;
                                                        case 7: gridIndex = 265; break;
                                                        case 8: gridIndex = 266; break;
                                                        case 9: gridIndex = 267; break;
                                                        case 10: gridIndex = 268; break;
                                                        case 11: gridIndex = 269; break;
                                                        case 12: gridIndex = 270; break;
                                                        case 13: gridIndex = 271; break;
                                                        case 14: gridIndex = 272; break;
                                                        case 15: gridIndex = 273; break;
                                                        case 16: gridIndex = 274; break;
                                                    }
                                                    break;
                                                case 3:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 44; break;
                                                        case 2: gridIndex = 275; break;
                                                        case 3: gridIndex = 276; break;
                                                        case 4: gridIndex = 277; break;
                                                        case 5: gridIndex = 278; break;
                                                        case 6: gridIndex = 279; break;
                                                        case 7: gridIndex = 280; break;
                                                        case 8: gridIndex = 281; break;
                                                        case 9: gridIndex = 282; break;
                                                        case 10: gridIndex = 283; break;
                                                        case 11: gridIndex = 284; break;
                                                        case 12: gridIndex = 285; break;
                                                        case 13: gridIndex = 286; break;
                                                        case 14: gridIndex = 287; break;
                                                        case 15: gridIndex = 288; break;
                                                        case 16: gridIndex = 289; break;
                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (zombie.exploding) {
                                            switch (zombie.cooldown) {
                                                case 1: gridIndex = 57; break;
                                                case 2: gridIndex = 58; break;
                                            }
                                        } else {
                                            switch (zombie.variant) {
                                                case 1:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 40; break;
                                                        case 2: gridIndex = 290; break;
                                                        case 3: gridIndex = 291; break;
                                                        case 4: gridIndex = 292; break;
                                                        case 5: gridIndex = 293; break;
                                                        case 6: gridIndex = 294; break;
                                                        case 7: gridIndex = 295; break;
                                                        case 8: gridIndex = 296; break;
                                                        case 9: gridIndex = 297; break;
                                                        case 10: gridIndex = 298; break;
                                                        case 11: gridIndex = 299; break;
                                                        case 12: gridIndex = 300; break;
                                                        case 13: gridIndex = 301; break;
                                                        case 14: gridIndex = 302; break;
                                                        case 15: gridIndex = 303; break;
                                                        case 16: gridIndex = 304; break;
                                                    }
                                                    break;
                                                case 2:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 45; break;
                                                        case 2: gridIndex = 305; break;
                                                        case 3: gridIndex = 306; break;
                                                        case 4: gridIndex = 307; break;
                                                        case 5: gridIndex = 308; break;
                                                        case 6: gridIndex = 309; break;
                                                        case 7: gridIndex = 310; break;
                                                        case 8: gridIndex = 311; break;
                                                        case 9: gridIndex = 312; break;
                                                        case 10: gridIndex = 313; break;
                                                        case 11: gridIndex = 314; break;
                                                        case 12: gridIndex = 315; break;
                                                        case 13: gridIndex = 316; break;
                                                        case 14: gridIndex = 317; break;
                                                        case 15: gridIndex = 318; break;
                                                        case 16: gridIndex = 319; break;
                                                    }
                                                    break;
                                                case 3:
                                                    switch (zombie.animFrame) {
                                                        case 1: gridIndex = 46; break;
                                                        case 2: gridIndex = 320; break;
                                                        case 3: gridIndex = 321; break;
                                                        case 4: gridIndex = 322; break;
                                                        case 5: gridIndex = 323; break;
                                                        case 6: gridIndex = 324; break;
                                                        case 7: gridIndex = 325; break;
                                                        case 8: gridIndex = 326; break;
                                                        case 9: gridIndex = 327; break;
                                                        case 10: gridIndex = 328; break;
                                                        case 11: gridIndex = 329; break;
                                                        case 12: gridIndex = 330; break;
                                                        case 13: gridIndex = 331; break;
                                                        case 14: gridIndex = 332; break;
                                                        case 15: gridIndex = 333; break;
                                                        case 16: gridIndex = 334; break;
                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                }
                                // The body is drawn at the zombie's left and top. A -1 skips only
                                // the body, not the splatter check or the health bar.
                                if (gridIndex > 0) {
                                    canvas.drawBitmap(assets.sprites[gridIndex], zombie.left, zombie.top, null);
                                }
                                // Only the first zombie in array order with a recognised hitType
                                // adds a splatter and a hurt sound each frame, so several hits in
                                // one frame produce one splatter.
                                if (!splatterLaunched) {
                                    // hitType is read but not cleared here, so a zombie that keeps
                                    // a value above 0 splatters again on later frames.
                                    int hit = game.zombies[gridCol].hitType;
                                    if (hit > 0) {
                                        switch (hit) {
                                            case 1: gridIndex = 335; break;
                                            case 2: gridIndex = 336; break;
                                            case 3: gridIndex = 337; break;
                                            case 4: gridIndex = 338; break;
                                            // A hitType above 4 sets 0, which draws nothing and
                                            // leaves splatterLaunched false, so a later zombie can
                                            // still produce the splatter.
                                            default: gridIndex = 0; break;
                                        }
                                        if (gridIndex > 0) {
                                            // The splatter sprite is 334 + hitType, drawn at the
                                            // base's start position rather than at the zombie.
                                            canvas.drawBitmap(assets.sprites[gridIndex], game.startX, game.startY, null);
                                            settings.playBeeHurt();
                                            splatterLaunched = true;
                                        }
                                    }
                                }
                            }
                            // The health bar is skipped only for exploding zombies. The frame and
                            // fill rectangles come from the zombie, so the board sets their size.
                            if (!game.zombies[gridCol].exploding) {
                                canvas.drawRoundRect(game.zombies[gridCol].healthFrame, 2.0f, 2.0f, assets.blackStrokePaint);
                                canvas.drawRoundRect(game.zombies[gridCol].healthBar, 3.0f, 3.0f, assets.greenPaint);
                            }
                        }
                    }
                    // hurtQueued asks for a hurt sound separate from the splatter above, so both
                    // can play in the same frame.
                    if (game.hurtQueued) {
                        settings.playBeeHurt();
                        game.hurtQueued = false;
                    }

                    // Tower shots
                    for (gridCol = 1; gridCol < 121; gridCol++) {

                        // Visits every cell from 1 to 120, including the base tile that the tower
                        // loop skips.
                        GameBoard.Invader selector = game.cells[gridCol].selector;
                        GameBoard.RangeTracker attackTracker = selector.shot;

                        // Shots are drawn after all zombies, so they appear on top of them.
                        if (attackTracker.active) {
                            // A stage above 0 draws an impact sprite at the target point. Stage 0
                            // or below draws the projectile or beam for the tower's mode.
                            if (attackTracker.stage > 0) {
                                switch (selector.mode) {
                                    case 2:
                                        // Modes 2, 3 and 4 map stages 2 and 3 to 194 and 195, 196
                                        // and 197, or 198 and 199. Any other mode or stage selects
                                        // index 0, which is still drawn below.
                                        if (attackTracker.stage == 2) {
                                            gridIndex = 194;
                                        } else if (attackTracker.stage == 3) {
                                            gridIndex = 195;
                                        } else {
                                            gridIndex = 0;
                                        }
                                        break;
                                    case 3:
                                        if (attackTracker.stage == 2) {
                                            gridIndex = 196;
                                        } else if (attackTracker.stage == 3) {
                                            gridIndex = 197;
                                        } else {
                                            gridIndex = 0;
                                        }
                                        break;
                                    case 4:
                                        if (attackTracker.stage == 2) {
                                            gridIndex = 198;
                                        } else if (attackTracker.stage == 3) {
                                            gridIndex = 199;
                                        } else {
                                            gridIndex = 0;
                                        }
                                        break;
                                    default:
                                        gridIndex = 0;
                                        break;
                                }
                                canvas.drawBitmap(assets.sprites[gridIndex], attackTracker.targetX, attackTracker.targetY, null);
                            } else {
                                // In flight, modes 1 and 7 share one sprite run and modes 2 to 5
                                // each have their own. A mode outside these draws nothing.
                                switch (selector.mode) {
                                    case 1:
                                    case 7:
                                        // Phase 1 gives 14 and phases 2 to 16 give 147 + phase, so
                                        // phase 4 gives 151. Any other phase gives 0, which is
                                        // still drawn.
                                        switch (selector.phase) {
                                            case 1: gridIndex = 14; break;
                                            case 2: gridIndex = 149; break;
                                            case 3: gridIndex = 150; break;
                                            case 4: gridIndex = 151; break;
                                            case 5: gridIndex = 152; break;
                                            case 6: gridIndex = 153; break;
                                            case 7: gridIndex = 154; break;
                                            case 8: gridIndex = 155; break;
                                            case 9: gridIndex = 156; break;
                                            case 10: gridIndex = 157; break;
                                            case 11: gridIndex = 158; break;
                                            case 12: gridIndex = 159; break;
                                            case 13: gridIndex = 160; break;
                                            case 14: gridIndex = 161; break;
                                            case 15: gridIndex = 162; break;
                                            case 16: gridIndex = 163; break;
                                            default: gridIndex = 0; break;
                                        }
                                        canvas.drawBitmap(assets.sprites[gridIndex], attackTracker.targetX, attackTracker.targetY, null);
                                        // The launch flags belong to the board as a whole, so only
                                        // the first in-flight shot of this kind that the loop
                                        // finds plays the sound. Other towers of the same kind in
                                        // that frame share that one sound.
                                        if (game.towerShotQueued) {
                                            settings.playStingerShoot();
                                            game.towerShotQueued = false;
                                        }
                                        break;
                                    case 2:
                                        // Mode 2 uses the single sprite 50 at every phase.
                                        canvas.drawBitmap(assets.sprites[50], attackTracker.targetX, attackTracker.targetY, null);
                                        if (game.gasQueued) {
                                            settings.playGasLaunch();
                                            game.gasQueued = false;
                                        }
                                        break;
                                    case 3:
                                        // Phase 1 gives 51 and phases 2 to 16 give 162 + phase.
                                        // Mode 4 below uses 52 and 177 + phase in the same way.
                                        switch (selector.phase) {
                                            case 1: gridIndex = 51; break;
                                            case 2: gridIndex = 164; break;
                                            case 3: gridIndex = 165; break;
                                            case 4: gridIndex = 166; break;
                                            case 5: gridIndex = 167; break;
                                            case 6: gridIndex = 168; break;
                                            case 7: gridIndex = 169; break;
                                            case 8: gridIndex = 170; break;
                                            case 9: gridIndex = 171; break;
                                            case 10: gridIndex = 172; break;
                                            case 11: gridIndex = 173; break;
                                            case 12: gridIndex = 174; break;
                                            case 13: gridIndex = 175; break;
                                            case 14: gridIndex = 176; break;
                                            case 15: gridIndex = 177; break;
                                            case 16: gridIndex = 178; break;
                                            default: gridIndex = 0; break;
                                        }
                                        canvas.drawBitmap(assets.sprites[gridIndex], attackTracker.targetX, attackTracker.targetY, null);
                                        if (game.bombQueued) {
                                            settings.playBombLaunch();
                                            game.bombQueued = false;
                                        }
                                        break;
                                    case 4:
                                        switch (selector.phase) {
                                            case 1: gridIndex = 52; break;
                                            case 2: gridIndex = 179; break;
                                            case 3: gridIndex = 180; break;
                                            case 4: gridIndex = 181; break;
                                            case 5: gridIndex = 182; break;
                                            case 6: gridIndex = 183; break;
                                            case 7: gridIndex = 184; break;
                                            case 8: gridIndex = 185; break;
                                            case 9: gridIndex = 186; break;
                                            case 10: gridIndex = 187; break;
                                            case 11: gridIndex = 188; break;
                                            case 12: gridIndex = 189; break;
                                            case 13: gridIndex = 190; break;
                                            case 14: gridIndex = 191; break;
                                            case 15: gridIndex = 192; break;
                                            case 16: gridIndex = 193; break;
                                            default: gridIndex = 0; break;
                                        }
                                        canvas.drawBitmap(assets.sprites[gridIndex], attackTracker.targetX, attackTracker.targetY, null);
                                        if (game.missileQueued) {
                                            settings.playMissileLaunch();
                                            game.missileQueued = false;
                                        }
                                        break;
                                    case 5: {
                                        // Beam from the targeted zombie to the tower, then the tower on top
                                        GameBoard.Zombie target = game.zombies[attackTracker.enemyIndex];
                                        // enemyIndex must point inside the 60-entry zombie array.
                                        // The red line is drawn one pixel above the white one,
                                        // from the zombie's centre to the selector's position.
                                        canvas.drawLine(target.centerX, target.centerY - 1, selector.posX, selector.posY - 1, assets.redPaint);
                                        canvas.drawLine(target.centerX, target.centerY, selector.posX, selector.posY, assets.whiteStrokePaint);
                                        // The tower is drawn again over its beam, using the same
                                        // sprites as mode 5 in the tower loop: 37 and then 132 +
                                        // phase. Here an unmatched phase gives 0 instead of 1.
                                        switch (selector.phase) {
                                            case 1: gridIndex = 37; break;
                                            case 2: gridIndex = 134; break;
                                            case 3: gridIndex = 135; break;
                                            case 4: gridIndex = 136; break;
                                            case 5: gridIndex = 137; break;
                                            case 6: gridIndex = 138; break;
                                            case 7: gridIndex = 139; break;
                                            case 8: gridIndex = 140; break;
                                            case 9: gridIndex = 141; break;
                                            case 10: gridIndex = 142; break;
                                            case 11: gridIndex = 143; break;
                                            case 12: gridIndex = 144; break;
                                            case 13: gridIndex = 145; break;
                                            case 14: gridIndex = 146; break;
                                            case 15: gridIndex = 147; break;
                                            case 16: gridIndex = 148; break;
                                            default: gridIndex = 0; break;
                                        }
                                        // Drawn at the cell's left and top, unlike the other shot
                                        // sprites, which sit at the tracker's target point.
                                        canvas.drawBitmap(assets.sprites[gridIndex], game.cells[gridCol].left, game.cells[gridCol].top, null);
                                        if (game.beamQueued) {
                                            settings.playLaser();
                                            game.beamQueued = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The cursor sprite needs cursorShown set and cursorBlocked clear.
                    if (game.cursorShown) {
                        if (!game.cursorBlocked) {
                            canvas.drawBitmap(assets.sprites[344], game.cursorX, game.cursorY, null);
                        }
                    }
                    // The base's health bar frame is stroked with corner radius 2 and its fill
                    // uses radius 3.
                    canvas.drawRoundRect(game.baseHealthFrame, 2.0f, 2.0f, assets.blackStrokePaint);
                    // The base bar's fill is white, while zombie bars use the green paint.
                    canvas.drawRoundRect(game.baseHealthBar, 3.0f, 3.0f, assets.whitePaint);
                    // The menu is drawn only while selectionMode is above 0. Value 1 draws the
                    // build choices and value 2 the upgrade panel for the selected tile.
                    if (game.selectionMode > 0) {
                        // These interface sounds are handled only while a menu is open. Flags
                        // raised with no menu open stay set until one opens.
                        if (game.rejectQueued) {
                            settings.playButtonReject();
                            game.rejectQueued = false;
                        }
                        if (game.acceptQueued) {
                            settings.playButtonAccept();
                            game.acceptQueued = false;
                        }
                        if (game.slideQueued) {
                            settings.playUpgradeSlide();
                            game.slideQueued = false;
                        }
                        // Every menu item adds scrollOffset to its hotspot's originY, so changing
                        // the offset slides the whole menu vertically as one piece.
                        int menuY = game.scrollOffset;
                        // Each button is sprite 16 as a frame with an icon drawn on top at the
                        // same point.
                        canvas.drawBitmap(assets.sprites[1], 0, menuY, null);
                        // Hotspot 0 with icon 19 appears in both menu modes.
                        canvas.drawBitmap(assets.sprites[16], game.hotspots[0].left, game.hotspots[0].originY + menuY, null);
                        canvas.drawBitmap(assets.sprites[19], game.hotspots[0].left, game.hotspots[0].originY + menuY, null);
                        if (game.selectionMode == 1) {
                            int menu_offset;

                            // Hotspots 3 to 7 show the five tower types with icons 27, 25, 17, 21
                            // and 20 and their first-tier costs.
                            canvas.drawBitmap(assets.sprites[16], game.hotspots[3].left, game.hotspots[3].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[27], game.hotspots[3].left, game.hotspots[3].originY + menuY, null);
                            // Centres the price within a tile: with tileSize 64 and a text 21 px
                            // wide, (64 - 21) / 2.0 = 21.5, which truncates to 21.
                            menu_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + game.cannonCost1)) / 2.0);
                            // drawText uses y as the baseline, so a baseline at the hotspot's top
                            // puts the price just above the icon. The black copy drawn next lands
                            // one pixel right and one up, over the white copy.
                            canvas.drawText("" + game.cannonCost1, game.hotspots[3].left + menu_offset, game.hotspots[3].originY + menuY, assets.whiteLinePaint);
                            canvas.drawText("" + game.cannonCost1, game.hotspots[3].left + menu_offset + 1, game.hotspots[3].originY - 1 + menuY, assets.blackLinePaint);

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[4].left, game.hotspots[4].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[25], game.hotspots[4].left, game.hotspots[4].originY + menuY, null);
                            menu_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + game.smokeCost1)) / 2.0);
                            canvas.drawText("" + game.smokeCost1, game.hotspots[4].left + menu_offset, game.hotspots[4].originY + menuY, assets.whiteLinePaint);
                            canvas.drawText("" + game.smokeCost1, game.hotspots[4].left + menu_offset + 1, game.hotspots[4].originY - 1 + menuY, assets.blackLinePaint);

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[5].left, game.hotspots[5].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[17], game.hotspots[5].left, game.hotspots[5].originY + menuY, null);
                            menu_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + game.mortarCost1)) / 2.0);
                            canvas.drawText("" + game.mortarCost1, game.hotspots[5].left + menu_offset, game.hotspots[5].originY + menuY, assets.whiteLinePaint);
                            canvas.drawText("" + game.mortarCost1, game.hotspots[5].left + menu_offset + 1, game.hotspots[5].originY - 1 + menuY, assets.blackLinePaint);

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[6].left, game.hotspots[6].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[21], game.hotspots[6].left, game.hotspots[6].originY + menuY, null);
                            menu_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + game.sniperCost1)) / 2.0);
                            canvas.drawText("" + game.sniperCost1, game.hotspots[6].left + menu_offset, game.hotspots[6].originY + menuY, assets.whiteLinePaint);
                            canvas.drawText("" + game.sniperCost1, game.hotspots[6].left + menu_offset + 1, game.hotspots[6].originY - 1 + menuY, assets.blackLinePaint);

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[7].left, game.hotspots[7].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[20], game.hotspots[7].left, game.hotspots[7].originY + menuY, null);
                            menu_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + game.laserCost1)) / 2.0);
                            canvas.drawText("" + game.laserCost1, game.hotspots[7].left + menu_offset, game.hotspots[7].originY + menuY, assets.whiteLinePaint);
                            canvas.drawText("" + game.laserCost1, game.hotspots[7].left + menu_offset + 1, game.hotspots[7].originY - 1 + menuY, assets.blackLinePaint);
                        }
                        if (game.selectionMode == 2) {
                            // selectedTile must index a cell with a selector. That selector's mode
                            // picks the icon and the cost table.
                            GameBoard.Invader upgradeSelector = game.cells[game.selectedTile].selector;
                            int iconIndex;
                            int upgrade;
                            int skillLevel;

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[1].left, game.hotspots[1].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[18], game.hotspots[1].left, game.hotspots[1].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[16], game.hotspots[2].left, game.hotspots[2].originY + menuY, null);
                            // The type icon reuses the build-menu icons. Modes 1 and 7 both show
                            // 27, and any other mode picks index 0.
                            switch (upgradeSelector.mode) {
                                case 1: iconIndex = 27; break;
                                case 2: iconIndex = 25; break;
                                case 3: iconIndex = 17; break;
                                case 4: iconIndex = 21; break;
                                case 5: iconIndex = 20; break;
                                case 7: iconIndex = 27; break;
                                default: iconIndex = 0; break;
                            }
                            // iconIndex carries this value into the next switch, which is why an
                            // unknown limit shows the type icon.
                            canvas.drawBitmap(assets.sprites[iconIndex], game.hotspots[2].left, game.hotspots[2].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[16], game.hotspots[8].left, game.hotspots[8].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[26], game.hotspots[8].left, game.hotspots[8].originY + menuY, null);

                            // An unknown upgrade keeps the previous icon
                            switch (upgradeSelector.limit) {
                                // Level values 1 to 6 map to icons 28 to 33, that is, value + 27.
                                case 1: iconIndex = 28; break;
                                case 2: iconIndex = 29; break;
                                case 3: iconIndex = 30; break;
                                case 4: iconIndex = 31; break;
                                case 5: iconIndex = 32; break;
                                case 6: iconIndex = 33; break;
                                default: break;
                            }
                            // Drawn at hotspot 9 even when limit is outside 1 to 6, using the
                            // carried-over icon.
                            canvas.drawBitmap(assets.sprites[iconIndex], game.hotspots[9].left, game.hotspots[9].originY + menuY, null);
                            // The price shown is for the next tier: a value of n reads cost n + 1,
                            // so limit 2 on a mode 3 tower shows mortarCost3.
                            upgrade = upgradeSelector.limit - 1;
                            // A value of 6 or more gives an upgrade of 5 or above and skillLevel
                            // -1, so no price is drawn at the top tier. A value of 0 gives upgrade
                            // -1, which hits the default and also draws nothing.
                            if (upgrade < 5) {
                                switch (upgradeSelector.mode) {
                                    case 1:
                                    case 7:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.cannonCost2; break;
                                            case 1: skillLevel = game.cannonCost3; break;
                                            case 2: skillLevel = game.cannonCost4; break;
                                            case 3: skillLevel = game.cannonCost5; break;
                                            case 4: skillLevel = game.cannonCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 2:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.smokeCost2; break;
                                            case 1: skillLevel = game.smokeCost3; break;
                                            case 2: skillLevel = game.smokeCost4; break;
                                            case 3: skillLevel = game.smokeCost5; break;
                                            case 4: skillLevel = game.smokeCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 3:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.mortarCost2; break;
                                            case 1: skillLevel = game.mortarCost3; break;
                                            case 2: skillLevel = game.mortarCost4; break;
                                            case 3: skillLevel = game.mortarCost5; break;
                                            case 4: skillLevel = game.mortarCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 4:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.sniperCost2; break;
                                            case 1: skillLevel = game.sniperCost3; break;
                                            case 2: skillLevel = game.sniperCost4; break;
                                            case 3: skillLevel = game.sniperCost5; break;
                                            case 4: skillLevel = game.sniperCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 5:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.laserCost2; break;
                                            case 1: skillLevel = game.laserCost3; break;
                                            case 2: skillLevel = game.laserCost4; break;
                                            case 3: skillLevel = game.laserCost5; break;
                                            case 4: skillLevel = game.laserCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    default:
                                        skillLevel = 0;
                                        break;
                                }
                            } else {
                                skillLevel = -1;
                            }

                            // Only a positive price is drawn, so a cost set to 0 is hidden as
                            // well.
                            if (skillLevel > 0) {
                                int skill_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + skillLevel)) / 2.0);

                                // These prices sit quarterCell lower than the build-menu prices,
                                // with the same centring and the same one-pixel black overlay.
                                canvas.drawText("" + skillLevel, game.hotspots[9].left + skill_offset, (float) (game.hotspots[9].originY + game.quarterCell + menuY), assets.whiteLinePaint);
                                canvas.drawText("" + skillLevel, game.hotspots[9].left + skill_offset + 1, (float) (game.hotspots[9].originY - 1 + game.quarterCell + menuY), assets.blackLinePaint);
                            }
                            // Hotspots 10, 13 and 16 each get icon 22 after their track.
                            canvas.drawBitmap(assets.sprites[16], game.hotspots[10].left, game.hotspots[10].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[22], game.hotspots[10].left, game.hotspots[10].originY + menuY, null);

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[11].left, game.hotspots[11].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[23], game.hotspots[11].left, game.hotspots[11].originY + menuY, null);

                            // The second track reads primaryIndex. If it is outside 1 to 6, the
                            // icon left by the first track is kept.
                            switch (upgradeSelector.primaryIndex) {
                                case 1: iconIndex = 28; break;
                                case 2: iconIndex = 29; break;
                                case 3: iconIndex = 30; break;
                                case 4: iconIndex = 31; break;
                                case 5: iconIndex = 32; break;
                                case 6: iconIndex = 33; break;
                                default: break;
                            }
                            // Drawn at hotspot 12 with whatever icon the switch above left.
                            canvas.drawBitmap(assets.sprites[iconIndex], game.hotspots[12].left, game.hotspots[12].originY + menuY, null);
                            // Same tier lookup as the first track, driven by primaryIndex.
                            upgrade = upgradeSelector.primaryIndex - 1;
                            if (upgrade < 5) {
                                switch (upgradeSelector.mode) {
                                    case 1:
                                    case 7:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.cannonCost2; break;
                                            case 1: skillLevel = game.cannonCost3; break;
                                            case 2: skillLevel = game.cannonCost4; break;
                                            case 3: skillLevel = game.cannonCost5; break;
                                            case 4: skillLevel = game.cannonCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 2:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.smokeCost2; break;
                                            case 1: skillLevel = game.smokeCost3; break;
                                            case 2: skillLevel = game.smokeCost4; break;
                                            case 3: skillLevel = game.smokeCost5; break;
                                            case 4: skillLevel = game.smokeCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 3:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.mortarCost2; break;
                                            case 1: skillLevel = game.mortarCost3; break;
                                            case 2: skillLevel = game.mortarCost4; break;
                                            case 3: skillLevel = game.mortarCost5; break;
                                            case 4: skillLevel = game.mortarCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 4:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.sniperCost2; break;
                                            case 1: skillLevel = game.sniperCost3; break;
                                            case 2: skillLevel = game.sniperCost4; break;
                                            case 3: skillLevel = game.sniperCost5; break;
                                            case 4: skillLevel = game.sniperCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 5:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.laserCost2; break;
                                            case 1: skillLevel = game.laserCost3; break;
                                            case 2: skillLevel = game.laserCost4; break;
                                            case 3: skillLevel = game.laserCost5; break;
                                            case 4: skillLevel = game.laserCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    default:
                                        skillLevel = 0;
                                        break;
                                }
                            } else {
                                skillLevel = -1;
                            }

                            if (skillLevel > 0) {
                                int skill_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + skillLevel)) / 2.0);

                                canvas.drawText("" + skillLevel, game.hotspots[12].left + skill_offset, (float) (game.hotspots[12].originY + game.quarterCell + menuY), assets.whiteLinePaint);
                                canvas.drawText("" + skillLevel, game.hotspots[12].left + skill_offset + 1, (float) (game.hotspots[12].originY - 1 + game.quarterCell + menuY), assets.blackLinePaint);
                            }
                            canvas.drawBitmap(assets.sprites[16], game.hotspots[13].left, game.hotspots[13].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[22], game.hotspots[13].left, game.hotspots[13].originY + menuY, null);

                            canvas.drawBitmap(assets.sprites[16], game.hotspots[14].left, game.hotspots[14].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[24], game.hotspots[14].left, game.hotspots[14].originY + menuY, null);

                            // The third track reads purchaseCountB, with the second track's icon
                            // as its fallback.
                            switch (upgradeSelector.purchaseCountB) {
                                case 1: iconIndex = 28; break;
                                case 2: iconIndex = 29; break;
                                case 3: iconIndex = 30; break;
                                case 4: iconIndex = 31; break;
                                case 5: iconIndex = 32; break;
                                case 6: iconIndex = 33; break;
                                default: break;
                            }
                            canvas.drawBitmap(assets.sprites[iconIndex], game.hotspots[15].left, game.hotspots[15].originY + menuY, null);
                            // Same tier lookup, driven by purchaseCountB; the price is drawn at
                            // hotspot 15.
                            upgrade = upgradeSelector.purchaseCountB - 1;
                            if (upgrade < 5) {
                                switch (upgradeSelector.mode) {
                                    case 1:
                                    case 7:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.cannonCost2; break;
                                            case 1: skillLevel = game.cannonCost3; break;
                                            case 2: skillLevel = game.cannonCost4; break;
                                            case 3: skillLevel = game.cannonCost5; break;
                                            case 4: skillLevel = game.cannonCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 2:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.smokeCost2; break;
                                            case 1: skillLevel = game.smokeCost3; break;
                                            case 2: skillLevel = game.smokeCost4; break;
                                            case 3: skillLevel = game.smokeCost5; break;
                                            case 4: skillLevel = game.smokeCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 3:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.mortarCost2; break;
                                            case 1: skillLevel = game.mortarCost3; break;
                                            case 2: skillLevel = game.mortarCost4; break;
                                            case 3: skillLevel = game.mortarCost5; break;
                                            case 4: skillLevel = game.mortarCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 4:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.sniperCost2; break;
                                            case 1: skillLevel = game.sniperCost3; break;
                                            case 2: skillLevel = game.sniperCost4; break;
                                            case 3: skillLevel = game.sniperCost5; break;
                                            case 4: skillLevel = game.sniperCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    case 5:
                                        switch (upgrade) {
                                            case 0: skillLevel = game.laserCost2; break;
                                            case 1: skillLevel = game.laserCost3; break;
                                            case 2: skillLevel = game.laserCost4; break;
                                            case 3: skillLevel = game.laserCost5; break;
                                            case 4: skillLevel = game.laserCost6; break;
                                            default: skillLevel = 0; break;
                                        }
                                        break;
                                    default:
                                        skillLevel = 0;
                                        break;
                                }
                            } else {
                                skillLevel = -1;
                            }

                            if (skillLevel > 0) {
                                int skill_offset = (int) ((game.tileSize - (int) assets.whiteLinePaint.measureText("" + skillLevel)) / 2.0);

                                canvas.drawText("" + skillLevel, game.hotspots[15].left + skill_offset, (float) (game.hotspots[15].originY + game.quarterCell + menuY), assets.whiteLinePaint);
                                canvas.drawText("" + skillLevel, game.hotspots[15].left + skill_offset + 1, (float) (game.hotspots[15].originY - 1 + game.quarterCell + menuY), assets.blackLinePaint);
                            }
                            // Icon 22 at hotspot 16 closes the third track.
                            canvas.drawBitmap(assets.sprites[16], game.hotspots[16].left, game.hotspots[16].originY + menuY, null);
                            canvas.drawBitmap(assets.sprites[22], game.hotspots[16].left, game.hotspots[16].originY + menuY, null);
                        }
                        // queenDieQueued is checked only inside the menu block, so it is consumed
                        // only while selectionMode is above 0.
                        if (game.queenDieQueued) {
                            settings.playRandomQueenDie();
                            game.queenDieQueued = false;
                        }
                    }
                    // HUD values are drawn after the menu, so they appear above it.
                    int gridWidth;
                    // The score shown in play adds bonusGold to score. It is right-aligned to end
                    // padding px before areaWidth: with areaWidth 1000, padding 10 and a 50 px
                    // number, x is 940.
                    gridIndex = game.score + game.bonusGold;
                    // Sprite 38 marks both the score panel at rightEdge and the coin panel at the
                    // first cell, both at the first cell's top.
                    canvas.drawBitmap(assets.sprites[38], assets.rightEdge, game.cells[1].top, null);
                    gridWidth = (int) assets.blackMediumPaint.measureText("" + gridIndex);
                    canvas.drawText("" + gridIndex, game.areaWidth - (assets.padding + gridWidth), assets.headerX, assets.blackMediumPaint);
                    // The top copy sits one pixel left of and one pixel below the black copy. It
                    // is white while flashTicks is above 0 and gold otherwise, and the coins below
                    // follow the same flash.
                    if (game.flashTicks > 0) {
                        canvas.drawText("" + gridIndex, game.areaWidth - (gridWidth + assets.padding) - 1, assets.headerX + 1, assets.whiteMediumPaint);
                    } else {
                        canvas.drawText("" + gridIndex, game.areaWidth - (gridWidth + assets.padding) - 1, assets.headerX + 1, assets.goldMediumPaint);
                    }

                    canvas.drawBitmap(assets.sprites[38], game.cells[1].left, game.cells[1].top, null);
                    gridWidth = (int) assets.blackMediumPaint.measureText("" + game.coins);
                    // Coins are right-aligned to panelX: with panelX 200 and a number 36 px wide,
                    // the text starts at 164.
                    canvas.drawText("" + game.coins, assets.panelX - gridWidth, assets.headerX, assets.blackMediumPaint);
                    if (game.flashTicks > 0) {
                        canvas.drawText("" + game.coins, assets.panelX - gridWidth - 1, assets.headerX + 1, assets.whiteMediumPaint);
                    } else {
                        canvas.drawText("" + game.coins, assets.panelX - gridWidth - 1, assets.headerX + 1, assets.goldMediumPaint);
                    }

                    // The level number ends at tileSize: with tileSize 64 and a text 18.4 px wide,
                    // 18 is subtracted and the number starts at 46.
                    int levelX = (int) (game.tileSize - (int) assets.blackMediumPaint.measureText("" + game.level));
                    canvas.drawText("" + game.level, levelX, assets.headerX, assets.blackMediumPaint);
                    // pulseTicks, not flashTicks, turns the level's top copy white.
                    if (game.pulseTicks > 0) {
                        canvas.drawText("" + game.level, levelX - 1, assets.headerX + 1, assets.whiteMediumPaint);
                    } else {
                        canvas.drawText("" + game.level, levelX - 1, assets.headerX + 1, assets.goldMediumPaint);
                    }

                    // Waves left is waveCount minus wave, starting at tileSize, just right of the
                    // level number. Here gold is the base and the top copy is white or
                    // black.
                    gridIndex = game.waveCount - game.wave;
                    canvas.drawText("" + gridIndex, (float) game.tileSize, assets.headerX, assets.goldSmallPaint);
                    // shakeTicks chooses the colour of the waves-left top copy.
                    if (game.shakeTicks > 0) {
                        canvas.drawText("" + gridIndex, (float) (game.tileSize - 1.0), assets.headerX + 1, assets.whiteSmallPaint);
                    } else {
                        canvas.drawText("" + gridIndex, (float) (game.tileSize - 1.0), assets.headerX + 1, assets.blackSmallPaint);
                    }

                    // A bannerSize above 1 means a banner is showing. Its value serves as both the
                    // text size and the baseline y, so the glyphs sit about one text height below
                    // the top edge.
                    if (game.bannerSize > 1) {
                        // The new-level sound plays on the first frame that draws the banner with
                        // newLevelQueued set.
                        if (game.newLevelQueued) {
                            settings.playNewLevel();
                            game.newLevelQueued = false;
                        }
                        // setTextSize changes these shared paint objects, so the size stays set on
                        // them after this frame.
                        assets.goldTitlePaint.setTextSize(game.bannerSize);
                        assets.blackTitleShadowPaint.setTextSize(game.bannerSize);
                        // Centres the message and then shifts it left by bannerShift: on an 800 px
                        // screen a 300 px message centres at 250, and a bannerShift of 180 moves
                        // it to 70.
                        gridIndex = (int) ((assets.screenWidth - (int) assets.goldTitlePaint.measureText(game.message)) / 2 - game.bannerShift);
                        // The banner is drawn while its left edge stays right of tileSize. With
                        // tileSize 64, an x of 70 is drawn, while an x of 60 calls clearBanner
                        // instead and ends the banner.
                        if (gridIndex > game.tileSize) {
                            canvas.drawText(game.message, gridIndex - 1, game.bannerSize + 1, assets.blackTitleShadowPaint);
                            canvas.drawText(game.message, gridIndex, game.bannerSize, assets.goldTitlePaint);
                        } else {
                            game.clearBanner();
                        }
                    }
                } else {

                    // New Game
                    String title;
                    int gridWidth;
                    int side;
                    // The new-game screen is drawn when playing is set but neither inTransition
                    // nor isActive is.
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(assets.sprites[339], 0, 0, null);
                    // Sprite 1 also serves as the menu background in play; here it is placed at
                    // the origin.
                    canvas.drawBitmap(assets.sprites[1], 0, 0, null);
                    // The score line uses titleLineHeight and the start-level line uses
                    // mediumLineHeight. Both use the medium paints and the same clamp at 0.
                    title = getResources().getString(R.string.game_score) + " " + game.score;
                    gridWidth = (int) assets.whiteMediumPaint.measureText(title);
                    side = (assets.screenWidth - gridWidth) / 2;
                    if (side < 0) side = 0;
                    canvas.drawText(title, side - 1, assets.titleLineHeight + 1, assets.blackMediumPaint);
                    canvas.drawText(title, side, assets.titleLineHeight, assets.whiteMediumPaint);

                    // Shows the board's current level, which saveState stores as 1 once the level
                    // passes 50.
                    title = getResources().getString(R.string.game_startlevel) + " " + game.level;
                    gridWidth = (int) assets.whiteMediumPaint.measureText(title);
                    side = (assets.screenWidth - gridWidth) / 2;
                    if (side < 0) side = 0;
                    canvas.drawText(title, side - 1, assets.mediumLineHeight + 1, assets.blackMediumPaint);
                    canvas.drawText(title, side, assets.mediumLineHeight, assets.whiteMediumPaint);
                    canvas.drawBitmap(assets.sprites[7], game.boardX, game.boardY, null);
                }
            }
        }
        // postInvalidate runs on every pass, whether or not running is set and while sprites are
        // still loading, so another redraw is always requested. It can be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    /**
     * Each handled action becomes one setInput call with rounded coordinates and three flags. The
     * flags are true, false, false for a move; true, true, false for a press; and false, false,
     * true for a release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The view's own onTouchEvent still runs, but its result is ignored. This listener returns
        // true for every event, so every event is consumed here.
        super.onTouchEvent(event);

        // getActionMasked drops the pointer-index bits, so multi-touch actions compare equal to
        // the constants below.
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_MOVE:

                // Math.round turns the float coordinates into the nearest whole pixel, so 120.5
                // becomes 121.
                game.setInput(Math.round(event.getX()), Math.round(event.getY()), true, false, false);
                return true;
            case MotionEvent.ACTION_DOWN:

                game.setInput(Math.round(event.getX()), Math.round(event.getY()), true, true, false);
                return true;
            // getX and getY read pointer index 0, so when a second finger lifts, the release is
            // reported at the first pointer's position. ACTION_POINTER_DOWN and ACTION_CANCEL fall
            // to the default case and send nothing.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                game.setInput(Math.round(event.getX()), Math.round(event.getY()), false, false, true);
                return true;
            default:
                return true;
        }
    }

    /**
     * Registers this view as the surface callback and touch listener, resumes sound, and only then
     * sets running, so drawing restarts with sound already resumed.
     */
    public void start() {

        getHolder().addCallback(this);
        setOnTouchListener(this);

        paused = false;
        settings.resumeSound();

        running = true;
    }

    /**
     * The toggle runs before saveState, so the stored baudIs value is the new setting; swapping
     * the two calls would store the old one.
     */
    public void toggleAudio() {
        settings.toggleMusic();
        saveState();
    }

    /**
     * Same order as toggleAudio, for the effects switch stored under beffIs.
     */
    public void toggleEffects() {
        settings.toggleEffectsSound();
        saveState();
    }

    /**
     * Size and format changes need no handling here, because onDraw takes its sizes from the
     * sprite cache and the board.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing
    }

    /**
     * A fresh GameThread is built each time a surface is created, replacing the one from the
     * constructor or from a previous surface. It is then flagged to run and started.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /*
         * Start the drawing thread
         */
        renderThread = new GameThread(this);
        // setRunning(true) comes before start, so the loop finds the flag set from its first pass.
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // The run flag is cleared before joining so the loop can finish; join then waits for it.
        renderThread.setRunning(false);
        // join is retried after every InterruptedException, which is swallowed. This callback
        // therefore returns only once the loop thread has ended and can no longer draw on the
        // surface being destroyed.
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
