/*
 * Exercises BeeActivity through Robolectric from first launch to finishing: saved preferences, the
 * EULA dialog, sprite loading, saving on destroy, the menu, the back key, pause and resume, and
 * the ads. Each test starts from Playing's steps (launch, intro, level, pressTile), then reads
 * results from BeeActivity's static gameView and bannerContainer and from the ZombeeData
 * preferences. Several tests destroy the controller and launch again inside one test to see what
 * survives a relaunch. Static fields carry over between tests, so a test that depends on one
 * resets it first.
 */
package com.jalredor.zombees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BeeActivityTest extends Playing {

    @Test
    public void launchReadsTheSavedData() throws Exception {
        // Level 51 is stored but level 1 comes back, while the score 700 is kept: on reading, a
        // level above 50 becomes a fresh start. Setting euladoneb keeps the EULA from appearing.
        prefs().edit().putBoolean("euladoneb", true).putInt("lvlIs", 51).putBoolean("baudIs", false)
                .putBoolean("beffIs", true).putBoolean("bfpIs", false).putInt("nxtIs", 700).commit();
        launch();
        assertEquals(1, game().level);
        assertEquals(700, game().score);
        assertFalse(game().autoPlay);
        assertFalse(sounds().isMusicEnabled());
        assertTrue(sounds().isEffectsEnabled());

        // The edit comes after destroy, because destroy saves and would otherwise write the
        // current level 1 over it. The relaunch then reads 50 unchanged, so only values above 50
        // are reset.
        controller.pause().stop().destroy();
        prefs().edit().putInt("lvlIs", 50).commit();
        launch();
        assertEquals(50, game().level);
    }

    @Test
    public void acceptingTheEulaStoresItAndStartsTheAds() {
        launch();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());
        assertEquals("End user licence agreement", shadowOf(eula).getTitle());
        // Accepting stores euladoneb and attaches the banner container to the content frame.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("euladoneb", false));
        assertSame(BeeActivity.contentFrame, BeeActivity.bannerContainer.getParent());

        controller.pause().stop().destroy();
        // Clearing the remembered dialog means the null check below can only pass if the relaunch
        // shows no EULA at all.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(BeeActivity.contentFrame, BeeActivity.bannerContainer.getParent());
    }

    @Test
    public void spritesMayFinishLoadingWhileTheEulaIsOpen() {
        // Static state outlives earlier tests, so clearing it makes the accept path create the
        // banner anew. The 100 frames let loading finish while the dialog is still open.
        BeeActivity.bannerContainer = null;
        launch();
        frames(100);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertSame(BeeActivity.contentFrame, BeeActivity.bannerContainer.getParent());
        assertEquals(View.VISIBLE, BeeActivity.bannerContainer.getVisibility());
    }

    @Test
    public void decliningTheEulaFinishes() {
        BeeActivity activity = launch();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("euladoneb", false));
    }

    @Test
    public void spritesLoadBehindTheIntroThenTheGameRuns() throws Exception {
        launch();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // assets is private to GameView, so it is read by reflection.
        SpriteCache assets = (SpriteCache) field(BeeActivity.gameView, "assets");
        // Slot 345 is filled by the first frame. After 93 frames loadStep is 93 and allLoaded is
        // set, and only the 94th frame switches to the intro. intro() counts on this when it draws
        // 95 frames.
        frames(1);
        assertNotNull(assets.sprites[345]);
        frames(93);
        assertEquals(93, assets.loadStep);
        assertTrue(assets.allLoaded);
        for (int slot : new int[] {1, 2, 3, 7, 13, 38, 88, 103, 199, 200, 334, 339, 341, 343, 344}) {
            assertNotNull("slot " + slot, assets.sprites[slot]);
        }
        assertFalse(game().aboutShown);
        frames(1);
        assertTrue(game().aboutShown);
    }

    @Test
    public void progressIsSavedAndReadBackOnRelaunch() throws Exception {
        intro();
        // Each choose toggles its setting, so after these two both music and effects are off, and
        // they must still be off after the relaunch.
        choose(R.id.audio_app);
        choose(R.id.effects);
        game().level = 7;
        game().score = 321;
        game().autoPlay = false;
        // Destroy alone writes lvlIs and nxtIs; no explicit save is called before these asserts.
        controller.pause().stop().destroy();
        assertEquals(7, prefs().getInt("lvlIs", 0));
        assertEquals(321, prefs().getInt("nxtIs", 0));

        launch();
        assertEquals(7, game().level);
        assertEquals(321, game().score);
        assertFalse(game().autoPlay);
        assertFalse(sounds().isMusicEnabled());
        assertFalse(sounds().isEffectsEnabled());

        // saveState stores level 51 as level 1 with score 0, the same reset that
        // launchReadsTheSavedData sees on reading.
        game().level = 51;
        BeeActivity.gameView.saveState();
        assertEquals(1, prefs().getInt("lvlIs", 0));
        assertEquals(0, prefs().getInt("nxtIs", -1));
    }

    @Test
    public void menuRunsEachItem() throws Exception {
        BeeActivity activity = level();
        game().level = 4;
        // Restart keeps level 4 and resets coins to 150; new game goes back to level 1.
        choose(R.id.restart_level);
        assertEquals(4, game().level);
        assertEquals(150, game().coins);
        choose(R.id.new_game);
        assertEquals(1, game().level);

        choose(R.id.audio_app);
        assertFalse(sounds().isMusicEnabled());
        assertFalse(prefs().getBoolean("baudIs", true));
        choose(R.id.effects);
        assertFalse(prefs().getBoolean("beffIs", true));

        choose(R.id.about_app);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Zombees", shadowOf(about).getTitle());
        assertEquals("Version 1.0", shadowOf(about).getMessage());

        choose(R.id.share_link);
        // The share item starts a chooser that wraps an ACTION_SEND intent, whose text ends with
        // the app's package id.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.jalredor.zombees"));
    }

    @Test
    public void backClosesThePanelThenLeavesTheLevelThenFinishes() {
        BeeActivity activity = level();
        // Back removes one layer per press: first the open tile panel (selectionLocked), then the
        // level back to the intro. Only on the intro does it stop gameView.running and finish the
        // activity.
        pressTile(49);
        assertTrue(game().selectionLocked);
        activity.onBackPressed();
        assertFalse(game().selectionLocked);
        assertTrue(game().playing);

        activity.onBackPressed();
        assertFalse(game().playing);
        assertTrue(game().aboutShown);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertFalse(BeeActivity.gameView.running);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseStopsDrawingAndSoundAndResumeStartsThem() throws Exception {
        intro();
        // debris[0].left changes on every drawn frame, so it shows whether frames advance. While
        // paused, three frames leave it unchanged and a sound request plays nothing.
        int left = game().debris[0].left;
        controller.pause();
        frames(3);
        assertEquals(left, game().debris[0].left);
        sounds().resetPlayCount();
        sounds().playButtonAccept();
        assertEquals(0, played(R.raw.button_accept));

        controller.resume();
        frames(1);
        assertNotEquals(left, game().debris[0].left);
        // played() counts every playback since launch, so a count of 1 means only the request made
        // after resume sounded.
        sounds().resetPlayCount();
        sounds().playButtonAccept();
        assertEquals(1, played(R.raw.button_accept));
    }

    @Test
    public void bannerFollowsThePanelAndAnInterstitialShowsAtEachLevel() throws Exception {
        intro();
        assertEquals(View.VISIBLE, BeeActivity.bannerContainer.getVisibility());
        // The interstitial is read before play is tapped. Once the level starts the field holds a
        // different object, so a new one is made each level. The banner is hidden during play and
        // shown again with the tile panel.
        Object interstitial = field(BeeActivity.class, "interstitialAd");
        tap(10, 10);
        frames(10);
        assertEquals(View.GONE, BeeActivity.bannerContainer.getVisibility());
        assertNotSame(interstitial, field(BeeActivity.class, "interstitialAd"));

        pressTile(49);
        assertEquals(View.VISIBLE, BeeActivity.bannerContainer.getVisibility());
    }
}
