package com.allafen.cmpk.utils;

import android.view.View;

/** Row tap of an exam or language list: position and two values of the row. */
public interface OnExamItemClickListener {
    void onItemClick(View view, int position, String id, String name);
}
