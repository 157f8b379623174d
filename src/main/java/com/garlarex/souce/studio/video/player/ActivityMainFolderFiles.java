/*
 * Shows a list of videos as rows in a RecyclerView, with a toolbar switch between one and three
 * columns and a long-press delete mode. onCreate takes its rows from the overridable loadVideos,
 * copies each file path into paths in the same order, and gives rows, paths and the shared
 * GridLayoutManager to ImageAdapter. The public selection methods keep selectedIds and the action
 * mode's title in step, and ending the action mode resets all selection state.
 */
package com.garlarex.souce.studio.video.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarex.souce.studio.video.player.Adapters.ImageAdapter;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.Utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of the folder tapped on a folder screen (Util.generalData), one or three
 * columns, with a long press starting multi-select delete.
 */
public class ActivityMainFolderFiles extends AppCompatActivity {
    private ArrayList<MediaObject> mediaList;
    /**
     * File paths in mediaList's order; a delete removes the selected paths from here, while
     * mediaList keeps its rows.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ImageAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    private boolean isMultiSelect = false;
    /**
     * Holds file paths, not ids; multiSelect toggles each path, so no path appears twice.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Non-null only while the delete mode is shown; initActionMode uses null to start the mode
     * just once.
     */
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.toolbarVideos);
        toolbar.setTitle(getString(R.string.folders));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back__24dp);
        setSupportActionBar(toolbar);

        // Called before the adapter is built, so an override's side effects, such as setting
        // Util.FILETYPEPOSITION, are in place when ImageAdapter is created.
        mediaList = loadVideos();
        for (MediaObject media : mediaList) {
            paths.add(media.getPath());
        }
        gridLayoutManager = new GridLayoutManager(this, 1);
        mAdapter = new ImageAdapter(this, mediaList, paths, gridLayoutManager);
        RecyclerView recyclerView = findViewById(R.id.listview_videos);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The videos to list, newest first; here the folder's, handed on by the folder screens.
     */
    protected ArrayList<MediaObject> loadVideos() {
        // Copies generalData into a new list, so later changes to the shared list's contents do
        // not alter the rows shown here.
        Util.FILETYPEPOSITION = 1;
        return new ArrayList<>(Util.generalData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_folder) {
            // Any span other than 1 goes back to 1: 1 becomes 3, 3 becomes 1, and the icon follows
            // the new count.
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount() == 1 ? 3 : 1);
            item.setIcon(gridLayoutManager.getSpanCount() == 3 ? R.drawable.ic_span_3 : R.drawable.ic_span_1);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean getMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    /**
     * Starts the delete action mode, once, and selects the row at position.
     */
    public void initActionMode(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        multiSelect(position);
    }

    /**
     * Selects the row at position, or clears it when it was selected, and shows the count.
     */
    public void multiSelect(int position) {
        String path = mediaList.get(position).getPath();
        if (selectedIds.contains(path)) {
            selectedIds.remove(path);
        } else {
            selectedIds.add(path);
        }
        // actionMode must already be started here, so callers reach this through initActionMode
        // first; toggling one row twice leaves the title at 0 with the mode still open.
        actionMode.setTitle(String.valueOf(selectedIds.size()));
        mAdapter.setSelectedIds(selectedIds, position);
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                // Paths are removed before notifyDataSetChanged so the redraw no longer sees them;
                // finishing the mode then runs onDestroyActionMode, which clears the selection.
                mAdapter.updateadapter();
                paths.removeAll(selectedIds);
                mAdapter.notifyDataSetChanged();
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            isMultiSelect = false;
            selectedIds = new ArrayList<>();
            mAdapter.setSelectedIds(selectedIds);
        }
    };
}
