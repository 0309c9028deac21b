/*
 * Base holder that stores the position passed to bind and then calls the subclass's clear hook to
 * reset the row.
 */
package com.aj.currentadda.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses call super.bind(pos) before filling their views, so clear runs first and cannot
     * wipe what they set.
     */
    public void bind(int position) {
        mCurrentPosition = position;
        clear();
    }

    protected abstract void clear();

    /**
     * Returns the position from the last bind, not the live adapter position.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
