/*
 * Backs a grid of GIF file paths for the Your and Other tabs. getView reuses cell views through
 * ImageAdapter's ViewHolder, loads the file with Glide, restores the check state kept in checked,
 * and builds the viewer intent for the tapped cell; getCheckedItems turns that state back into
 * paths.
 */
package com.norbenex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.norbenex.R;
import com.norbenex.activity.ViewerActivity;

import java.util.ArrayList;

/**
 * The Other GIFs grid: each cell plays a GIF of the device and has a check box. Tapping the GIF
 * opens it in ViewerActivity, which also learns the tab and position so that Delete can drop it
 * from the tab's list.
 */
public class GIFAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;
    /**
     * Tab key sent to the viewer: "1" for the Other GIFs grid, "0" when built by YourAdapter.
     */
    private final String tab;
    /**
     * Check state by position, so a check stays with the position, not the path, if the list
     * changes; unset positions read false.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public GIFAdapter(Activity activity, ArrayList<String> paths) {
        this(activity, paths, "1");
    }

    GIFAdapter(Activity activity, ArrayList<String> paths, String tab) {
        this.activity = activity;
        this.paths = paths;
        this.tab = tab;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.grid_item, parent, false);
            // A new cell gets its holder once as a tag; a recycled convertView already carries
            // one.
            convertView.setTag(new ImageAdapter.ViewHolder(convertView));
        }
        ImageAdapter.ViewHolder holder = (ImageAdapter.ViewHolder) convertView.getTag();
        final String path = paths.get(position);
        Glide.with(activity).load("file://" + path).placeholder(R.drawable.stub_image).error(R.drawable.stub_image).into(holder.image);
        ImageAdapter.bindCheck(holder.check, checked, position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewerActivity.class);
                // A local file fills the link, play and download extras alike, with type "sdcard".
                intent.putExtra("EXTRA_GIF_LINK", path);
                intent.putExtra("EXTRA_GIF_PLAY", path);
                intent.putExtra("EXTRA_GIF_DWNLD_LINK", path);
                intent.putExtra("EXTRA_GIF_TYPE", "sdcard");
                intent.putExtra("EXTRA_GIF_TAB", tab);
                intent.putExtra("EXTRA_GIF_POS", position);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    public ArrayList<String> getCheckedItems() {
        return ImageAdapter.checkedItems(checked, paths);
    }
}
