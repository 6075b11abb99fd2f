/*
 * Shows a bottom-less plain dialog whose rows are the titles of the given menu items, plus a
 * cancel button. The builder collects the text, items and listener; show inflates the layout and
 * wires row clicks, the cancel button and a back-press cancel to the listener. Row and button
 * clicks leave the dialog open, so the listener must call dismiss.
 */
package com.syronix.design.dialog.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.appfactory.R;
import com.syronix.design.dialog.template.listener.OnItemClickListener;
import com.syronix.design.menu.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the titles of menu items with a cancel button below. A pick or the cancel button
 * (or back) reaches the listener; the listener decides when the dialog closes.
 */
public class ListDialogBuilder {

    private final Activity activity;
    private String cancelText;
    private OnItemClickListener listener;
    /**
     * Starts as an empty list so show works without setItems; setItems must not be given null,
     * because show iterates it.
     */
    private List<? extends MenuItem> items = new ArrayList<>();
    private Dialog dialog;

    public ListDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ListDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ListDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ListDialogBuilder setItems(List<? extends MenuItem> items) {
        this.items = items;
        return this;
    }

    /**
     * Returns without building anything when there is no activity or it is finishing. Otherwise
     * each call builds a new Dialog and stores it in the dialog field that isShowing and dismiss
     * use.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(activity, R.layout.common_list_dialog, null);
        ListView listView = (ListView) root.findViewById(R.id.common_list_dialog_list);
        List<String> titles = new ArrayList<>();
        for (MenuItem item : items) {
            titles.add(item.getTitle());
        }
        // Titles are added in the order of items, so a row's position is its index in items.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the items list given to setItems, e.g. a tap on the
                    // third row passes 2, meaning items.get(2).
                    listener.onItemClick(view, position);
                }
            }
        });
        TextView cancel = (TextView) root.findViewById(R.id.common_list_dialog_cancel);
        cancel.setText(cancelText);
        // The cancel button only reports onCancel; it does not close the dialog itself.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Back cancels the Dialog, which closes it, and also reaches onCancel, so the listener
        // sees onCancel for either the button or back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Clearing the field makes isShowing false afterwards and makes a second dismiss do nothing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
