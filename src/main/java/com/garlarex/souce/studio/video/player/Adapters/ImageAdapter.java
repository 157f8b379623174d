/*
 * Shows MediaObject videos in a RecyclerView with a thumbnail, a title, a duration and, in the
 * one-column layout, the file size. Selection is a list of file paths given through
 * setSelectedIds. Binding highlights rows whose path is in that list, and updateadapter removes
 * those files' MediaStore entries and drops them from Data. Clicks cast mContext to one of two
 * activities chosen by Util.FILETYPEPOSITION. They either pass multi-select to that activity or
 * open ActivityVideoPlayer with the tapped path and the Paths list.
 */
package com.garlarex.souce.studio.video.player.Adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarex.souce.studio.video.player.ActivityMainAllVideosFiles;
import com.garlarex.souce.studio.video.player.ActivityMainFolderFiles;
import com.garlarex.souce.studio.video.player.ConstantsFiles.MediaObject;
import com.garlarex.souce.studio.video.player.PlayerActivity.ActivityVideoPlayer;
import com.garlarex.souce.studio.video.player.PlayerActivity.DefaultAlbumLoader;
import com.garlarex.souce.studio.video.player.R;
import com.garlarex.souce.studio.video.player.Utility.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Viewholder> {

    private static final int VIEW_TYPE_SMALL = 1;
    private static final int VIEW_TYPE_BIG = 2;
    /**
     * A raw list handed unchanged to the player as the "list" extra on each click.
     */
    ArrayList Paths;
    ArrayList<MediaObject> Data;
    public static final int SPAN_COUNT_THREE = 3;
    public static final int SPAN_COUNT_ONE = 1;
    private GridLayoutManager mLayoutManager;
    private Context mContext;
    /**
     * Holds file paths, compared against MediaObject.getPath in onBindViewHolder and
     * updateadapter.
     */
    private List<String> selectedIds = new ArrayList<>();

    public ImageAdapter(Context context, ArrayList<MediaObject> data, ArrayList list, GridLayoutManager manager) {
        mContext = context;
        Data = data;
        mLayoutManager = manager;
        Paths = list;
    }

    /**
     * One span gives VIEW_TYPE_BIG, which is video_item2, and any other span gives video_item1.
     * The whole grid switches together when the span count changes.
     */
    @Override
    public int getItemViewType(int position) {
        int spanCount = mLayoutManager.getSpanCount();
        if (spanCount == SPAN_COUNT_ONE) {
            return VIEW_TYPE_BIG;
        } else {
            return VIEW_TYPE_SMALL;
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView;
        if (viewType == VIEW_TYPE_BIG) {
            rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item2, viewGroup, false);
        } else {
            rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item1, viewGroup, false);

        }
        return new Viewholder(rootView);
    }


    @Override
    public void onBindViewHolder(final Viewholder viewholder, int position) {

        // The path is the key checked against selectedIds further down.
        final String currentVideoFile = Data.get(position).getPath();
        MediaObject media = Data.get(position);
        long bytes = media.getSize();
        // Only the one-column layout has its size text filled in.
        if (getItemViewType(position) == VIEW_TYPE_BIG) {

            viewholder.tv_size.setText(convertBytes(bytes));

        }

        long mediaTakenDateMillis = media.getMediaTakenDateMillis();
        new SimpleDateFormat("dd/MMM/yyyy").format(mediaTakenDateMillis);
        String fullPath = media.getPath();

        DefaultAlbumLoader loader = new DefaultAlbumLoader();
        // Loads the thumbnail from the item's path and id at 120 by 80.
        loader.loadVideo(viewholder.iv_video_thumb, Data.get(position).getPath(), Data.get(position).getId(), 120, 80);

        // The title is the last path segment without its extension: "/storage/Movies/trip.mp4"
        // gives "trip.mp4" and then "trip". A name starting with a dot keeps its full name,
        // because indexOf must be above 0.
        String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);

        String videoTitle = fileName;
        if (videoTitle.indexOf(".") > 0) {
            videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
        }


        viewholder.videoTitle.setText(videoTitle);

        // Both branches set the background, so a recycled view never keeps the highlight of the
        // row it showed before.
        if (selectedIds.contains(currentVideoFile)) {
            viewholder.rootView.setBackgroundColor(Color.parseColor("#393939"));
        } else {
            viewholder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, shown as "01 : 02 : 05".
        // 65000 ms has no hours and shows "01 : 05". The value passes through Integer.parseInt, so
        // it must fit in an int.
        long seconds = Integer.parseInt(String.valueOf(media.getDuration())) / 1000;
        long hours = seconds / 3600;
        long mins = (seconds - hours * 3600) / 60;
        long secs = (seconds - hours * 3600 - mins * 60);
        String duration;
        if (hours == 0)
            duration = twoDigitString((int) mins) + " : " + twoDigitString((int) secs);
        else
            duration = twoDigitString((int) hours) + " : " + twoDigitString((int) mins) + " : " + twoDigitString((int) secs);

        viewholder.videoDuration.setText(duration);


    }


    /**
     * For each selected path, deletes its MediaStore entry and then removes Data elements with
     * that path. No notify call runs here, so rows on screen change only when a notify method such
     * as setSelectedIds is called.
     */
    public void updateadapter() {
        for (int j = 0; j < selectedIds.size(); j++) {
            Log.e("pass", selectedIds.get(j));
            delete(mContext, new File(selectedIds.get(j)));
            for (int i = 0; i < Data.size(); i++) {
                if (Data.get(i).getPath().equals(selectedIds.get(j))) {
                    Data.remove(i);
                }
            }
        }
    }

    /**
     * Same MediaStore delete as in FolderAdapter. It returns true when the file is gone from disk.
     */
    public static boolean delete(Context context, final File file) {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }




    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Looks up the views once per holder and attaches the click handlers that send taps to the
     * hosting activity.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        CardView cv;
        RelativeLayout rootView;
        ImageView iv_video_thumb;
        TextView videoDuration;
        TextView videoTitle;
        TextView tv_resolution, tv_size, tv_date;
        private boolean isMultiSelect = false;

        public Viewholder(View convertView) {
            super(convertView);
            iv_video_thumb = convertView.findViewById(R.id.iv_video_thumb);
            videoDuration = convertView.findViewById(R.id.tv_duration);

            videoTitle = convertView.findViewById(R.id.tv_title);
            tv_size = convertView.findViewById(R.id.tv_size);
            rootView = convertView.findViewById(R.id.itemrootlayout);
            cv = convertView.findViewById(R.id.video_item);
            // getAdapterPosition gives the row's current position, so the path and the
            // multi-select index match the item even after Data has changed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FILETYPEPOSITION 1 casts mContext to ActivityMainFolderFiles and 0 casts it
                    // to ActivityMainAllVideosFiles. During multi-select a tap only toggles the
                    // row and returns before the player starts.
                    if (Util.FILETYPEPOSITION == 1) {
                        if (((ActivityMainFolderFiles) mContext).getMultiSelect()) {
                            ((ActivityMainFolderFiles) mContext).multiSelect(getAdapterPosition());
                            return;
                        }
                    } else if (Util.FILETYPEPOSITION == 0) {
                        if (((ActivityMainAllVideosFiles) mContext).getMultiSelect()) {
                            ((ActivityMainAllVideosFiles) mContext).multiSelect(getAdapterPosition());
                            return;
                        }
                    }
                    // Starts the player with the tapped file as "path" and the whole Paths list as
                    // "list".
                    Intent i = new Intent(mContext, ActivityVideoPlayer.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("path", Data.get(getAdapterPosition()).getPath());
                    i.putExtra("list", Paths);
                    mContext.startActivity(i);


                }
            });
            // Turns on multi-select in the chosen activity and starts its action mode on this row.
            // Returning true uses up the long press, so onClick does not also run.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (Util.FILETYPEPOSITION == 1) {
                        ((ActivityMainFolderFiles) mContext).setMultiSelect(true);

                        //Show the CAB
                        ((ActivityMainFolderFiles) mContext).initActionMode(getAdapterPosition());
                        if (mContext != null) {
                            if (!((ActivityMainFolderFiles) mContext).getMultiSelect()) {
                                ((ActivityMainFolderFiles) mContext).setMultiSelect(true);
                                ((ActivityMainFolderFiles) mContext).initActionMode(getAdapterPosition());
                            }
                        }
                    } else if (Util.FILETYPEPOSITION == 0) {
                        ((ActivityMainAllVideosFiles) mContext).setMultiSelect(true);

                        //Show the CAB
                        ((ActivityMainAllVideosFiles) mContext).initActionMode(getAdapterPosition());
                        if (mContext != null) {
                            if (!((ActivityMainAllVideosFiles) mContext).getMultiSelect()) {
                                ((ActivityMainAllVideosFiles) mContext).setMultiSelect(true);
                                ((ActivityMainAllVideosFiles) mContext).initActionMode(getAdapterPosition());
                            }
                        }

                        // Only the all-videos screen sets this highlight; the next bind sets
                        // rootView's background from the selection again.
                        rootView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));


                    }
                    return true;
                }
            });
        }
    }

    /**
     * Example: 1536 bytes gives a unit index of 1 and "1.5KB", with no space before the unit. Zero
     * or negative sizes give "0 B".
     */
    public static String convertBytes(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // index of the largest 1024-based unit that fits the size
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
        DecimalFormat dec = new DecimalFormat("#,##0.##");
        return dec.format(size / Math.pow(1024.0, digitGroups)) + units[digitGroups];
    }

    /**
     * Pads one digit with a leading zero: 7 gives "07", 0 gives "00", and 42 stays "42".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Stores the caller's list rather than a copy and rebinds only the row at position, so only
     * its highlight is recomputed.
     */
    public void setSelectedIds(List<String> selectedIds, int position) {
        this.selectedIds = selectedIds;
        notifyItemChanged(position);
    }


    /**
     * Stores the caller's list and rebinds every row, recomputing all highlights.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }
}
