/*
 * Receives list dialog picks: onItemClick with the tapped row's index, or onCancel.
 */
package com.syronix.design.dialog.template.listener;

import android.view.View;

/**
 * Picks in a list dialog: an item (by position) or the cancel button.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onCancel();
}
