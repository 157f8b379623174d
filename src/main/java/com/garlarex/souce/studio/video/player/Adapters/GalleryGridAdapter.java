/*
 * Fills a BaseAdapter list with GalleryPhotoAlbum rows showing the bucket name and total count,
 * with items supplied through CommonAdapter.setData. getView always inflates folder_item and
 * caches the row's TextViews in a ViewHolder stored in the view's tag. getItemViewType reports one
 * of two types from a span count, which falls back to one column while no layout manager is set.
 */
package com.garlarex.souce.studio.video.player.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.garlarex.souce.studio.video.player.R;

public class GalleryGridAdapter extends CommonAdapter<GalleryPhotoAlbum> {
    private Context mContext;
    /**
     * No code here assigns this field, so it stays null and getItemViewType uses its fallback.
     */
    private GridLayoutManager mLayoutManager;
    public static final int SPAN_COUNT_TWO = 2;
    public static final int SPAN_COUNT_ONE = 1;
    private static final int VIEW_TYPE_SMALL = 1;
    private static final int VIEW_TYPE_BIG = 2;

    private class ViewHolder {
        private TextView tv_folder_name, tv_total_videos;
    }

    public GalleryGridAdapter(Context context) {
        this.mContext=context;
    }


    @Override
    public int getItemViewType(int position) {
        // A ListView has no layout manager, so without one the rows count as a single column,
        // the folder_item that getView inflates.
        int spanCount = mLayoutManager == null ? SPAN_COUNT_ONE : mLayoutManager.getSpanCount();
        if (spanCount == SPAN_COUNT_ONE) {
            return VIEW_TYPE_BIG;
        } else {
            return VIEW_TYPE_SMALL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means a new row that needs inflating and view lookups. Otherwise the
        // cached holder is read from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.folder_item, null);

            holder.tv_folder_name = convertView.findViewById(R.id.tv_folder_name);
            holder.tv_total_videos = convertView.findViewById(R.id.tv_total_videos);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GalleryPhotoAlbum item = getItem(position);
        holder.tv_folder_name.setText(item.getBucketName());
        // The count text is the total followed by " Videos", e.g. 4 gives "4 Videos".
        holder.tv_total_videos.setText(item.getTotalCount() + " Videos");
        // Storing the holder on each return lets a later call with this convertView skip
        // findViewById.
        convertView.setTag(holder);
        return convertView;
    }


}
