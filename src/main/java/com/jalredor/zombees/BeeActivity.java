/*
 * Hosts the game in one activity. onCreate reads the saved level, audio and effects flags,
 * first-play flag and next wave from shared preferences, builds a GameView that fills a
 * FrameLayout, and starts ads at once only if the EULA was accepted before; otherwise the EULA
 * dialog's accept button starts them. Ads start through initAds, whose callback builds the banner
 * container over the bottom fifth of the frame and begins loading the interstitial, which requests
 * a new one through its listener. Static fields hold the activity, the view, the banner container
 * and the loaded interstitial, so static helpers (called from SoundManager, for one) can show or
 * hide ads and pause the game. Lifecycle and menu callbacks pass their work to GameView.
 */
package com.jalredor.zombees;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import e0.g_2;
import e0.h_2;
import e0.k_2;
import e0.l_2;

import java.util.Map;

public class BeeActivity extends Activity {
	/**
	 * Static so the static ad and pause helpers can reach it; it is set in onCreate, and of those
	 * helpers only pauseGame checks it for null.
	 */
	static GameView gameView;
	static FrameLayout contentFrame;
	static RelativeLayout bannerContainer;
	/**
	 * Set as a side effect of bannerFrameLayoutParams to a fifth of screenHeight; a screen 1920
	 * pixels high gives 384.
	 */
	static int bannerHeight;
	/**
	 * Both come from the display metrics in onCreate and are read when the banner container is
	 * sized, so loadBanner depends on onCreate having run.
	 */
	static int screenWidth;
	static int screenHeight;
	/**
	 * Same name as ImageUtils.preferencesName, so the saved game settings and the EULA flag share
	 * one preferences file.
	 */
	final String prefsName = "ZombeeData";
	private h_2 bannerAdView;
	private FirebaseAnalytics analytics;
	/**
	 * Null until a load succeeds and set back to null when a load fails; showInterstitial does
	 * nothing while it is null.
	 */
	private static p0.a_2 interstitialAd;
	/**
	 * Set to the newest instance in onCreate; the static helpers use it for the UI thread,
	 * resources and starting intents.
	 */
	static Activity activity;
	private static boolean bannerVisible = true;
	/**
	 * When true, the test ad unit ids are used and logDebug writes to the log; when false,
	 * logDebug writes nothing.
	 */
	private static boolean testMode = false;
	//
	// Toggle audio
	//

	private void toggleAudio() {
		gameView.toggleAudio();
	}

	//
	// New game selected
	//

	private void newGame() {
		gameView.startNewGame();
	}

	//
	// Restart the current level
	//

	private void restartLevel() {
		gameView.restartLevel();
	}

	//
	// Pause the game
	//

	protected static void pauseGame() {
		if (gameView != null) {
			// Only clears the view's running flag; the null check lets it be called before
			// onCreate has built the view.
			gameView.running = false;
		}
	}

	//
	// Toggle visual effects
	//

	private void toggleEffects() {
		gameView.toggleEffects();
	}

	//
	// Keep interstitial available
	//

	private void loadInterstitial() {
		// A request built with no options set on the builder.
		e0.f_2 ar = new e0.f_2.a_2().c();
		String id = activity.getResources().getString(R.string.statial_id);
		if (testMode) {
			id = activity.getResources().getString(R.string.statial_test_id);
		}
		// The load is asynchronous: the callback's a method handles failure and its b method
		// receives the loaded object.
		p0.a_2.b(activity, id, ar, new p0.b_2() {

			@Override
			public void a(l_2 ex) {
				interstitialAd = null;
				logDebug("[ZOMBEE]", "Google statial failed " + ex);
			}

			@Override
			public void b(Object value) {
				// Casts the result to the field's type and hands it to the method below, which
				// stores it in the static field.
				this.onInterstitialLoaded((p0.a_2)value);
			}

			public void onInterstitialLoaded(p0.a_2 interstitialAd) {
				BeeActivity.interstitialAd = interstitialAd;
				// The listener's e callback calls loadInterstitial again, so a new object is
				// requested after that event and the field is replaced when it arrives; its b and
				// c callbacks only log or do nothing.
				BeeActivity.interstitialAd.c(new k_2() {
					@Override
					public void b() {
						logDebug("[ZOMBEE]", "Reload statial initiated ");
					}

					@Override
					public void c(e0.a_2 adError) {
					}

					@Override
					public void e() {
						loadInterstitial();
						logDebug("[ZOMBEE]", "Reload statial initiated ");
					}

				});
				logDebug("[ZOMBEE]", "FULLSCREEN LOADED ");

			}
		});
	}

	static void logDebug(String where, String msg) {
		if (testMode) {
			Log.i("[ZOMBEES] " + where, msg);
		}
	}

	//
	// Show an interstitial ad
	//

	static void showInterstitial() {
		// Posted to the UI thread so it can be called from any thread; the null check runs inside
		// the task, so an object that finished loading in the meantime is still shown.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (interstitialAd != null) {
					interstitialAd.e(activity);
				}
			}
		});
	}

	//
	// Hide banner ad
	//

	static void hideBannerAd() {
		// The flag is remembered so a banner that finishes loading later does not pop back up.
		// bannerContainer is null until loadBanner has run, so it is skipped until then.
		bannerVisible = false;
		// Moving the game view to the front also keeps it drawn above the container within the
		// frame.
		gameView.bringToFront();
		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	//
	// Show banner ad
	//

	static void showBannerAd() {
		// The flag is set even when the container does not exist yet, so the banner load callback
		// shows the container once it is loaded.
		bannerVisible = true;
		if (bannerContainer != null) {
			bannerContainer.bringToFront();
			bannerContainer.setVisibility(View.VISIBLE);
		}
	}

	public static void shareLink() {
		// Builds a plain-text send intent with the app name as subject and the store page as text,
		// and the chooser lets the user pick the target app; it runs on the UI thread so it can be
		// called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
				String sAux = "https://play.google.com/store/apps/details?id=com.jalredor.zombees";
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				activity.startActivity(Intent.createChooser(i, "Share via"));
			}
		});
	}

	//
	// Show about dialog
	//

	private void showAboutDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.app_name);
		adb.setIcon(R.drawable.icon);
		adb.setMessage(R.string.text_for_about);
		// A null listener means the button only dismisses the dialog.
		adb.setPositiveButton(R.string.ok_button_text, null);
		adb.show();
	}

	//
	// Show EULA 
	//

	private boolean checkEulaAccepted(final Activity activity) {
		// Returns whether the EULA was accepted earlier. When it was not, the dialog is shown and
		// false is returned, so onCreate skips initAds and the accept button calls it instead;
		// declining finishes the activity.
		final SharedPreferences prefs = getSharedPreferences(ImageUtils.preferencesName, Activity.MODE_PRIVATE);
		final boolean wasEulaShown = prefs.getBoolean("euladoneb", false);

		if (!wasEulaShown) {
			final AlertDialog b = new AlertDialog.Builder(activity).create();
			b.setTitle(activity.getResources().getString(R.string.eula_title));
			b.setMessage(activity.getResources().getString(R.string.eula_app));
			b.setButton(activity.getResources().getString(R.string.eula_accept), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					final SharedPreferences.Editor editor = activity.getSharedPreferences(ImageUtils.preferencesName, Activity.MODE_PRIVATE).edit();
					editor.putBoolean("euladoneb", true);
					// commit writes synchronously, so the flag is stored before ads start.
					editor.commit();
					initAds();
					dialog.dismiss();
				}
			});
			b.setButton2(activity.getResources().getString(R.string.no_button_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
				}
			});
			// Not cancelable, so the back key or a tap outside cannot close it without a choice.
			b.setCancelable(false);
			b.show();
		}

		return wasEulaShown;
	}

	//
	// Mobile ads stuff
	//

	private RelativeLayout.LayoutParams bannerLayoutParams() {
		// Fills the banner container and pins its content to the bottom centre.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return layoutParams;
	}

	private static FrameLayout.LayoutParams bannerFrameLayoutParams() {
		bannerHeight = screenHeight / 5;
		// Full screen width and a fifth of the height, anchored to the bottom centre of
		// contentFrame.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, bannerHeight, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
		return layoutParams;
	}

	//
	// On create
	//

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean playMusic = false;
		boolean playEffects = false;
		boolean firstPlayFlag = false;
		int nextWaveIs = 0;
		int levelIs = 0;
		super.onCreate(savedInstanceState);
		this.activity = this;
		// Keeps the display on while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
		// Level defaults to 1 on first run, and any stored level above 50 starts again at 1, so 51
		// becomes 1.
		levelIs = settings.getInt("lvlIs", 1);
		if (levelIs > 50) {
			levelIs = 1;
		}
		playMusic = settings.getBoolean("baudIs", true);
		playEffects = settings.getBoolean("beffIs", true);
		firstPlayFlag = settings.getBoolean("bfpIs", true);
		nextWaveIs = settings.getInt("nxtIs", 0);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		contentFrame = new FrameLayout(this);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Height is passed before width; the view fills contentFrame, and the banner container is
		// added over it later.
		gameView = new GameView(this, dm.heightPixels, dm.widthPixels, dm.xdpi, levelIs, playMusic, playEffects, firstPlayFlag, nextWaveIs);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentFrame.addView(gameView, layoutParams);
		contentFrame.invalidate();
		setContentView(contentFrame);
		// Ads start here only when the EULA was already accepted; otherwise the accept button
		// starts them.
		if (checkEulaAccepted(this)) {
			initAds();
		}
	}

	//
	// Provide the options menu
	//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuAb = getMenuInflater();
		menuAb.inflate(R.menu.systemmenu, menu);
		return true;
	}

	//
	// Handle on stop
	//

	@Override
	public void onStop() {
		super.onStop();
	}

	//
	// Handle a back button press
	//

	@Override
	public void onBackPressed() {
		// Back is consumed in steps. A locked selection is cleared first. Then a game in play
		// goes back to the about screen, which one tap leaves. Only after that does the game
		// pause and the activity close.
		GameBoard game = gameView.game;
		if (game.selectionLocked) {
			game.resetSelection();
		} else {
			if (game.playing) {
				game.introTaps = 1;
				game.playing = false;
				game.aboutShown = true;
			} else {
				pauseGame();
				super.onBackPressed();
			}
		}
	}

	//
	// Destroy the ad banner
	//

	private void destroyBanner() {
		// Any exception from the banner call is swallowed so that onDestroy still reaches
		// super.onDestroy.
		try {
			if (bannerAdView != null) {
				bannerAdView.a();
			}
		} catch (Exception e) {
			return;
		}
	}

	//
	// Handle on destroy
	//

	@Override
	public void onDestroy() {
		// The view is stopped and released before the banner is destroyed and before
		// super.onDestroy.
		gameView.running = false;
		gameView.release();
		destroyBanner();
		super.onDestroy();
	}

	//
	// Handle on pause
	//

	@Override
	protected void onPause() {
		super.onPause();
		// onPause hands off to gameView.pause and onResume to gameView.start, so every resume
		// starts the view, including the first one after onCreate.
		gameView.pause();
	}

	//
	// Handle on resume
	//

	@Override
	protected void onResume() {
		super.onResume();
		gameView.start();
	}

	//
	// Handle an option menu option selected
	//

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handled ids run their action and then return the superclass result; any other id returns
		// true without reaching the superclass.
		switch (item.getItemId()) {
		case R.id.new_game:
			newGame();
			break;
		case R.id.audio_app:
			toggleAudio();
			break;
		case R.id.effects:
			toggleEffects();
			break;
		case R.id.restart_level:
			restartLevel();
			break;
		case R.id.about_app:
			showAboutDialog();
			break;
		case R.id.share_link:
			BeeActivity.shareLink();
			break;
		default:
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void initAds() {
		// The callback logs each adapter's name, description and latency from the status map, then
		// builds the banner and starts the first interstitial load, so neither happens before the
		// callback fires.
		analytics = FirebaseAnalytics.getInstance(activity);
		MobileAds.a(activity, new k0.c_2() {
			@Override
			public void a(k0.b_2 initializationStatus) {
				Map<String, k0.a_2> statusMap = initializationStatus.a();
				for (String adapterClass : statusMap.keySet()) {
					k0.a_2 status = statusMap.get(adapterClass);
					Log.d("DATAZ", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.a(), status.b()));
				}
				BeeActivity.this.loadBanner();
				BeeActivity.this.loadInterstitial();
			}
		});
	}

	private void loadBanner() {
		// A new container is made on each call and sized by bannerFrameLayoutParams, which also
		// sets bannerHeight.
		bannerContainer = new RelativeLayout(activity);
		bannerContainer.setLayoutParams(bannerFrameLayoutParams());
		bannerContainer.setGravity(Gravity.BOTTOM);
		bannerAdView = new h_2(activity);
		String adUnit;
		if (testMode) {
			adUnit = getResources().getString(R.string.banner_test_id);
		} else {
			adUnit = getResources().getString(R.string.banner_id);
		}
		bannerAdView.setAdUnitId(adUnit);
		bannerAdView.setLayoutParams(bannerLayoutParams());
		bannerAdView.setAdSize(g_2.i);
		bannerAdView.bringToFront();
		bannerAdView.setVisibility(View.VISIBLE);
		bannerAdView.setId(5);
		// Views are attached on the UI thread; the container is added after the game view, so it
		// is drawn above it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				bannerContainer.addView(bannerAdView);
				contentFrame.addView(bannerContainer);
				contentFrame.invalidate();
			}
		});
		bannerAdView.setAdListener(new e0.c_2() {

			@Override
			public void d() {
			}

			@Override
			public void i() {

				// Shows the container only if no hide came in before the load finished; the other
				// two callbacks do nothing.
				if (bannerVisible) {
					bannerContainer.bringToFront();
					bannerContainer.setVisibility(View.VISIBLE);
					if (testMode) {
						logDebug("[ZOMBEES]", "Google banner loaded");
					}

				}
			}

			@Override
			public void o() {
			}

		});
		// The listener is set before the request is made, so it receives the first load result.
		loadBannerRequest();
	}

	private void loadBannerRequest() {
		// Requests with default options, then keeps the banner view raised and visible inside its
		// container.
		e0.f_2.a_2 builder = new e0.f_2.a_2();
		e0.f_2 adRequest = builder.c();
		bannerAdView.b(adRequest);
		bannerAdView.bringToFront();
		bannerAdView.setVisibility(View.VISIBLE);
	}

	//
	// On start
	//

	@Override
	public void onStart() {
		super.onStart();
	}

}
