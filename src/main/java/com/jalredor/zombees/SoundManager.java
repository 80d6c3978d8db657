/*
 * Plays the game's sound effects from one SoundPool. loadSounds must run first, since it sets both
 * enable flags, creates the pool and loads every clip whose id the play methods use. Each play
 * method checks canPlay, which needs music and effects enabled and no suspension, and then calls
 * playSound, which lets at most two plays through between calls to resetPlayCount. The random
 * methods pick one of several clips, and the ad methods pass the call to BeeActivity's static ad
 * helpers on the UI thread.
 */
package com.jalredor.zombees;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Random;

class SoundManager extends Activity {
	/**
	 * Set by suspendSound and cleared by resumeSound; toggleMusic calls both of those.
	 */
	private boolean suspended = false;
	/**
	 * Counts play requests that passed canPlay since the last resetPlayCount; playSound lets only
	 * the first two through.
	 */
	private int playCount = 0;
	private boolean musicEnabled;
	private boolean effectsEnabled;
	private SoundPool soundPool;
	private int buttonAcceptSound;
	private int buttonRejectSound;
	private int newLevelSound;
	private int upgradeSlideSound;
	private int stingerShootSound;
	private int beeDie1Sound;
	private int beeDie2Sound;
	private int beeDie3Sound;
	private int beeDie4Sound;
	private int laserSound;
	private int beeHurtSound;
	private int squash1Sound;
	private int squash2Sound;
	private int squash3Sound;
	private int squash4Sound;
	private int squash5Sound;
	private int squash6Sound;
	private int squash7Sound;
	private int squash8Sound;
	private int squash9Sound;
	private int gasLaunchSound;
	private int missileLaunchSound;
	private int bombLaunchSound;
	private int queenDie1Sound;
	private int queenDie2Sound;
	private int delSound;

	/**
	 * Each ad helper posts a task that calls the matching BeeActivity static method;
	 * showInterstitial then posts again to the activity's UI thread on its own.
	 */
	void showInterstitialAd() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				BeeActivity.showInterstitial();
			}
		});
	}

	void hideBannerAd() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				BeeActivity.hideBannerAd();
			}
		});
	}

	void showBannerAd() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				BeeActivity.showBannerAd();
			}
		});
	}

	void noOp() {
	}

	boolean isEffectsEnabled() {
		return effectsEnabled;
	}

	boolean isMusicEnabled() {
		return musicEnabled;
	}

	void toggleEffectsSound() {
		effectsEnabled = !effectsEnabled;
	}

	void resetPlayCount() {
		playCount = 0;
	}

	/**
	 * Turning music off also suspends, and canPlay needs music on, so the effects go silent too;
	 * turning it on clears the suspension.
	 */
	void toggleMusic() {
		if (musicEnabled) {
			suspendSound();
			musicEnabled = false;
		} else {
			resumeSound();
			musicEnabled = true;
		}

	}

	void loadSounds(Context context, boolean musicCheck, boolean effectsCheck) {
		musicEnabled = musicCheck;
		effectsEnabled = effectsCheck;
		// The pool plays at most three streams at once on the music stream, and load returns the
		// ids that the play methods pass back to it.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		buttonAcceptSound = soundPool.load(context, R.raw.button_accept, 1);
		buttonRejectSound = soundPool.load(context, R.raw.button_reject, 1);
		newLevelSound = soundPool.load(context, R.raw.new_level, 1);
		upgradeSlideSound = soundPool.load(context, R.raw.upgradeslide, 1);
		stingerShootSound = soundPool.load(context, R.raw.stingershoot, 1);
		beeDie1Sound = soundPool.load(context, R.raw.beedie1, 1);
		beeDie2Sound = soundPool.load(context, R.raw.beedie2, 1);
		beeDie3Sound = soundPool.load(context, R.raw.beedie3, 1);
		beeDie4Sound = soundPool.load(context, R.raw.beedie4, 1);
		laserSound = soundPool.load(context, R.raw.laser, 1);
		beeHurtSound = soundPool.load(context, R.raw.beehurt, 1);
		squash1Sound = soundPool.load(context, R.raw.squash1, 1);
		squash2Sound = soundPool.load(context, R.raw.squash2, 1);
		squash3Sound = soundPool.load(context, R.raw.squash3, 1);
		squash4Sound = soundPool.load(context, R.raw.squash4, 1);
		squash5Sound = soundPool.load(context, R.raw.squash5, 1);
		squash6Sound = soundPool.load(context, R.raw.squash6, 1);
		squash7Sound = soundPool.load(context, R.raw.squash7, 1);
		squash8Sound = soundPool.load(context, R.raw.squash8, 1);
		squash9Sound = soundPool.load(context, R.raw.squash9, 1);
		gasLaunchSound = soundPool.load(context, R.raw.gaslaunch, 1);
		missileLaunchSound = soundPool.load(context, R.raw.missilelaunch, 1);
		bombLaunchSound = soundPool.load(context, R.raw.bomblaunch, 1);
		// The queen clips are loaded with 2 where all the other clips use 1.
		queenDie1Sound = soundPool.load(context, R.raw.queendie1, 2);
		queenDie2Sound = soundPool.load(context, R.raw.queendie2, 2);
		delSound = soundPool.load(context, R.raw.del, 1);
	}

	/**
	 * All three conditions must hold, so effects on with music off plays nothing.
	 */
	private boolean canPlay() {
		return (musicEnabled && (!suspended) && effectsEnabled);
	}

	void playButtonAccept() {
		if (canPlay()) {
			playSound(buttonAcceptSound, 1);
		}

	}

	void playButtonReject() {
		if (canPlay()) {
			playSound(buttonRejectSound, 1);
		}

	}

	void playNewLevel() {
		if (canPlay()) {
			playSound(newLevelSound, 1);
		}

	}

	void playUpgradeSlide() {
		if (canPlay()) {
			playSound(upgradeSlideSound, 1);
		}

	}

	void playStingerShoot() {
		if (canPlay()) {
			playSound(stingerShootSound, 1);
		}
	}

	private void playBeeDie1() {
		if (canPlay()) {
			playSound(beeDie1Sound, 1);
		}
	}

	private void playBeeDie2() {
		if (canPlay()) {
			playSound(beeDie2Sound, 1);
		}
	}

	private void playBeeDie3() {
		if (canPlay()) {
			playSound(beeDie3Sound, 1);
		}
	}

	private void playBeeDie4() {
		if (canPlay()) {
			playSound(beeDie4Sound, 1);
		}
	}

	void playGasLaunch() {
		if (canPlay()) {
			playSound(gasLaunchSound, 1);
		}

	}

	void playMissileLaunch() {
		if (canPlay()) {
			playSound(missileLaunchSound, 1);
		}

	}

	void playBombLaunch() {
		if (canPlay()) {
			playSound(bombLaunchSound, 1);
		}

	}

	void playLaser() {
		if (canPlay()) {
			playSound(laserSound, 1);
		}

	}

	private void playQueenDie1() {
		if (canPlay()) {
			// Played with priority 3, above the squash clips (2) and the other sounds (1), so the
			// pool favours it when all three streams are busy.
			playSound(queenDie1Sound, 3);
		}

	}

	private void playQueenDie2() {
		if (canPlay()) {
			playSound(queenDie2Sound, 3);
		}

	}

	void playBeeHurt() {
		if (canPlay()) {
			playSound(beeHurtSound, 1);
		}

	}

	void playDel() {
		if (canPlay()) {
			playSound(delSound, 1);
		}

	}

	private void playSquash1() {
		if (canPlay()) {
			playSound(squash1Sound, 2);
		}

	}

	private void playSquash2() {
		if (canPlay()) {
			playSound(squash2Sound, 2);
		}

	}

	private void playSquash3() {
		if (canPlay()) {
			playSound(squash3Sound, 2);
		}

	}

	private void playSquash4() {
		if (canPlay()) {
			playSound(squash4Sound, 2);
		}

	}

	private void playSquash5() {
		if (canPlay()) {
			playSound(squash5Sound, 2);
		}

	}

	private void playSquash6() {
		if (canPlay()) {
			playSound(squash6Sound, 2);
		}

	}

	private void playSquash7() {
		if (canPlay()) {
			playSound(squash7Sound, 2);
		}

	}

	private void playSquash8() {
		if (canPlay()) {
			playSound(squash8Sound, 2);
		}

	}

	private void playSquash9() {
		if (canPlay()) {
			playSound(squash9Sound, 2);
		}

	}

	void playRandomBeeDie() {
		// nextInt(4) gives 0 to 3, and adding 1 maps it to cases 1 to 4, each equally likely; a
		// new Random is made on every call.
		Random generator = new Random();
		int i = generator.nextInt(4);
		switch (i + 1) {
		case 1:
			playBeeDie1();
			break;
		case 2:
			playBeeDie2();
			break;
		case 3:
			playBeeDie3();
			break;
		case 4:
			playBeeDie4();
			break;
		}
	}

	void playRandomQueenDie() {
		Random generator = new Random();
		// 0 or 1 becomes case 1 or 2.
		int i = generator.nextInt(2);
		switch (i + 1) {
		case 1:
			playQueenDie1();
			break;
		case 2:
			playQueenDie2();
			break;
		}
	}

	void playRandomSquash() {
		Random generator = new Random();
		// 0 to 8 becomes cases 1 to 9, one for each squash clip.
		int i = generator.nextInt(9);
		switch (i + 1) {
		case 1:
			playSquash1();
			break;
		case 2:
			playSquash2();
			break;
		case 3:
			playSquash3();
			break;
		case 4:
			playSquash4();
			break;
		case 5:
			playSquash5();
			break;
		case 6:
			playSquash6();
			break;
		case 7:
			playSquash7();
			break;
		case 8:
			playSquash8();
			break;
		case 9:
			playSquash9();
			break;
		}
	}

	/**
	 * The counter is incremented before the test. After a reset, the first call makes it 1 and the
	 * second 2, and both play; the third makes it 3 and is dropped, as is every later call until
	 * resetPlayCount. volume is passed as the pool's priority, with both channel volumes at 1, no
	 * loop and normal rate.
	 */
	private void playSound(int soundToPlay, int volume) {
		if (++playCount < 3) {
			soundPool.play(soundToPlay, 1, 1, volume, 0, 1f);
		}
	}

	void suspendSound() {
		// Only the flag changes; streams that are already playing in the pool are left alone.
		suspended = true;
	}

	void resumeSound() {
		suspended = false;
	}

}
