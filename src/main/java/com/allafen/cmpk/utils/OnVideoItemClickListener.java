package com.allafen.cmpk.utils;

import android.view.View;

/** Row tap of the video list: the video id to play, row id, tag, title and paid flag. */
public interface OnVideoItemClickListener {
    void onItemClick(View view, int position, String vi, String id, String tag, String name, String st);
}
