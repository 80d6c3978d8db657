/*
 * Builds the shared starting points on top of Phone. intro() launches, accepts the EULA and draws
 * 95 frames. level() adds a play tap and 10 frames. press() adds eight frames after each tap so
 * the next press is accepted. Private game objects (assets, settings, soundPool) are reached
 * through field().
 */
package com.jalredor.zombees;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Steps of play shared by the tests: the EULA, the intro, a level, taps on tiles and buttons. */
abstract class Playing extends Phone {
    static SharedPreferences prefs() {
        // The same preferences file, in private mode 0, that the tests find the activity reading
        // and writing, so tests can seed values before launch and check what was saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ZombeeData", 0);
    }

    /** A private field of an object, or a static one of a class. */
    static Object field(Object owner, String name) throws Exception {
        // A Class owner is searched directly and any other object by its runtime class.
        // getDeclaredField does not look in superclasses, and for a static field get ignores the
        // owner passed to it.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    void pressDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches, accepts the EULA and waits out the sprite loading: the intro is on screen. */
    BeeActivity intro() {
        BeeActivity activity = launch();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // 94 frames finish loading and switch to the intro; the 95th is spare.
        frames(95);
        return activity;
    }

    /** From the intro, taps play and waits until the level takes taps. */
    BeeActivity level() {
        BeeActivity activity = intro();
        tap(10, 10);
        frames(10);
        return activity;
    }

    /** Taps and lets the panel slide and the tap pause run out. */
    void press(int x, int y) {
        tap(x, y);
        // Eight frames, the same wait that RulesTest's touch uses between taps.
        frames(8);
    }

    void pressTile(int index) {
        press(game().cells[index].centerX, game().cells[index].centerY);
    }

    void pressButton(int index) {
        press(game().hotspots[index].centerX, game().hotspots[index].centerY);
    }

    SoundManager sounds() throws Exception {
        return (SoundManager) field(BeeActivity.gameView, "settings");
    }

    int played(int sound) throws Exception {
        ShadowSoundPool pool = shadowOf((SoundPool) field(sounds(), "soundPool"));
        return pool.getResourcePlaybacks(sound).size();
    }
}
