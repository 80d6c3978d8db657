/*
 * Runs the game inside a full-screen FrameLayout and places a bottom ad banner holder above it.
 * onCreate reads saved game settings and the screen size, builds the GameView, then adds the
 * banner and loads an interstitial; the banner step relies on the container and screen size
 * already being set. Lifecycle, back-button and menu events are forwarded to the GameView. Static
 * fields and methods let other game code switch between game and banner, show an interstitial,
 * share a link or stop the loop without holding this activity.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

/*
 * Handles main game lifecycle, also admob ads integration.
 */
public class MainActivity extends Activity {
    /**
     * Static so the static helpers below can reach it; it stays null until onCreate runs, and only
     * stopGameLoop checks for null.
     */
    static GameView gameView;

    /**
     * While false, logDebug prints nothing and the production ad unit IDs are used instead of the
     * test ones.
     */
    private static boolean debug = false;
    /**
     * Holds the game view and, added after it, the banner holder; bringToFront on either child
     * decides which one is drawn on top.
     */
    static FrameLayout container;
    /**
     * Pixel sizes from the display metrics; they must be set before initBanner, which derives the
     * banner holder size from them.
     */
    static int screenWidth;
    static int screenHeight;
    // whether the banner may be brought to front when it loads
    private static boolean bannerVisible = true;

    /**
     * Static so showInterstitial can reach it; null until initInterstitial runs.
     */
    private static InterstitialAd interstitialAd;
    private AdView bannerAd;
    static Activity activity;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first because the metrics lookup, ad setup and shareLink all go through this
        // static reference.
        activity = this;

        // EULA
        if (checkEula(this)) {
            // checkEula returns true only if the EULA was accepted on an earlier launch; on the
            // first launch analytics starts from the dialog's accept button instead.
            initAnalytics();
        }

        // prevent screen to be turned off
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // grab game settings
        SharedPreferences sprefs = this.getSharedPreferences("ZombeeData", Activity.MODE_PRIVATE);
        int fsi = sprefs.getInt("lvlIs", 1);
        // levels above 50 start over from the first one
        if(fsi>50) {
            fsi=1;
        }

        boolean beff = sprefs.getBoolean("beffIs", true);
        boolean baud = sprefs.getBoolean("baudIs", true);
        boolean bfp = sprefs.getBoolean("bfpIs", true);
        // Defaults to 0 when nothing was saved; it is passed through to GameView unchanged.
        int nextlvl = sprefs.getInt("nxtIs", 0);
        
        // get device screen params
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        container = new FrameLayout(this);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Height is passed before width, along with the horizontal dpi and the saved settings read
        // above.
        gameView = new GameView(this, screenHeight, screenWidth, metrics.xdpi, fsi, baud, beff, bfp, nextlvl);

        // Added before the banner holder, so the banner starts out stacked above the game.
        container.addView(gameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.invalidate();

        setContentView(container);

        // Must follow the container setup and screen size reads above, since initBanner adds to
        // container and sizes the holder from screenHeight.
        initBanner();
        initInterstitial();
    }
    
    //ON MENU CREATED
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.systemmenu, menu);
        return true; 
    }

    /*
     * Check if EULA was accepted. If no - show EULA with accept button.
     * If EULA is not accepted, finish application.
     * @param owner parent activity
     */
    private boolean checkEula(final Activity owner) {
        // The EULA flag lives in the PrefsKeys.PREFS_NAME file, separate from the "ZombeeData"
        // game settings.
        final SharedPreferences preferences = getSharedPreferences(PrefsKeys.PREFS_NAME, MODE_PRIVATE);
        boolean eulaDone = preferences.getBoolean("euladone", false);

        // The dialog is non-blocking, so on a first launch this method returns false at once while
        // the dialog stays open.
        if (!eulaDone) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            final AlertDialog eulaDialog = builder.create();
            eulaDialog.setTitle(owner.getResources().getString(R.string.eula_title));
            eulaDialog.setMessage(owner.getResources().getString(R.string.eula_app));
            eulaDialog.setButton(owner.getResources().getString(R.string.eula_accept),
                    // Нажатие на кнопку eula_accept
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = owner.getSharedPreferences(
                                    PrefsKeys.PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean("euladone", true);
                            // commit writes synchronously, so the flag is saved before analytics
                            // starts.
                            editor.commit();
                            // Init analytics now, on user agreement
                            initAnalytics();
                            dialog.dismiss();
                        }
                    });
            eulaDialog.setButton2(owner.getResources().getString(R.string.no_button_text), 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining leaves the flag false, so the dialog appears again on the
                            // next launch.
                            owner.finish();
                        }
                    });
            // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
            eulaDialog.setCancelable(false);
            eulaDialog.show();
        }

        return eulaDone;
    }
    
    //on pause
    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }

    //on resume
    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        // Clears the loop flag before release so the game loop stops before its resources are
        // freed.
        gameView.running=false;
        gameView.release();
        
        destroyBannerAd();
        
        super.onDestroy();
    }
    
    @Override
    //ON MENU ITEM SELECTED
    public boolean onMenuItemSelected(int id, MenuItem item) { 
        
        // Each handled item calls a private helper and then returns the result of
        // super.onMenuItemSelected.
        switch (item.getItemId()) {
            case R.id.share_link: {
                shareLink();
                break;
            }
              
            case R.id.new_game: {
                // new game
                startNewGame();

                break;
            }

            case R.id.restart_level: {
                restartLevel();

                break;
            }

            case R.id.effects: {
                toggleEffects();

                break;
            }

            case R.id.audio_app: {
                toggleAudio();

                break;
            }

            case R.id.about_app: {
                showAbout();

                break;
            }

            // Unrecognised ids return true at once, without calling super.
            default:
                return true;
        } 
        return super.onMenuItemSelected(id, item); 
    } 
    
    // back button
    @Override
    public void onBackPressed() {
        // Back is checked in order: an open popup closes first, then a running level is stopped,
        // and only otherwise does the activity exit.
        if (gameView.scene.popupShown) {
            gameView.scene.closePopup();
            return;
        } 

        if (gameView.scene.levelRunning) {

                // Leaving a running level sets the scene screen to 1 and marks the level stopped,
                // and the activity stays open.
                gameView.scene.screen = 1;
                gameView.scene.levelRunning = false;
                gameView.scene.levelStopped = true;
           
            return;
        }//выход из игры

        // Reached only with no popup and no running level; the loop is stopped before the default
        // back handling finishes the activity.
        stopGameLoop();
        super.onBackPressed();
    }
    
    private void showAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.icon);
    
        builder.setMessage(R.string.text_for_about);
        builder.setPositiveButton(R.string.ok_button_text, null);
    
        builder.show();
    }

    private void startNewGame(){
        gameView.startNewGame();
    }

    private void toggleAudio() {
        gameView.toggleAudio();
    }

    private void toggleEffects() {
        gameView.toggleEffects();
    }

    private void restartLevel(){
        gameView.restartLevel();
    }
    
     // for stopping game from system situations
    protected static void stopGameLoop() {
        if(gameView!=null) {
            gameView.running=false;
        }
    }

    static void logDebug(String tag, String log) {
        if(debug) {
            Log.i("[HEADLINES] " + tag, log);
        }
    }

    /**
     * Clears bannerVisible so a banner that finishes loading later does not bring itself back over
     * the game.
     */
    static void showGame() {
        bannerVisible = false;
        gameView.bringToFront();
        bannerHolder.setVisibility(View.GONE);
    }

    /**
     * Sets bannerVisible again so later banner loads may raise the holder.
     */
    static void showBanner() {
        bannerVisible = true;
        bannerHolder.bringToFront();
        bannerHolder.setVisibility(View.VISIBLE);
    }

    /// Google admob banner integration

    static RelativeLayout bannerHolder;
    /**
     * Set by createBannerContainerParams to one fifth of the screen height, e.g. 1920 px gives 384
     * px.
     */
    static int bannerHeight;

    /*
     * Create layout parameters for banner view.
     */
    private RelativeLayout.LayoutParams createBannerLayoutParams() {
        // The ad fills its holder and is pinned to the bottom centre of it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return params;
    }

    private static FrameLayout.LayoutParams createBannerContainerParams() {
        bannerHeight = screenHeight/5;
        // Full screen width and bannerHeight tall, placed at the bottom of the FrameLayout; e.g.
        // 1080x1920 gives a 1080x384 holder.
        return new FrameLayout.LayoutParams(screenWidth, bannerHeight, Gravity.BOTTOM | Gravity.CENTER);
    }
    /*
     * Init interstitial ad. Called in onCreate.
     */
    private void initInterstitial() {

        interstitialAd = new InterstitialAd(activity);
        // debug picks the test ad unit string resource; otherwise the production one is used.
        if(debug) {
            interstitialAd.setAdUnitId(getResources().getString(R.string.statial_test_id));
        } else {
            interstitialAd.setAdUnitId(getResources().getString(R.string.statial_id));
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                // request the next interstitial
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                logDebug("[ZOMBEE]", "FULLSCREEN FAILED " + errorCode);
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                logDebug("[ZOMBEE]", "FULLSCREEN LOADED ");
            }

            @Override
            public void e() {
            }
        });

        // Requests the first interstitial at once, so one can be ready when showInterstitial is
        // called.
        loadInterstitial();
    }

    /*
     * Init google ad banner. Called in onCreate
     */
    private void initBanner() {
        bannerHolder = new RelativeLayout(activity);
        bannerHolder.setLayoutParams(createBannerContainerParams());
        bannerHolder.setGravity(0x50);

        bannerAd = new AdView(activity);
        if(debug) {
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_test_id));
        } else {
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_id));
        }
        bannerAd.setLayoutParams(createBannerLayoutParams());
        bannerAd.setAdSize(AdSize.g);
        bannerAd.bringToFront();
        bannerAd.setVisibility(View.VISIBLE);
        bannerAd.setId(5);
        bannerHolder.addView(bannerAd);
        // Added after the game view, so the holder is stacked above it until showGame brings the
        // game forward.
        container.addView(bannerHolder);
        container.invalidate();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(debug) {
                    logDebug("[ZOMBEES]", "Google banner failed " + errorCode);
                }

            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                // Raised only when showBanner was the last switch; after showGame the loaded
                // banner stays hidden behind the game.
                if(bannerVisible) {
                    bannerHolder.bringToFront();
                    bannerHolder.setVisibility(View.VISIBLE);
                    if (debug) {
                        logDebug("[ZOMBEES]", "Google banner loaded");
                    }
                }
            }

            @Override
            public void e() {

            }
        });
        // Issues the first banner request once the holder and listener are in place.
        loadBanner();
    }

    private void loadInterstitial() {
        AdRequest adRequest2 = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest2);
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().a();
        bannerAd.loadAd(adRequest);
        // Keeps the ad view on top inside its holder and visible after each request.
        bannerAd.bringToFront();
        bannerAd.setVisibility(View.VISIBLE);
    }

    static void showInterstitial() {
        // show the interstitial only when one is ready
        if(interstitialAd!=null && interstitialAd.b()) {
            interstitialAd.c();
        }

    }

    public static void shareLink() {
        // Posted to the UI thread because this static method may be called from code outside it,
        // and starting an activity belongs there.
        activity.runOnUiThread(new Runnable() {
        public void run() {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=com.jalredor.zombees";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }

    /**
     * Called either from onCreate when the EULA was already accepted or from the accept button;
     * the ads SDK is initialised here with the app id resource.
     */
    private void initAnalytics() {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
    }

    private void destroyBannerAd() {
        // Any exception during teardown is swallowed so onDestroy still reaches super.onDestroy.
        try {
            if (bannerAd != null) {
                bannerAd.a();
            }
        } catch (Exception ex) {
        }
    }
}
