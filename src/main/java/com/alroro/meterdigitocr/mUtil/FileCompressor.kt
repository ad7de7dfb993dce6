package com.alroro.meterdigitocr.mUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a scaled-down JPEG copy of a photo to the cache folder and returns it, or null when the
 * file is not an image.
 */
class FileCompressor(private val context: Context) {
    private val maxWidth = 816
    private val maxHeight = 612
    private val quality = 80

    fun compressToFile(imageFile: File): File? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options) ?: return null
        val out = File(context.cacheDir, "compressed_" + imageFile.name)
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return out
    }
}
