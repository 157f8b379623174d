/*
 * Start screen offering three actions: rate the app, open all videos, or open the folder list. On
 * API 23 and above, both navigation entries first check the storage permission; when it is missing
 * they only request it, and the user has to tap again after granting. When online, the navigation
 * shows a non-cancelable spinner for 500 ms through the shared handler, then starts the target
 * screen and shows an interstitial if one is loaded; when offline it starts the screen at once. A
 * banner and an interstitial are set up in onCreate, and onDestroy clears the handler and destroys
 * the banner.
 */
package com.garlarex.souce.studio.video.player;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainMenuActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout nav_all_videos, nav_folders, nav_rate_us;
    ImageButton btnAbout;
    /**
     * Used as the fallback target when no installed app handles the market: URI.
     */
    public static String rateAppLink = "https://play.google.com/store/apps/details?id=com.example.videoplayer";
    public static int FILETYPEPOSITION = 0;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STORAGE_PERMS = 303;

    private InterstitialAd mInterstitialAd;

    private AdView adView;
    private RelativeLayout adLayout;

    // Runs the delayed steps below; onDestroy drops the ones still pending.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        MobileAds.initialize(MainMenuActivity.this, getString(R.string.appIDbanner));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adMobInter));
        // Reloads after each dismissal so the next navigation can show an ad;
        // requestNewInterstitial ignores the call while one is loading or loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        adLayout = findViewById(R.id.ADD);

        // Decided once at creation from connectivity; the banner is not shown or hidden later.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        nav_all_videos = findViewById(R.id.nav_all_videos);
        nav_folders = findViewById(R.id.nav_folders);
        nav_rate_us = findViewById(R.id.nav_rate_us);

        nav_rate_us.setOnClickListener(this);
        nav_all_videos.setOnClickListener(this);
        nav_folders.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_rate_us:
                // Built from this app's own package name. NO_HISTORY keeps the store page off the
                // back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task, so
                // Back returns here.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    // Reached only when no activity can handle the market: URI; this browser-style
                    // URI usually resolves.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppLink)));
                }
                break;

            case R.id.nav_all_videos:

                // Runtime permissions exist only from API 23; below that the permission is granted
                // at install, so the else branch navigates without checking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions()) {
                        // Only asks; the screen is not opened from here or from
                        // onRequestPermissionsResult.
                        requestNecessaryPermissions();
                    } else {

                        if (isOnline()) {

                            // Non-cancelable, so the user cannot dismiss it during the 500 ms
                            // before navigation.
                            final ProgressDialog dlg = new ProgressDialog(this);

                            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                            dlg.setMessage("Loading Ads...");

                            dlg.setCancelable(false);

                            dlg.show();

                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    dlg.dismiss();
                                    Intent intent = new Intent(MainMenuActivity.this, ActivityMainAllVideosFiles.class);
                                    MainMenuActivity.this.startActivity(intent);
                                    // Runs after startActivity, so a loaded ad appears over the
                                    // new screen; if none is loaded this only starts a new load.
                                    showInterstitial();
                                }
                            };

                            // If the Activity is destroyed within the 500 ms, onDestroy removes
                            // this callback.
                            handler.postDelayed(runnable, 500);
                        } else {
                            // Offline path: no spinner and no interstitial.
                            Intent intent = new Intent(MainMenuActivity.this, ActivityMainAllVideosFiles.class);
                            startActivity(intent);
                        }
                    }
                } else {

                    // Same flow as the permitted API 23+ branch, without any permission check.
                    if (isOnline()) {

                        final ProgressDialog dlg = new ProgressDialog(this);

                        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        dlg.setMessage("Loading Ads...");

                        dlg.setCancelable(false);

                        dlg.show();

                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                dlg.dismiss();
                                Intent intent = new Intent(MainMenuActivity.this, ActivityMainAllVideosFiles.class);
                                MainMenuActivity.this.startActivity(intent);
                                showInterstitial();
                            }
                        };

                        // Same delay as above; onDestroy drops this runnable too if it is still
                        // pending.
                        handler.postDelayed(runnable, 500);
                    } else {
                        Intent intent = new Intent(MainMenuActivity.this, ActivityMainAllVideosFiles.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.nav_folders:

                // Mirrors the all-videos case, but the target is ActivityMainFolders.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions()) {
                        requestNecessaryPermissions();
                    } else {

                        if (isOnline()) {

                            final ProgressDialog dlg = new ProgressDialog(this);

                            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                            dlg.setMessage("Loading Ads...");

                            dlg.setCancelable(false);

                            dlg.show();

                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    dlg.dismiss();
                                    Intent intent = new Intent(MainMenuActivity.this, ActivityMainFolders.class);
                                    MainMenuActivity.this.startActivity(intent);
                                    showInterstitial();
                                }
                            };

                            handler.postDelayed(runnable, 500);
                        } else {
                            Intent intent = new Intent(MainMenuActivity.this, ActivityMainFolders.class);
                            startActivity(intent);
                        }
                    }
                } else {

                    if (isOnline()) {

                        // No style is set here; ProgressDialog's default style is the spinner, so
                        // it looks the same as the other branches.
                        final ProgressDialog dlg = new ProgressDialog(this);

                        dlg.setMessage("Loading Ads...");

                        dlg.setCancelable(false);

                        dlg.show();

                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                dlg.dismiss();
                                Intent intent = new Intent(MainMenuActivity.this, ActivityMainFolders.class);
                                MainMenuActivity.this.startActivity(intent);
                                showInterstitial();
                            }
                        };

                        handler.postDelayed(runnable, 500);
                    } else {
                        Intent intent = new Intent(MainMenuActivity.this, ActivityMainFolders.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog and dismisses it after 5000 ms. The dismissal goes through the
     * shared handler, so onDestroy also removes it if it is still pending.
     */
    public void showProgress() {

        final ProgressDialog dlg = new ProgressDialog(this);

        dlg.setMessage("Loading Ads...");

        dlg.setCancelable(false);

        dlg.show();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dlg.dismiss();
            }
        };

        handler.postDelayed(runnable, 5000);
    }

    /**
     * Returns false at the first permission that is not granted, true only if every listed one is.
     * The list holds only WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasPermissions() {

        String[] REQUIRED_SDK_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int i = 0; i < REQUIRED_SDK_PERMISSIONS.length; i++) {
            int result = this.checkCallingOrSelfPermission(REQUIRED_SDK_PERMISSIONS[i]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The SDK check repeats the caller's, because requestPermissions exists only from API 23.
     */
    private void requestNecessaryPermissions() {
        String[] REQUIRED_SDK_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(REQUIRED_SDK_PERMISSIONS, REQUEST_CODE_STORAGE_PERMS);
        }
    }

    /**
     * allGranted starts true and is ANDed with each result: [GRANTED, DENIED] gives false. An
     * empty grantResults, which the platform delivers when the request is interrupted, or any
     * other request code leaves it true, so no toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        boolean allGranted = true;

        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMS:
                for (int grantResult : grantResults) {
                    allGranted = allGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                break;
        }

        if (!allGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The toast appears only when the system would show a rationale, which is false
                // after the user has chosen not to be asked again, so in that case the denial is
                // silent.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(MainMenuActivity.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void requestNewInterstitial() {
        // Guards against starting a second load while one is in progress or an ad is already
        // waiting.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitial() {
        // When nothing is ready, it falls back to starting a load.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else requestNewInterstitial();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; a network that is still connecting counts
        // as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // null when there is no active network
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        if (adView != null) {
            adView.resume();
        }
        super.onBackPressed();
    }

    /**
     * Pauses the banner while the screen is hidden; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs first so that pending navigation or dismiss runnables cannot touch a destroyed
        // Activity or its dialog; then the banner is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
