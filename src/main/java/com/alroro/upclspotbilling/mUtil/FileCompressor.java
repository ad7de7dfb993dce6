/*
 * Shrinks an image file in three steps: it reads only the bounds, picks a power-of-two subsampling
 * factor, and decodes at that factor. The decoded picture is written as a JPEG at quality 80 into
 * the app cache, under the source file name prefixed with compressed_. Any input that cannot be
 * decoded ends in an IOException.
 */
package com.alroro.upclspotbilling.mUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCompressor {
    private static final int MAX_WIDTH = 816;
    private static final int MAX_HEIGHT = 612;
    private static final int QUALITY = 80;

    private final Context context;

    public FileCompressor(Context context) {
        this.context = context;
    }

    // Writes a scaled-down JPEG copy of the image to the cache folder and returns it.
    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the factor only while halving again still leaves both sides at or above 816x612.
        // For 3264x2448, factor 2 leaves 1632x1224 and factor 4 leaves 816x612. Factor 8 would
        // leave 408 wide, so 4 is used.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) throw new IOException("Not an image: " + imageFile);
        // A second call for a file with the same name overwrites the earlier output.
        File out = new File(context.getCacheDir(), "compressed_" + imageFile.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        }
        return out;
    }
}
