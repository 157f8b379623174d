/*
 * Lists the device's video folders and opens the one the user taps. getVideoList runs one grouped
 * MediaStore query over external video rows, builds a GalleryPhotoAlbum for each row with a
 * non-empty bucket name and a separately counted total, and appends it to arrayListAlbums, the
 * same list every FolderAdapter here wraps. A tap looks up the album by its position in that list,
 * queries that bucket's videos, converts them with Utils.extractMediaList and hands them to
 * ActivityMainFolderFiles through the static Util.generalData. The shared GridLayoutManager
 * switches between one and three columns from the menu, and a swipe refresh empties the list and
 * reloads it a second later.
 */
package com.garlarex.souce.studio.video.player;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.garlarex.souce.studio.video.player.Adapters.FolderAdapter;
import com.garlarex.souce.studio.video.player.Adapters.GalleryGridAdapter;
import com.garlarex.souce.studio.video.player.Adapters.GalleryPhotoAlbum;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaType;
import com.garlarex.souce.studio.video.player.Utility.Util;
import com.garlarex.souce.studio.video.player.Utility.Utils;

import java.util.ArrayList;

public class ActivityMainFolders extends AppCompatActivity implements AdapterView.OnItemClickListener{
    /**
     * One entry per bucket, in query order. Every FolderAdapter built here wraps this same
     * instance, so clearing or refilling it changes what the adapter shows, and a click position
     * indexes straight into it.
     */
    private ArrayList<GalleryPhotoAlbum> arrayListAlbums;
    private GalleryGridAdapter galleryGridAdapter;
    private FolderAdapter folderAdapter;
    private RecyclerView lvPhotoAlbum;
    private boolean isImage = true;
    private ArrayList<MediaObject> cursorData;
    private Cursor mVideoCursor = null;
    /**
     * Shared by the RecyclerView and each FolderAdapter. Its span count is only ever set to 1 or
     * 3, and switchIcon reads it to pick the menu icon.
     */
    private GridLayoutManager gridLayoutManager;
    private View adContainer;
    SwipeRefreshLayout refreshLayout;
    int x = 0;

    private AdView adView;
    private RelativeLayout adLayout;

    /**
     * Loaded as soon as the Activity is created and reloaded after every close, so a loaded ad can
     * be ready when showInterstitial runs.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folders);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Starts with a single column; the menu toggle moves it to 3 and back.
        gridLayoutManager = new GridLayoutManager(ActivityMainFolders.this,1);

        Toolbar toolbarFolder = findViewById(R.id.toolbarFolder);
        toolbarFolder.setTitle(getString(R.string.folders));
        toolbarFolder.setTitleTextColor(Color.WHITE);
        toolbarFolder.setNavigationIcon(R.drawable.ic_arrow_back__24dp);
        setSupportActionBar(toolbarFolder);

        MobileAds.initialize(ActivityMainFolders.this, getString(R.string.appIDbanner));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adMobInter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Queues the next ad right after one is dismissed; requestNewInterstitial skips
                // the request if one is already loading or loaded.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        adView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adLayout = findViewById(R.id.ADD);

        // Banner visibility is decided once here from connectivity and is not updated if the
        // network changes later.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        lvPhotoAlbum = findViewById(R.id.listview_folders);
        refreshLayout = findViewById(R.id.refreshlayout);

        arrayListAlbums = new ArrayList<>();

        // Runs before folderAdapter exists, so setData builds and attaches a first adapter when
        // any album is found; the adapter made just below then replaces it, wrapping the same
        // list.
        getVideoList();

        isImage = false;

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideRefreshProgressBar();
            }
        });
        folderAdapter = new FolderAdapter(ActivityMainFolders.this, arrayListAlbums, gridLayoutManager);
        lvPhotoAlbum.setLayoutManager(gridLayoutManager);
        lvPhotoAlbum.setAdapter(folderAdapter);

        lvPhotoAlbum.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), lvPhotoAlbum, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The RecyclerView path only opens the folder; it does not call showInterstitial.
                initVideoImages(arrayListAlbums.get(position).getBucketName());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_folder) {
            switchLayout();
            switchIcon(item);
            return true;

        } else if (itemId == android.R.id.home) {
            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Any count other than 1 goes to 1, so the toggle always lands on 1 or 3. Changing the span on
     * the shared manager re-lays out the list in place.
     */
    private void switchLayout() {
        if(gridLayoutManager.getSpanCount() == 1){
            gridLayoutManager.setSpanCount(3);
        }
        else {
            gridLayoutManager.setSpanCount(1);
        }
    }

    /**
     * Must run after switchLayout because it reads the new count: going from 1 to 3 shows
     * ic_span_3, going back shows ic_span_1.
     */
    private void switchIcon(MenuItem menuItem) {
        if (gridLayoutManager.getSpanCount()== 3) {
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_span_3));
        }
        else{
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_span_1));
        }
    }

    /**
     * Clears the list and attaches a fresh adapter at once, so the screen is empty while the
     * spinner shows. After 1000 ms getVideoList refills the same list; setData then finds
     * folderAdapter set and only calls notifyDataSetChanged. If the layout is not in the
     * refreshing state, no reload is scheduled and the list stays empty.
     */
    public void hideRefreshProgressBar() {
        arrayListAlbums.clear();
        folderAdapter = new FolderAdapter(ActivityMainFolders.this, arrayListAlbums, gridLayoutManager);
        lvPhotoAlbum.setLayoutManager(gridLayoutManager);
        lvPhotoAlbum.setAdapter(folderAdapter);

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getVideoList();
                    isImage = false;
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Counts rows whose bucket_display_name equals the given name, so two buckets sharing a
     * display name both get the combined total. Returns 0 for no rows and for any exception,
     * including a null cursor, which is caught by the catch below. The sort order does not affect
     * the count.
     */
    private int videoCountByAlbum(String bucketName) {
        try {
            String countQuery = "bucket_display_name = ?";
            Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, countQuery, new String[]{bucketName},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if (cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.close();
                return count;

            } else {
                cursor.close();
                return 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds one album per bucket. ORDER_BY puts the bucket with the most recent datetaken first.
     * For each row with a name it adds a second count query, so n buckets cost n+1 queries, and
     * the result is appended to arrayListAlbums without clearing it first.
     */
    private void getVideoList() {
        String DATE_TAKEN = MediaStore.Images.Media.DATE_TAKEN;
        String PATH = MediaStore.MediaColumns.DATA;
        String ALBUMS = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        // Selection closes the implicit WHERE parenthesis to group rows per bucket
        String QUERY_GROUP = "1) GROUP BY 1,(2";
        String ORDER_BY = "MAX(datetaken) DESC";
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.Media.BUCKET_ID, ALBUMS, DATE_TAKEN, PATH};
        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, projection, QUERY_GROUP, null, ORDER_BY);
        Log.v("ListingImages", " query count=" + cursor.getCount());

        String bucket;
        String date;
        String data;
        long bucket_id;
        // moveToFirst is false on an empty result, so nothing is added and setData leaves the
        // adapter untouched.
        if (cursor.moveToFirst()) {
            int bucketColumn = cursor.getColumnIndex(ALBUMS);
            int dateColumn = cursor.getColumnIndex(DATE_TAKEN);
            int dataColumn = cursor.getColumnIndex(PATH);
            int bucket_id_col = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            do {
                bucket = cursor.getString(bucketColumn);
                date = cursor.getString(dateColumn);
                data = cursor.getString(dataColumn);
                // The bucket id is read with getInt and widened to long.
                bucket_id = cursor.getInt(bucket_id_col);

                // Rows whose bucket name is null or empty are skipped and get no album entry.
                if (bucket != null && bucket.length() > 0) {
                    GalleryPhotoAlbum album = new GalleryPhotoAlbum();
                    album.setBucketId(bucket_id);
                    album.setBucketName(bucket);
                    album.setDateTaken(date);
                    album.setData(data);
                    // Counted by display name, not by bucket_id.
                    album.setTotalCount(videoCountByAlbum(bucket));
                    arrayListAlbums.add(album);

                    Log.v("ListingImages", " bucket=" + bucket
                            + "  date_taken=" + date
                            + "  _data=" + data
                            + " bucket_id=" + bucket_id);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        setData();
    }

    /**
     * Does nothing when the list is empty. Otherwise it creates the adapter on the first call and
     * on later calls only notifies the existing one, then reattaches the manager and adapter.
     */
    private void setData() {
        if (arrayListAlbums.size() > 0) {
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(ActivityMainFolders.this, arrayListAlbums,gridLayoutManager);
            } else {
                folderAdapter.notifyDataSetChanged();
            }

            lvPhotoAlbum.setLayoutManager(gridLayoutManager);
            lvPhotoAlbum.setAdapter(folderAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same lookup as the RecyclerView click, plus an interstitial or a fresh ad load.
        initVideoImages(arrayListAlbums.get(position).getBucketName());
        showInterstitial();

    }

    /**
     * Sorts the bucket's videos newest first by DATE_TAKEN. When the bucket has no rows, nothing
     * is started. The list reaches the next screen through the static Util.generalData, not
     * through Intent extras. Any exception is printed and swallowed, and no Activity starts.
     */
    private void initVideoImages(String bucketName) {
        try {
            String countQuery = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The cursor is stored in a field and closed here once Utils.extractMediaList has
            // read it, before the Activity starts.
            mVideoCursor = getApplicationContext().getContentResolver().query(contentUri, null, countQuery, new String[]{bucketName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if (mVideoCursor.getCount() > 0) {
                // A new list on every open, so the previous folder's data held in Util.generalData
                // is replaced rather than appended to.
                cursorData = new ArrayList<>();
                cursorData.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));

                Intent intent = new Intent(ActivityMainFolders.this, ActivityMainFolderFiles.class);
                Util.generalData = cursorData;
                startActivity(intent);
            }
            mVideoCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isLoading and isLoaded guard stops overlapping requests from onCreate, onAdClosed and
     * showInterstitial.
     */
    private void requestNewInterstitial() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * When no ad is ready it starts a load instead, so a later call may find one to show.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else requestNewInterstitial();
    }

    /**
     * Counts a network that is still connecting as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // null when there is no active network
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
