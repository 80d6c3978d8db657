/*
 * Turns the test harness into an interactive program. main runs the play test under JUnit, which
 * launches the activity and then handles one stdin command per line with Phone's helpers. Each
 * command's outcome is printed, followed by report's note of any new dialog, started intent or
 * finishing. A failing command prints its error and the loop continues until input ends.
 */
package com.jalredor.zombees;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches BeeActivity under Robolectric as a phone does and plays it from commands
 * read from standard input, one a line (see README).
 */
public class Start extends Phone {
    /**
     * The dialog that report last printed, so the same dialog is announced only once.
     */
    private Dialog lastDialog;

    public static void main(String[] args) {
        // Set before JUnit starts Robolectric, so the setting is in place when Robolectric reads
        // it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        // Robolectric leaves threads running that would keep the JVM up.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines split to a single empty word and are skipped, along with lines starting
            // with #.
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty() || word[0].startsWith("#")) {
                continue;
            }
            // A bad number or a missing word throws inside run; catching here keeps the session
            // going.
            try {
                System.out.println("> " + line.trim() + ": " + run(word));
            } catch (Exception e) {
                System.out.println("> " + line.trim() + ": error: " + e);
            }
            report();
        }
    }

    private void start() {
        launch();
        System.out.println("launched BeeActivity, screen " + BeeActivity.screenWidth + "x" + BeeActivity.screenHeight);
        report();
    }

    private String run(String[] word) throws Exception {
        BeeActivity activity = controller.get();
        switch (word[0]) {
            case "frames":
                // Commands: frames N, tap X Y, menu NAME (an R.id field found by reflection),
                // back, dialog positive or negative (any word but positive presses negative),
                // pause, resume, relaunch and shot FILE.
                int count = Integer.parseInt(word[1]);
                frames(count);
                return "drew " + count + " frames";
            case "tap":
                int x = Integer.parseInt(word[1]);
                int y = Integer.parseInt(word[2]);
                tap(x, y);
                return "tapped " + x + "," + y;
            case "menu":
                return "chose " + choose(R.id.class.getField(word[1]).getInt(null)).getTitle();
            case "back":
                activity.onBackPressed();
                return "back pressed";
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing AlertDialog can be pressed.
                if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                    return "no dialog on screen";
                }
                int which = word[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                ((AlertDialog) dialog).getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return "pressed " + word[1];
            case "pause":
                controller.pause();
                return "paused";
            case "resume":
                controller.resume();
                return "resumed";
            case "relaunch":
                // The old activity is fully destroyed, which saves its state, before the new
                // launch reads it.
                controller.pause().stop().destroy();
                start();
                return "relaunched";
            case "shot":
                // Without native graphics the frame bitmap is never drawn into, so there is
                // nothing to write.
                if (!nativeGraphics) {
                    return "no picture: run with -Drobolectric.graphicsMode=NATIVE";
                }
                try (FileOutputStream out = new FileOutputStream(word[1])) {
                    // Writes the last frame drawn as PNG; PNG is lossless, so the quality of 100
                    // has no effect.
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return "wrote " + word[1];
            default:
                return "unknown command";
        }
    }

    /** Prints what the last command brought about: a dialog, a started intent, the end. */
    private void report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only when it is showing and differs from the last one printed.
        if (dialog != lastDialog && dialog != null && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage());
        }
        // getNextStartedActivity removes the intent it returns, so each is reported once. For a
        // chooser, the wrapped intent's action and text are added.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        if (intent != null) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  intent started: " + intent.getAction()
                    + (inner == null ? "" : " of " + inner.getAction() + " \"" + inner.getStringExtra(Intent.EXTRA_TEXT) + "\""));
        }
        if (controller.get().isFinishing()) {
            System.out.println("  activity finishing");
        }
    }
}
