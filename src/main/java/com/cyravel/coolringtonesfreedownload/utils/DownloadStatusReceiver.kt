/*
 * Reacts to a download-complete broadcast by asking DownloadManager for that id's status and
 * updating, on a worker thread, the ringtone stored with that download id. On success the file is
 * imported through MediaImportUtils.importRingtone, and the resulting uri is saved as localUri
 * with isDownloaded set. On failure the ringtone's download id is reset to -1 and isDownloaded is
 * cleared. Other statuses are ignored.
 */
package com.cyravel.coolringtonesfreedownload.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.cyravel.coolringtonesfreedownload.data.Ringtone
import com.cyravel.coolringtonesfreedownload.data.RingtoneDao
import com.cyravel.coolringtonesfreedownload.data.RingtonesDB

class DownloadStatusReceiver : BroadcastReceiver() {

    /**
     * Reads and closes the cursor on the calling thread and moves all database work to threads
     * started here.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val db = RingtonesDB.companion.getDatabase(context)
        val ringtoneDao = db?.ringtoneDao()

        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        Log.d("DownloadStatusReceiver", "onReceive: $downloadId")
        // An intent without the id gives -1 and is skipped.
        if (downloadId > -1) {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = manager.query(query)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Log.d("DownloadStatusReceiver", "Found this download in queue")
                    val index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    when (cursor.getInt(index)) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            Log.d("DownloadStatusReceiver", "Status - successful")
                            val uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            // The local uri goes straight to MediaScanTask, which first finds the
                            // ringtone by the download id.
                            Thread(MediaScanTask(ringtoneDao, downloadId, uri, context)).start()
                        }

                        DownloadManager.STATUS_FAILED -> {
                            Log.d("DownloadStatusReceiver", "Status - failed")
                            Thread(FailedDownloadTask(ringtoneDao, downloadId)).start()
                        }
                    }
                }
                cursor.close()
            }
        }
    }

    /**
     * Resets the saved state of the ringtone whose download failed; if no ringtone has that id, it
     * only logs.
     */
    class FailedDownloadTask(val ringtoneDao: RingtoneDao?, val downloadId: Long) : Runnable {

        override fun run() {
            val ringtone = ringtoneDao?.getByDownloadId(downloadId)
            if (ringtone != null) {
                // Setting -1 means the ringtone no longer answers to the old download id.
                ringtone.downloadId = -1
                ringtone.isDownloaded = false
                ringtoneDao?.update(ringtone)
                Log.d("DownloadStatusReceiver", "Ringtone was updated - status & download id")
            } else {
                Log.d("DownloadStatusReceiver", "Cannot find ringtone with download id = $downloadId")
            }
        }
    }

    /**
     * Finds the ringtone for the download id, then imports the file; the callback's save runs on
     * another thread.
     */
    class MediaScanTask(val ringtoneDao: RingtoneDao?, val downloadId: Long, val uriString: String, val context: Context) : Runnable {

        inner class MediaScanCallback(val ringtone: Ringtone) : MediaImportUtils.MediaImportCallback {
            inner class UriUpdateTask(val uri: Uri?) : Runnable {

                override fun run() {
                    // update ringtone
                    val ringtoneUri = uri?.toString() ?: ""
                    ringtone.localUri = ringtoneUri
                    ringtone.isDownloaded = true
                    ringtoneDao?.update(ringtone)
                    Log.d("DownloadStatusReceiver", "Ringtone was updated - status & location")
                }
            }

            override fun onSuccess(result: Any?) {
                val uri: Uri? = result as Uri?
                Thread(UriUpdateTask(uri)).start()
                Log.d("DownloadStatusReceiver", "Started thread: ringtone was updated - status & location")
            }

            /**
             * Nothing is saved, so the stored ringtone is left as it was.
             */
            override fun onFailure() {
                Log.e("DownloadStatusReceiver", "Cannot add ringtone to media library")
            }
        }

        override fun run() {
            val ringtone = ringtoneDao?.getByDownloadId(downloadId)
            if (ringtone != null) {
                MediaImportUtils.importRingtone(uriString, ringtone, context, MediaScanCallback(ringtone))
            } else {
                Log.d("DownloadStatusReceiver", "Cannot find ringtone with download id = $downloadId")
            }
        }
    }
}
