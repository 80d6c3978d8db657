/*
 * Runs a GameView's own drawing thread against a fake SurfaceHolder that counts posted canvases.
 * It checks that frames keep arriving once the surface exists and that none arrive after
 * surfaceDestroyed returns.
 */
package com.jalredor.zombees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

public class GameThreadTest extends Phone {
    @Test
    public void framesAreDrawnWhileRunningAndStopWhenTheSurfaceGoes() throws Exception {
        AtomicInteger drawn = new AtomicInteger();
        // lockCanvas returns a canvas with no bitmap, so no pixels are drawn; only the calls to
        // unlockCanvasAndPost are counted.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas();
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                drawn.incrementAndGet();
            }
        };
        // getHolder is overridden so the view's internal code also uses the counting holder.
        GameView view = new GameView(RuntimeEnvironment.getApplication(), 1440, 2560, 1f, 1, false, false, false, 0) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };
        view.surfaceCreated(holder);
        // Polls up to 100 times at 50 ms intervals, about five seconds, and stops as soon as three
        // frames have been posted.
        for (int i = 0; i < 100 && drawn.get() < 3; i++) {
            Thread.sleep(50);
        }
        assertTrue(drawn.get() >= 3);
        view.surfaceDestroyed(holder);
        // The count is taken after surfaceDestroyed returns; if it grows over the next 300 ms, the
        // thread kept drawing.
        int frames = drawn.get();
        Thread.sleep(300);
        assertEquals(frames, drawn.get());
    }
}
