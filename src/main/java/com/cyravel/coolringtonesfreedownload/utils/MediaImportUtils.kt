package com.cyravel.coolringtonesfreedownload.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.cyravel.coolringtonesfreedownload.data.Ringtone
import java.io.File

/**
 * Network state, sharing, and adding downloaded files to the media library.
 */
object MediaImportUtils {

    interface MediaImportCallback {
        fun onSuccess(result: Any?)
        fun onFailure()
    }

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun shareText(text: String, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // A null title gives the chooser the system's default title.
        context.startActivity(Intent.createChooser(intent, null))
    }

    fun openMoreApps(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Cyravel"))
        )
    }

    fun copyFile(source: File, destination: File) {
        // true overwrites an existing destination; a missing source throws.
        source.copyTo(destination, true)
    }

    /**
     * Adds the file, given as a path or a file: uri, to the media library as a ringtone and hands
     * the new row's Uri to onSuccess; a missing file or a failed insert calls onFailure.
     */
    fun importRingtone(fileOrUri: String, ringtone: Ringtone, context: Context, callback: MediaImportCallback) {
        // A file: uri is reduced to its path. A uri without one yields a File that the isFile
        // check rejects.
        val file = File(if (fileOrUri.startsWith("file:")) Uri.parse(fileOrUri).path ?: "" else fileOrUri)
        if (!file.isFile) {
            callback.onFailure()
            return
        }
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.TITLE, ringtone.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true)
        // From Android 10 the library owns its files: the row gets a copy of the bytes instead of
        // the file's path.
        val scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        if (scoped) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val uri = try {
            // From Android 10 the insert makes an empty row that the copy then fills. An exception
            // from either the insert or the copy ends in onFailure.
            context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                if (scoped) context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // onSuccess receives the new content Uri.
        if (uri != null) callback.onSuccess(uri) else callback.onFailure()
    }
}
