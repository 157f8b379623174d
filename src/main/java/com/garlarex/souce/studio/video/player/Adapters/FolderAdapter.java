/*
 * Binds a list of GalleryPhotoAlbum entries to a RecyclerView, showing each album's bucket name
 * and video count. The row layout follows the span count of the GridLayoutManager passed in. One
 * span picks folder_item and any other count picks folder_item1, so both layouts need the
 * tv_folder_name and tv_total_videos views that Viewholder looks up. Static helpers remove a
 * file's MediaStore entry and format byte sizes. setSelectedIds swaps in a list of selected ids
 * and asks for a redraw.
 */
package com.garlarex.souce.studio.video.player.Adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarex.souce.studio.video.player.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Viewholder> {

    private static final int VIEW_TYPE_SMALL = 1;
    private static final int VIEW_TYPE_BIG = 2;
    ArrayList Paths;
    ArrayList<GalleryPhotoAlbum> Data;
    public static final int SPAN_COUNT_THREE = 3;
    public static final int SPAN_COUNT_ONE = 1;
    private GridLayoutManager mLayoutManager;
    private Context mContext;
    private List<String> selectedIds = new ArrayList<>();

    public FolderAdapter(Context context, ArrayList<GalleryPhotoAlbum> data, GridLayoutManager manager) {
        mContext = context;
        Data = data;
        mLayoutManager = manager;
    }

    /**
     * The type comes from the layout manager's current span count, not from the item, so all rows
     * share one type. After the span count changes, rows must be rebound before onCreateViewHolder
     * inflates the other layout.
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
    public FolderAdapter.Viewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView;
        if (viewType == VIEW_TYPE_BIG) {
            rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_item, viewGroup, false);
        } else {
            rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_item1, viewGroup, false);

        }
        return new Viewholder(rootView);
    }


    @Override
    public void onBindViewHolder(final Viewholder viewholder, int position) {

        GalleryPhotoAlbum media = Data.get(position);

        viewholder.tv_folder_name.setText(Data.get(position).getBucketName());
        viewholder.tv_total_videos.setText(Data.get(position).getBucketName() + "Videos");
        // The count text is the album total followed by " Videos", e.g. 12 gives "12 Videos".
        viewholder.tv_total_videos.setText(media.getTotalCount() + " Videos");

    }
    /**
     * Deletes the row in the external MediaStore files collection whose DATA column equals the
     * file's absolute path. The delete runs a second time only if the file is still on disk. The
     * result is true when the file no longer exists, whatever count the resolver returned.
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


    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView tv_folder_name, tv_total_videos;

        public Viewholder(View convertView) {
            super(convertView);
            tv_folder_name = convertView.findViewById(R.id.tv_folder_name);
            tv_total_videos = convertView.findViewById(R.id.tv_total_videos);

        }


    }
    /**
     * Example: for 1536 bytes, log10(1536)/log10(1024) is about 1.06, which truncates to 1, so the
     * result is 1536/1024 = 1.5 formatted as "1.5KB". Unlike "0 B", the unit follows the number
     * with no space.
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
     * Keeps the caller's list itself rather than a copy and redraws only the row at position.
     */
    public void setSelectedIds(List<String> selectedIds, int position) {
        this.selectedIds = selectedIds;
        notifyItemChanged(position);
    }


    /**
     * Keeps the caller's list itself and redraws every row.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }
}
