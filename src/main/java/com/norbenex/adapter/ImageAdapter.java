/*
 * Backs the photo picker's grid of gallery image paths and holds the check box logic that
 * GIFAdapter reuses. Each bound cell loads its photo centre-cropped with Glide, restores its check
 * state from checked, and on tap calls onSuccess on the activity, which must implement
 * ImageInterface. bindCheck and checkedItems are shared with GIFAdapter, and ViewHolder is the
 * cell holder of all three adapters.
 */
package com.norbenex.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norbenex.R;
import com.norbenex.interfaces.ImageInterface;

import java.util.ArrayList;

/**
 * The picker's grid: each cell shows a gallery photo and a check box. Tapping the photo hands its
 * position to the activity through ImageInterface.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<String> imageUrls;
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public ImageAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(activity).load("file://" + imageUrls.get(position)).centerCrop().placeholder(R.drawable.stub_image).error(R.drawable.stub_image).into(holder.image);
        bindCheck(holder.check, checked, position);
        // The tapped position is passed as both arguments of onSuccess; the cast requires the
        // activity to implement ImageInterface.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageInterface) activity).onSuccess(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public ArrayList<String> getCheckedItems() {
        return checkedItems(checked, imageUrls);
    }

    /**
     * Shows the cell's stored check state and stores each change; the cell view may have shown
     * another position before.
     */
    static void bindCheck(CheckBox check, final SparseBooleanArray checked, final int position) {
        // Drops the old listener first: a recycled box still has the listener of its previous
        // position, and setChecked would fire it and store this state under that old position.
        check.setOnCheckedChangeListener(null);
        // SparseBooleanArray.get gives false for positions never stored.
        check.setChecked(checked.get(position));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked.put(position, isChecked);
            }
        });
    }

    /**
     * Walks positions 0 to size - 1, so the result keeps list order: checks at 3 and 1 give path 1
     * then path 3; checks past the end are ignored.
     */
    static ArrayList<String> checkedItems(SparseBooleanArray checked, ArrayList<String> paths) {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                items.add(paths.get(i));
            }
        }
        return items;
    }

    /**
     * Cell holder for grid_item, used by ImageAdapter, GifphyAdapter and GIFAdapter; GIFAdapter
     * keeps it as the cell's tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            check = (CheckBox) view.findViewById(R.id.check);
        }
    }
}
