package com.allafen.cmpk.utils;

import android.view.View;

/** Row tap of a list: the row's position and one value of it (an id, or a file path when position is -1). */
public interface OnItemClickListener {
    void onItemClick(View view, int position, String id);
}
