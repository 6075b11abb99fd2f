/*
 * Routes its intent to one of two argument hooks during onCreate and offers small layout helpers
 * on top of the title-bar base. It also resolves router instances, handing out a web action by its
 * name. Subclasses override the hooks and the message handler; the base versions do nothing.
 */
package com.baidu.homework.livecommon.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.baidu.homework.activity.base.BaseTitleActivity;
import com.baidu.homework.router.RouteTarget;
import com.dradenor.annotation.WebActionContainer;

/**
 * Base of the live screens: a title-bar activity that reads its arguments from the intent's URI
 * query (initArguments) or, when the intent has no URI, from its extras (readIntentExtras), and
 * finds web actions by name.
 */
public class LiveBaseActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, so the hooks can rely on it.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A URI wins: when one is present the extras are not read at all, and a null intent reads
        // neither.
        if (intent != null && intent.getData() != null) {
            initArguments();
        } else if (intent != null) {
            readIntentExtras(intent);
        }
    }

    /**
     * Reads the screen's arguments from the intent's URI query (getQueryParam and friends).
     */
    protected void initArguments() {
    }

    /**
     * Reads the screen's arguments from the intent's extras.
     */
    protected void readIntentExtras(Intent intent) {
    }

    public void setContentLayout(int layoutResId, boolean showTitleLine) {
        setContentView(layoutResId);
        // The title line is set after setContentView, once the layout is in place.
        showTitleLine(showTitleLine);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void attachFragment(LiveBaseFragment fragment) {
    }

    /**
     * Receives the messages of a WeakActivityHandler bound to this activity.
     */
    public void onHandleMessage(Message msg) {
    }

    /**
     * For RouteTarget.WEBACTIONMANAGER, a new web action for the name under "INPUT_ACTION", or
     * null when no action has that name. Other targets have no instance here.
     */
    public static Object getRouteInstance(RouteTarget target, Bundle data) {
        // A null bundle, or any other target, gives null.
        if (target == RouteTarget.WEBACTIONMANAGER && data != null) {
            return WebActionContainer.createAction(data.getString("INPUT_ACTION"));
        }
        return null;
    }
}
