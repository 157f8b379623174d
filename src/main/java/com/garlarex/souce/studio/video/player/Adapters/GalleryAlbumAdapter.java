/*
 * Fills a BaseAdapter list with GalleryPhotoAlbum rows, each showing the bucket name and the total
 * count followed by " videos". Items come from CommonAdapter.setData, and getView reuses row views
 * through a ViewHolder stored in the view's tag.
 */
package com.garlarex.souce.studio.video.player.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlarex.souce.studio.video.player.R;

public class GalleryAlbumAdapter extends CommonAdapter<GalleryPhotoAlbum> {
    private Context mContext;

    private class ViewHolder {
        private TextView tv_folder_name, tv_total_videos;
    }

    public GalleryAlbumAdapter(Context context) {
        this.mContext=context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its TextViews. A recycled row gets them back from its
        // tag.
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

        // getItem returns null for an out-of-range position, and the next line would then fail.
        GalleryPhotoAlbum item = getItem(position);
        holder.tv_folder_name.setText(item.getBucketName());
        holder.tv_total_videos.setText(item.getTotalCount() + " videos");



        // The tag is set after both branches, so every row returned has a holder ready for reuse.
        convertView.setTag(holder);
        return convertView;
    }


}
