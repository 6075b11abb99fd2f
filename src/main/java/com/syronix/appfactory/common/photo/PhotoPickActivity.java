/*
 * Runs the photo flow as an invisible activity between the caller and the camera or gallery app.
 * createIntent packs the PhotoType by name, the camera-only flag and the chooser title. onCreate
 * resolves the target file from PhotoFiles and launches the pick. onActivityResult copies a
 * gallery choice into that file and reports RESULT_OK only if the file then exists. No data goes
 * back with the result, so the caller reads the photo from the PhotoType's file.
 */
package com.syronix.appfactory.common.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.baidu.homework.common.utils.FileUtils;
import com.syronix.appfactory.common.photo.core.PhotoFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen without a view of its own: it opens the camera (and, unless camera only, the gallery as
 * a second choice), puts the photo into the PhotoType's file and finishes with RESULT_OK once that
 * file holds the photo.
 */
public class PhotoPickActivity extends Activity {

    /**
     * The PhotoType travels as its enum name and is turned back with valueOf in onCreate, so the
     * name must be a PhotoType constant.
     */
    private static final String EXTRA_PHOTO_TYPE = "photo_type";
    private static final String EXTRA_CAMERA_ONLY = "camera_only";
    private static final String EXTRA_TITLE = "title";
    private static final int REQUEST_PHOTO = 1;

    /**
     * Resolved again in every onCreate, including after the activity is recreated, so
     * onActivityResult always has it.
     */
    private File photoFile;

    static Intent createIntent(Context context, PhotoPicker.PhotoType photoType, boolean cameraOnly, String title) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra(EXTRA_PHOTO_TYPE, photoType.name());
        intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = PhotoFiles.getPhotoFile(PhotoPicker.PhotoType.valueOf(getIntent().getStringExtra(EXTRA_PHOTO_TYPE)));
        // After a recreation the pick is already running. Launching it again, or deleting the
        // file, would lose the photo the camera is writing.
        if (savedInstanceState != null) {
            return;
        }
        // Deleted first so that a photo left from an earlier pick can't pass the exists check in
        // onActivityResult when nothing new is written.
        photoFile.delete();
        // The authority must match the FileProvider declared under the package name plus
        // ".photo.fileprovider". getUriForFile throws IllegalArgumentException for a file outside
        // that provider's paths.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".photo.fileprovider", photoFile);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These grants let the camera app write to the content uri and read it.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = camera;
        if (!getIntent().getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            // An empty title passes null, so the chooser has no title. The camera is added as an
            // extra initial choice, so the gallery apps and the camera appear side by side.
            intent = Intent.createChooser(gallery, TextUtils.isEmpty(title) ? null : title);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Chosen from the gallery: copied into the photo file.
            copy(data.getData(), photoFile);
        }
        // Success needs both RESULT_OK and the file on disk. A failed copy deletes the file, and
        // the delete in onCreate keeps a stale file from counting. So a picker that answers
        // RESULT_OK without writing anything still reports RESULT_CANCELED.
        setResult(resultCode == RESULT_OK && photoFile.exists() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Overwrites target with the content behind source. When the resolver gives no stream, target
     * is left as it was, which is absent after onCreate's delete. On an IOException the partial
     * file is deleted so that it fails the exists check. A failure while closing is only logged.
     */
    private void copy(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(source);
            if (in == null) {
                return;
            }
            out = new FileOutputStream(target);
            FileUtils.copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
