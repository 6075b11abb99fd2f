/*
 * Walks Android view trees for the tests and the start command. A depth-first search by predicate
 * underlies finding a view by text or a WebView, and clicking by text. A recursive printer writes
 * one indented line per visible view. shot lays an activity and an optional dialog out at a fixed
 * 480x800 and writes a PNG. idle runs the main looper's due tasks and follows every click, so
 * anything a click posts has run by the time it returns.
 */
package com.syronix.appfactory.activity.init;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test and start-command helper: finds views by their text, prints a view tree and saves a screen
 * (an activity, with a dialog on top if one shows) as a PNG.
 */
public final class ScreenTool {

    /**
     * Fixed screen size in pixels for every shot; the dialog width is derived from WIDTH.
     */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    private ScreenTool() {
    }

    public static void idle() {
        // Runs the tasks already due on the main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view below root whose text is text, or null. */
    public static View findByText(View root, String text) {
        // Matches the complete text exactly; a label that merely contains text does not count.
        return find(root, view -> view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())));
    }

    /** The first web view below root, or null. */
    public static View findWebView(View root) {
        return find(root, view -> view instanceof android.webkit.WebView);
    }

    /** The first view below root (root included, depth first) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        // Pre-order: the root is tested before its children, and children in index order, so the
        // first hit in that order wins.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view of the dialog that shows text. */
    public static void click(Dialog dialog, String text) {
        View view = findByText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            // An AssertionError fails the calling test and names the missing text, instead of a
            // NullPointerException.
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
        // Idling after the click lets anything the click posted to the main looper run before the
        // caller checks the outcome.
        idle();
    }

    /** One line a view: class, id name, text, size, indented by depth. */
    public static String viewTree(View root) {
        StringBuilder out = new StringBuilder();
        appendTree(out, root, 0);
        return out.toString();
    }

    private static void appendTree(StringBuilder out, View view, int depth) {
        // A GONE view is left out together with its whole subtree; INVISIBLE views are still
        // printed and marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids the resources cannot name, and those fall back
            // to the raw number after #.
            try {
                out.append(" @").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        // Sizes come from the last layout, so a tree printed before any layout shows 0x0; a
        // typical line reads TextView @title "Hi" [120x40].
        out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTree(out, group.getChildAt(i), depth + 1);
            }
        }
    }

    /** Lays the activity out at 480x800, draws the dialog (if any) on top and saves it. */
    public static File shot(Activity activity, Dialog dialog, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // EXACTLY forces the decor view to the full 480x800, whatever size it would ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first, because the bitmap starts fully transparent and the window may
        // not paint every pixel.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // Dims the whole activity with translucent black before the dialog is drawn over it.
            canvas.drawColor(0x99000000);
            View dialogRoot = dialog.getWindow().getDecorView();
            // The dialog gets seven eighths of the width, 420 of 480, and at most the full height;
            // with a measured height of 300 it is drawn at x 30, y 250.
            int width = WIDTH * 7 / 8;
            dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
            dialogRoot.layout(0, 0, width, dialogRoot.getMeasuredHeight());
            // save and restore undo the translate, leaving the canvas as it was before the dialog.
            canvas.save();
            canvas.translate((WIDTH - width) / 2f, (HEIGHT - dialogRoot.getMeasuredHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing, and a file with the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
