package com.norbenex.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The Your GIFs grid: GIFAdapter for tab "0".
 */
public class YourAdapter extends GIFAdapter {
    public YourAdapter(Activity activity, ArrayList<String> paths) {
        super(activity, paths, "0");
    }
}
