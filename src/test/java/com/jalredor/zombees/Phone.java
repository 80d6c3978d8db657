/*
 * Subclasses drive BeeActivity through these helpers. launch sets up the activity and a
 * screen-sized bitmap. frames stands in for the game thread by calling onDraw and then draining
 * the main looper. tap and choose deliver input and then let queued UI work run. launch sets
 * controller and frame and every other helper reads them, so launch must be called first in each
 * test.
 */
package com.jalredor.zombees;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.PopupMenu;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Plays the device's part for BeeActivity under Robolectric: it launches the activity as a phone
 * does, draws frames as GameThread's loop does and delivers touches. The start and the tests use it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
    /**
     * Read once per instance. It decides whether frames draw into frame or onto a canvas with no
     * bitmap, and Start's shot command checks it too.
     */
    final boolean nativeGraphics = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
    ActivityController<BeeActivity> controller;
    Bitmap frame;

    /** Create, start, resume and make visible, as a launch on a phone does. */
    BeeActivity launch() {
        controller = Robolectric.buildActivity(BeeActivity.class).setup();
        // The bitmap uses BeeActivity's static screen size, read after setup.
        frame = Bitmap.createBitmap(BeeActivity.screenWidth, BeeActivity.screenHeight, Bitmap.Config.ARGB_8888);
        return controller.get();
    }

    GameBoard game() {
        return BeeActivity.gameView.game;
    }

    /**
     * Passes of GameThread's loop, onto a screen-sized bitmap instead of the surface. The legacy
     * graphics mode draws no pixels and fails to copy a bitmap that lies wholly off the screen
     * (the drifting bees), so there the frames go to a canvas with no bitmap.
     */
    void frames(int count) {
        GameView view = BeeActivity.gameView;
        for (int i = 0; i < count; i++) {
            Canvas canvas = nativeGraphics ? new Canvas(frame) : new Canvas();
            // Drawing inside the holder's lock matches the loop these frames stand in for.
            synchronized (view.getHolder()) {
                view.onDraw(canvas);
            }
            // Idling the main looper after each frame runs whatever that frame posted to the UI
            // thread before the next frame is drawn.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Chooses an item of the options menu that the activity builds. */
    MenuItem choose(int id) {
        BeeActivity activity = controller.get();
        // The PopupMenu is used only to get an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, BeeActivity.gameView).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        // Selects the item through onMenuItemSelected with the options panel id, then idles so any
        // dialog or started intent appears before returning.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    /** Finger down, one frame, finger up. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One frame between down and up lets the game see the press before the release.
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        BeeActivity.gameView.dispatchTouchEvent(event);
        event.recycle();
    }
}
