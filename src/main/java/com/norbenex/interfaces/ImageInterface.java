package com.norbenex.interfaces;

/**
 * Tells the picker that the grid photo at pos was tapped.
 */
public interface ImageInterface {
    void onSuccess(int pos, int position);
}
