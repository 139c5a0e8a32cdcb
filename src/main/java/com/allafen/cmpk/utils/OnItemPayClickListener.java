package com.allafen.cmpk.utils;

import android.view.View;

/** Pay tap of a plan row: plan id, amount, term, exam and course. */
public interface OnItemPayClickListener {
    void onItemClick(View view, String id, String amt, String term, String exam, String course);
}
