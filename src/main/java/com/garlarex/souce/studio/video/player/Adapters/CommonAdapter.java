/*
 * Keeps a list of items for a BaseAdapter so that subclasses only write getView. setData changes
 * the list and notifies observers, and getCount, getItem and getItemId all read that same mData
 * list.
 */
package com.garlarex.souce.studio.video.player.Adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected List<T> mData = new ArrayList<T>();

    public void setData(List<T> datas) {
        setData(datas, true, false);
    }


    /**
     * With clear true the new items replace the old ones. With clear false they go at the end, or
     * at index 0 when insertToHead is true. A null list still clears and notifies.
     */
    public void setData(List<T> datas, Boolean clear, Boolean insertToHead) {
        if (clear) {
            mData.clear();
        }
        if (datas != null) {
            if (insertToHead) {
                mData.addAll(0, datas);
            } else {
                mData.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public T getItem(int position) {
        // A position outside the list returns null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever setData reorders or replaces items.
        return position;
    }
}
