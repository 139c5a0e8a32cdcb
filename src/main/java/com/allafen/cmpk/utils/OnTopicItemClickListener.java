package com.allafen.cmpk.utils;

import android.view.View;

/** Row tap of a topic or course list: position and two values of the row. */
public interface OnTopicItemClickListener {
    void onItemClick(View view, int position, String str, String id);
}
