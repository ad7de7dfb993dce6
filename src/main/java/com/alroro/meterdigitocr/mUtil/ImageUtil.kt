package com.alroro.meterdigitocr.mUtil

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import java.io.File

class ImageUtil {
    companion object {

        /** The path of a picked image: the file of a file Uri, or the media store's path of a content Uri; else null. */
        fun getFilePathFromUri(context: Context, uri: Uri): String? {
            if (uri.scheme == "file") {
                return uri.path
            }
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                val column = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (column >= 0 && it.moveToFirst()) {
                    return it.getString(column)
                }
            }
            return null
        }

        /** The file's bytes as Base64 text ("" for no file). */
        fun encodeImageToBase64(file: File?): String {
            if (file == null) {
                return ""
            }
            return Base64.encodeToString(file.readBytes(), Base64.DEFAULT)
        }
    }
}
