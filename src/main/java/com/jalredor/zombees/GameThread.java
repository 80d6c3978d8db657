package com.jalredor.zombees;

import android.graphics.Canvas;

/**
 * @subject Thread to control the rate of updates to the View
 */
public class GameThread extends Thread {
	// class data
	public int fps;
	private long frameTimeMs;
	long frameStartMs;
	private long sleepMs;
	final int idleDelayMs = 12;
	/**
	 * Frame budget: 83 ms is about 12 frames per second.
	 */
	int targetFrameMs = 83;

	private final GameView view;
	private volatile boolean running = false;

	GameThread(GameView view) {
		this.view = view;
	}

	public void setRunning(boolean run) {

		running = run;
	}

	// !! Class core method !!

	@Override
	public void run() {
		/*
		 * Do this as long as the Task is running. This controls the up-date rate
		 * of the surface view.
		 */
		while (running) {

			frameStartMs = System.currentTimeMillis();
			Canvas c = null;
			try {
				c = view.getHolder().lockCanvas();
				// Synchronized for thread safe
				synchronized (view.getHolder()) {
					view.onDraw(c);
				}
			} finally {
				// if something happens
				if (c != null) {
					view.getHolder().unlockCanvasAndPost(c);
				}
			}
			frameTimeMs = System.currentTimeMillis() - frameStartMs;
			// Running average of the previous value and this frame, e.g. fps 10 with a 50 ms frame
			// gives (10 + 20) / 2 = 15. A 0 ms frame resets fps to 0 instead of dividing by zero.
			fps = frameTimeMs > 0 ? (fps + (1000 / (int) frameTimeMs)) / 2 : 0;
			// Sleep out the rest of the budget. An overrun frame still sleeps 10 ms so the loop
			// yields.
			sleepMs = targetFrameMs - frameTimeMs;
			try {
				if (sleepMs > 0) {
					Thread.sleep(sleepMs);
				} else {
					Thread.sleep(10);
				}
			} catch (Exception e) {
			}

		}
	}

}
