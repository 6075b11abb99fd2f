/*
 * Shows a list of strings in a full-width dialog at the bottom of the screen. When a row is
 * tapped, it reports the row's position to a listener and then dismisses. The dialog from the
 * latest show is kept in a field so dismiss can close it. show does nothing for a null activity or
 * a null or empty list.
 */
package com.baidu.homework.livecommon.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.homework_livecommon.R;
import com.syronix.dialogs.MDialog;

import java.util.ArrayList;

public class ListDialog {
    /**
     * Holds the dialog from the latest show call; dismiss acts on this one.
     */
    private MDialog dialog;

    public void show(Activity activity, ArrayList<String> listData, ItemSelectListener listener) {
        if (activity == null || listData == null || listData.size() == 0) {
            return;
        }
        ListView listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.view_list_pupu, null);
        // One row per string in listData, so a reported position is an index into listData.
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.view_list_popu_item, listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; the dialog closes after every tap either way.
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                dismiss();
            }
        });

        dialog = new MDialog.Builder(activity).customView(listView, false).build();
        // If there is no window, the dialog keeps its default size and position.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Full width with content height, anchored to the bottom edge.
            window.setGravity(Gravity.BOTTOM);
        }

        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
