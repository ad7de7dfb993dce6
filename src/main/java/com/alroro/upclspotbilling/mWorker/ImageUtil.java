/*
 * Makes an empty, uniquely named JPEG file in the app's picture folder, falling back to internal
 * files when that folder is unavailable. It exposes the file through the app's FileProvider
 * authority and starts the camera writing into it. The caller keeps the returned File and reads it
 * once its onActivityResult gets requestCode.
 */
package com.alroro.upclspotbilling.mWorker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtil {

    // Starts the camera writing its photo to a new file, which is returned (null if none could be made).
    public static File captureImage(Activity activity, int requestCode) {
        File file;
        try {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable.
            if (dir == null) dir = activity.getFilesDir();
            // createTempFile adds random digits after the stamp, so calls within the same
            // millisecond still get distinct names.
            file = File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
        // The authority must match a provider declared as the package name plus .provider whose
        // paths cover this folder; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }
}
