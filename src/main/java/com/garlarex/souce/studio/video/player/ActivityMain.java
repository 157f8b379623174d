/*
 * Lists device video folders read from MediaStore and opens the videos of a tapped folder. On
 * start the storage permission is checked, and on API 23 and up a missing grant is requested
 * first. getVideoList then fills arrayListAlbums with one row per bucket, and setData attaches a
 * FolderAdapter that shares gridLayoutManager with the toolbar's 1-or-3 column toggle. A tap on a
 * folder runs initVideoImages, which passes that bucket's media through Util.generalData to
 * ActivityMainFolderFiles. Swipe refresh empties the list and reloads it after a one second delay,
 * and drawer items open other screens or the store page.
 */
package com.garlarex.souce.studio.video.player;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.garlarex.souce.studio.video.player.Adapters.FolderAdapter;
import com.garlarex.souce.studio.video.player.Adapters.GalleryPhotoAlbum;
import com.garlarex.souce.studio.video.player.Adapters.ImageAdapter;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaType;
import com.garlarex.souce.studio.video.player.ShapedNavigation.ShapedNavigationView;
import com.garlarex.souce.studio.video.player.Utility.Util;
import com.garlarex.souce.studio.video.player.Utility.Utils;

import java.util.ArrayList;

/**
 * Main screen listing the video folders, with the navigation drawer on the left of the screen
 */
public class ActivityMain extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener

{
    /**
     * Web fallback for the rate action, used only when no installed app handles the market: URI.
     */
    public static String rateAppLink="https://play.google.com/store/apps/details?id=com.sample.studio.video.player";
    public static int FILETYPEPOSITION;
    /**
     * Tag for the storage permission request, so onRequestPermissionsResult can tell its own
     * result from any other request code.
     */
    private static final int REQUEST_CODE_STORAGE_PERMS = 303;
    private ShapedNavigationView navigationView;
    private AdView adView;
    private View adContainer;
    private RelativeLayout adLayout;
    /**
     * One entry per folder, in query order. The same list object is handed to FolderAdapter and is
     * indexed by tap position, so the list and the adapter must stay in the same order.
     */
    private ArrayList<GalleryPhotoAlbum> arrayListAlbums;
    private RecyclerView lvPhotoAlbum;
    private FolderAdapter folderAdapter;
    SwipeRefreshLayout refreshLayout;
    private boolean isImage = true;
    /**
     * Holds the cursor of the last folder query in initVideoImages; it is closed there once its
     * rows have been read.
     */
    private Cursor mVideoCursor = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Shared with FolderAdapter and with the menu toggle; its span count is only ever set to 1 or
     * 3.
     */
    private GridLayoutManager gridLayoutManager;

    int x = 0;
    private ImageAdapter mAdapter;

    private ArrayList<MediaObject> cursorData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                // Starts as a single column list; the toolbar menu item switches it to a three
                // column grid and back.
                gridLayoutManager = new GridLayoutManager(this,1);
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setTitle(getString(R.string.folders));
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back__24dp);

                setSupportActionBar(toolbar);
                lvPhotoAlbum = findViewById(R.id.listview_folders);
                refreshLayout = findViewById(R.id.refreshlayout);
                arrayListAlbums = new ArrayList<>();

        // From API 23 storage access must be granted at runtime. When it is missing, the first
        // load happens in onRequestPermissionsResult instead of here; below API 23 the grant comes
        // with installation, so the list loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions()) {
                requestNecessaryPermissions();
            } else {
                getVideoList();
            }
        } else {
            getVideoList();
        }


    isImage = false;

    // The pull gesture is handled by hideRefreshProgressBar, which both clears and reloads the
    // folder list.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            hideRefreshProgressBar();
        }
    });




    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Links the toolbar's navigation icon to the drawer. syncState is called after the listener is
    // set so the icon matches the drawer's current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    toggle.getDrawerArrowDrawable().setColor(Color.WHITE);
    drawer.setDrawerListener(toggle);
    toggle.syncState();
    navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



    // The position reported by the touch listener indexes arrayListAlbums directly, so the bucket
    // opened is the one the adapter shows at that row.
    lvPhotoAlbum.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), lvPhotoAlbum, new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            initVideoImages(arrayListAlbums.get(position).getBucketName());

        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }));

    }

    /**
     * Flips between one and three columns; any other span count falls back to one. The adapter
     * reuses this manager, so no new adapter is needed.
     */
    private void switchLayout() {
        if (gridLayoutManager.getSpanCount()==1) {
            gridLayoutManager.setSpanCount(3);
        }
        else {
            gridLayoutManager.setSpanCount(1);
        }
    }

    /**
     * Must run after switchLayout so the icon shows the new span: 3 columns gives ic_span_3,
     * anything else gives ic_span_1.
     */
    private void switchIcon(MenuItem item) {
        if (gridLayoutManager.getSpanCount()==3) {
            item.setIcon(getResources().getDrawable(R.drawable.ic_span_3));
        }
        else {
            item.setIcon(getResources().getDrawable(R.drawable.ic_span_1));
        }
    }


    /**
     * Empties the shared list and attaches a fresh adapter, so the screen is blank at once. Only
     * while a refresh is in progress does it reload after 1000 ms and then stop the spinner.
     * Because folderAdapter is now non-null, setData will only notify it with the refilled list.
     */
    public void hideRefreshProgressBar() {
        arrayListAlbums.clear();
        folderAdapter = new FolderAdapter(this, arrayListAlbums, gridLayoutManager);
        lvPhotoAlbum.setLayoutManager(gridLayoutManager);
        lvPhotoAlbum.setAdapter(folderAdapter);

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without the storage grant the reload is skipped, and the list stays empty
                    // until the permission result arrives.
                    if (hasPermissions()) {
                        getVideoList();
                    }

                    isImage = false;

                    //Stop the refresh animation
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
            }, 1000); // Delay in millis
        }
    }


    /**
     * Counts the videos whose bucket display name equals bucketName. Buckets that share a display
     * name are counted together. Zero rows, or any exception such as a null cursor, gives 0.
     */
    private int videoCountByAlbum(String bucketName) {
        try {
            Cursor mVideoCursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName}, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

            int count = mVideoCursor.getCount();
            mVideoCursor.close();
            if (count > 0) {
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Builds one GalleryPhotoAlbum per bucket: the bucket's name, id, date and path taken from its
     * grouped row, with a per-bucket video count from a separate query.
     */
    private void getVideoList() {
        String[] proj = { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA };
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Selection trick to group the rows by bucket
        Cursor query_Video = getApplicationContext().getContentResolver().query(uri, proj, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");

        Log.v("ListingImages", " query count=" + query_Video.getCount());
        if (query_Video.moveToFirst()) {
            int bucketColumn = query_Video.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = query_Video.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int pathColumnIndex = query_Video.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketIdColumn = query_Video.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

            do {
                String bucketName = query_Video.getString(bucketColumn); // get bucket name
                String dateTime = query_Video.getString(dateColumn);  // get date taken
                String path = query_Video.getString(pathColumnIndex); // get path
                // Read with getInt and widened to long, so the stored id carries only the int
                // range.
                long bucketId = query_Video.getInt(bucketIdColumn); //get bucket_id

                // Rows with no bucket name are skipped, so such videos never appear as a folder.
                if (bucketName != null && bucketName.length() > 0) {
                    GalleryPhotoAlbum album = new GalleryPhotoAlbum();
                    album.setBucketId(bucketId);
                    album.setBucketName(bucketName);
                    album.setDateTaken(dateTime);
                    album.setData(path);
                    // Runs one extra query per bucket. Ten folders cost ten count queries on top
                    // of the grouped one.
                    album.setTotalCount(videoCountByAlbum(bucketName));
                    arrayListAlbums.add(album);



                    Log.v("ListingImages", " bucket=" + bucketName + "  date_taken=" + dateTime + "  _data=" + path+" bucket_id="+bucketId);
                }
            } while (query_Video.moveToNext());
        }

        query_Video.close();

        setData();

    }


    /**
     * Does nothing when no folder was found, so whatever adapter is already attached stays on
     * screen. The first load creates the adapter; later loads notify it, since it wraps the same
     * list.
     */
    private void setData() {
        if (arrayListAlbums.size() > 0) {
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(this, arrayListAlbums, gridLayoutManager);
            } else {
                folderAdapter.notifyDataSetChanged();
            }
            lvPhotoAlbum.setLayoutManager(gridLayoutManager);
            lvPhotoAlbum.setAdapter(folderAdapter);
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the folder toggle is handled here; every item still reaches the superclass.
        if (item.getItemId() == R.id.action_folder){
            switchLayout();
            switchIcon(item);
        }

        return super.onOptionsItemSelected(item);
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Screens that read storage are opened only once the permission is granted. Without it the
        // request is made and the tap does nothing more, so the user must tap again after
        // granting.
        if (id == R.id.drawer_allVideos) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions()) {
                    requestNecessaryPermissions();
                } else {
                    startActivity(new Intent(ActivityMain.this, ActivityMainAllVideosFiles.class));
                }
            } else {
                startActivity(new Intent(ActivityMain.this, ActivityMainAllVideosFiles.class));
            }
        } else if (id == R.id.drawer_folder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions()) {
                    requestNecessaryPermissions();
                } else {
                    startActivity(new Intent(ActivityMain.this, ActivityMainFolders.class));
                }
            } else {
                startActivity(new Intent(ActivityMain.this, ActivityMainFolders.class));
            }
        } else if (id == R.id.drawer_rateus) {
            // Opens the store app for this package. The flags start it as a separate document task
            // that is not kept in history. If no app handles market:, the web link is used
            // instead.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);

            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(rateAppLink)));
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    private void requestNewInterstitial() {
        // Only starts a load when none is loading or ready, so repeated calls do not stack
        // requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);

        }
    }

    /**
     * Shows a ready ad; otherwise it starts a load so an ad can be ready next time.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }


    /**
     * True when an active network exists and is connected or connecting; no active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



    /**
     * Every listed permission must be granted; the list holds only WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasPermissions() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int i = 0; i < perms.length; i++) {
            if (checkCallingOrSelfPermission(perms[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestNecessaryPermissions() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, REQUEST_CODE_STORAGE_PERMS);
        }
    }


    /**
     * allow starts true, so results for any other request code still trigger a load; an empty
     * grant array from a cancelled dialog counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allow = true;
        if (requestCode == REQUEST_CODE_STORAGE_PERMS) {
            allow = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }
        }
        // A grant triggers the first folder load that onCreate skipped.
        if (allow) {
            getVideoList();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The toast appears only when the rationale is due. When the system no longer
                // asks, the denial passes silently and the list stays empty.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Toast.makeText(ActivityMain.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * Handles the same three ids as the drawer menu, but also shows or preloads an interstitial
     * after opening a video screen.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.drawer_allVideos:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions()) {
                        requestNecessaryPermissions();
                    } else {
                        startActivity(new Intent(ActivityMain.this, ActivityMainAllVideosFiles.class));
                        showInterstitial();
                    }
                } else {
                    startActivity(new Intent(ActivityMain.this, ActivityMainAllVideosFiles.class));
                    showInterstitial();
                }

                break;

            case R.id.drawer_folder:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions()) {
                        requestNecessaryPermissions();
                    } else {
                        startActivity(new Intent(ActivityMain.this, ActivityMainFolders.class));
                        showInterstitial();
                    }
                } else {
                    startActivity(new Intent(ActivityMain.this, ActivityMainFolders.class));
                    showInterstitial();
                }

                break;

            case R.id.drawer_rateus:


                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);

                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(rateAppLink)));
                }

                break;

        }

    }


    /**
     * Opens the tapped folder like the recycler touch listener does, then shows or preloads an
     * interstitial.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        initVideoImages(arrayListAlbums.get(position).getBucketName());
        showInterstitial();

    }


    /**
     * Queries the videos of one bucket by display name, newest first, and converts them with
     * Utils.extractMediaList. The list reaches ActivityMainFolderFiles through the static
     * Util.generalData, not through intent extras. A bucket with no rows opens nothing, and any
     * exception is printed and ignored.
     */
    private void initVideoImages(String bucketName) {
        try {
            // The cursor is kept in a field and closed once its rows are read.
            mVideoCursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName}, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

            if (mVideoCursor.getCount() > 0) {
                cursorData = new ArrayList<>();
                cursorData.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));
                Intent startIntent = new Intent(ActivityMain.this, ActivityMainFolderFiles.class);
                // Set before startActivity so the next screen finds the list ready when it reads
                // it.
                Util.generalData = cursorData;
                startActivity(startIntent);

            }
            // Safe to close here because the rows were already copied into cursorData.
            mVideoCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
