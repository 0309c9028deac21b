/*
 * Click callback whose data argument is untyped, so receivers cast it.
 */
package com.aj.currentadda.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, Object data, int position);
}
