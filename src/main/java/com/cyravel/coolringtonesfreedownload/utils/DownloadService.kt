/*
 * Downloads ringtones one at a time through the system DownloadManager as a started service. A
 * start intent with a "ringtones" list replaces the pending queue; processQueue takes the head,
 * and downloadRingtone enqueues it and saves its download id on a worker thread. The inner
 * receiver acts only on the completion of currentRingtone's download: it copies the file into
 * Downloads/Ringtones, imports it through MediaImportUtils, saves the result, then on the main
 * thread either starts the next item or stops. States reach one static StatusListener through
 * notifyStatus.
 */
package com.cyravel.coolringtonesfreedownload.utils

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.cyravel.coolringtonesfreedownload.data.MediaStoreHelper
import com.cyravel.coolringtonesfreedownload.data.Ringtone
import com.cyravel.coolringtonesfreedownload.data.RingtoneDao
import com.cyravel.coolringtonesfreedownload.data.RingtonesDB
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

class DownloadService : Service() {
    interface StatusListener {
        fun onStatusChanged(status: MediaStoreHelper.DownloadState?)
    }

    /**
     * Holds the pending ringtones, not counting the one being downloaded; the head is removed
     * before its download starts.
     */
    private val queue = ArrayList<Ringtone>()
    private var ringtoneDao: RingtoneDao? = null
    private var downloadManager: DownloadManager? = null
    /**
     * Holds the ringtone whose download is in flight. Null means idle, which is the only case in
     * which onStartCommand starts the queue, and the receiver matches broadcast ids against this
     * ringtone.
     */
    private var currentRingtone: Ringtone? = null
    // The latest start id; stopping with it leaves a newer start request running.
    private var lastStartId = 0

    private val receiver = DownloadCompleteReceiver()

    override fun onBind(intent: Intent): IBinder {
        TODO("Not implemented")
    }

    override fun onCreate() {
        super.onCreate()
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // getDatabase may return null, which leaves ringtoneDao null, and every save below then
        // does nothing through the safe call.
        ringtoneDao = RingtonesDB.companion.getDatabase(this)?.ringtoneDao()
        // Registered here and unregistered in onDestroy, so completions are seen only while the
        // service exists. Its onReceive runs on the main thread, like onStartCommand, so both
        // touch the queue from one thread.
        registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        currentRingtone = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        // clear input queue and add all new ringtones
        val extras = intent?.getParcelableArrayListExtra<Ringtone>("ringtones")
        if (extras != null) {
            // A new start intent replaces any pending queue. The ringtone currently downloading is
            // not cancelled, and the new queue starts once it has been saved.
            queue.clear()
            queue.addAll(extras)

            // While a download is in flight the new queue waits; the completion path calls
            // processQueue after the current ringtone is saved.
            if (currentRingtone == null) processQueue()
        }

        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // can deliver a null intent, which leaves the queue untouched.
        return START_STICKY
    }

    /**
     * Example: with [A, B], A is removed and downloaded, and after A is saved the completion path
     * calls this again for B. An empty "ringtones" list reaches the else branch and stops the
     * service.
     */
    private fun processQueue() {
        if (queue.isNotEmpty()) {
            val ringtone = queue[0]
            queue.remove(ringtone)
            downloadRingtone(ringtone)
        }
        else {
            stopSelf(lastStartId)
        }
    }

    /**
     * Prepares and enqueues one ringtone and returns right away; the outcome arrives later through
     * DownloadCompleteReceiver. Any exception while building or enqueueing the request reports
     * ERROR and clears currentRingtone.
     */
    fun downloadRingtone(ringtone: Ringtone) {
        Log.d("DownloadService", "Downloading ringtone ${ringtone.name}...")

        var fileName: String
        var extension: String?

        notifyStatus(MediaStoreHelper.DownloadState.LOADING)
        // An empty url is reported as ERROR at once, and nothing is enqueued.
        if (ringtone.url != "") {
            try {
                val downloadUri = Uri.parse(ringtone.url)
                if (downloadUri != null) {
                    // Set before enqueueing, so the receiver can match the completion broadcast to
                    // this ringtone. Example for the file name below: "Rock - Night's Song"
                    // becomes "Rock___Nights_Song".
                    currentRingtone = ringtone

                    // turn the title into a file name
                    fileName = ringtone.name
                        .replace(" ", "_")
                        .replace("-", "_")
                        .replace(",", "")
                        .replace("'", "")
                        .replace("&", "_")
                        .replace("ü", "u")

                    // Takes the text after the last dot of the uri's last path segment. Example:
                    // "tone.mp3" gives "mp3", and "tone" gives "".
                    extension = (downloadUri.lastPathSegment ?: "").substringAfterLast(".", "")
                    if (extension != null) {
                        extension = extension
                            .replaceFirst(".", "")
                            .replace("?", "")

                        // The file name holds no query; an extension such as "mp3x" is cut
                        // back to "mp3".
                        if (extension.contains("mp3") && extension.length > 3)
                            extension = "mp3"

                        // A missing extension falls back to mp3, so a url ending in "tone" is
                        // saved as <name>.mp3.
                        if (extension == "") {
                            extension = "mp3"
                        }

                        val request = DownloadManager.Request(downloadUri)
                        request.allowScanningByMediaScanner()
                        request.setVisibleInDownloadsUi(true)
                        request.setTitle(ringtone.name)
                        // Saves into the public Ringtones directory, for example
                        // Ringtones/Rock___Nights_Song.mp3; the receiver later copies the file
                        // into Downloads/Ringtones.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_RINGTONES, "/${fileName}.$extension")

                        Log.d("DownloadService", "Request was sent")

                        // enqueue returns the id that later comes back in the completion
                        // broadcast. If there is no DownloadManager, -1 is stored, and the
                        // receiver never matches that id.
                        ringtone.downloadId = downloadManager?.enqueue(request) ?: -1
                        // The id is saved on a separate thread; DownloadStatusReceiver finds the
                        // ringtone later by this id.
                        Thread(Runnable {
                            ringtoneDao?.update(ringtone)
                            Log.d("DownloadService", "Ringtone was updated with download id")
                        }).start()

                        Log.d(
                            "DownloadService",
                            "Started thread: ringtone was updated with download id"
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                notifyStatus(MediaStoreHelper.DownloadState.ERROR)
                currentRingtone = null
            }
        } else {
            notifyStatus(MediaStoreHelper.DownloadState.ERROR)
            currentRingtone = null
        }
    }

    // static listener; the last status is handed to a newly registered listener
    companion object {
        /**
         * Static, so the state outlives any one service instance and is kept across listener
         * changes.
         */
        private var lastStatus: MediaStoreHelper.DownloadState? = null
        private var statusListener: StatusListener? = null

        /**
         * Replaces any earlier listener (null clears it) and replays lastStatus at once; that
         * value is null until the first notifyStatus.
         */
        fun register(listener: StatusListener?) {
            statusListener = listener
            statusListener?.onStatusChanged(lastStatus)
        }
    }

    fun notifyStatus(status: MediaStoreHelper.DownloadState) {
        lastStatus = status
        // Called on the main thread, including on queue completion.
        statusListener?.onStatusChanged(status)
    }

    /**
     * Inner, so it reads and changes the service's currentRingtone and queue directly.
     */
    private inner class DownloadCompleteReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without an id gives -1, which the check below rejects.
            val downloadId: Long = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1
            Log.d("DownloadService", "onReceive: $downloadId")
            // Completions of any download other than the one in flight are ignored.
            if (downloadId > -1 && downloadId == currentRingtone?.downloadId) {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)
                val cursor = downloadManager?.query(query)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Log.d("DownloadService", "Found this download in queue")
                        val index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        when (val status = cursor.getInt(index)) {
                            // Unfinished states only send LOADING again; currentRingtone stays
                            // set, so later start intents keep waiting.
                            DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {
                                Log.d("DownloadService", "Status - $status (in progress)")
                                notifyStatus(MediaStoreHelper.DownloadState.LOADING)
                            }
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                Log.d("DownloadService", "Status - successful")

                                val uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
                                Log.d("DownloadService", "Uri for downloaded file: $uri")

                                val localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                Log.d("DownloadService", "Local uri for downloaded file: $localUri")

                                /**
                                 * Copies the downloaded file into a Ringtones folder inside
                                 * Downloads and deletes the original.
                                 **/
                                val sourceFile = File(localUri.replace("file:", "/"))
                                // The destination folder is Downloads/Ringtones, created if
                                // needed, and the file keeps its downloaded name.
                                val destinationDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Environment.DIRECTORY_RINGTONES)
                                destinationDirectory.mkdirs()
                                val destinationFile = File(destinationDirectory, sourceFile.name)

                                try {
                                    // A failed copy is logged and recorded in Crashlytics instead
                                    // of being thrown; the existence check below decides the
                                    // outcome.
                                    if (sourceFile.exists() && sourceFile.isFile) {
                                        Log.d("DownloadService", "Downloaded file: ${sourceFile.absolutePath}")
                                        MediaImportUtils.copyFile(sourceFile, destinationFile)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }

                                // The original is deleted only once the copy exists. Otherwise the
                                // code reports ERROR, goes idle, and closes the cursor itself,
                                // because the early return skips the close at the end.
                                if (destinationFile.exists() && destinationFile.isFile) {
                                    sourceFile.delete()
                                } else {
                                    notifyStatus(MediaStoreHelper.DownloadState.ERROR)
                                    currentRingtone = null
                                    cursor.close()
                                    return
                                }

                                val newUri = Uri.fromFile(destinationFile).toString()
                                Log.d("DownloadService", "Copied file uri: $newUri")

                                // Copied into a local, so the callback keeps working on this
                                // ringtone even if currentRingtone changes before it runs.
                                val ringtoneToUpdate = currentRingtone
                                if (ringtoneToUpdate != null) {
                                    MediaImportUtils.importRingtone(newUri, ringtoneToUpdate, this@DownloadService, object : MediaImportUtils.MediaImportCallback {
                                        override fun onSuccess(result: Any?) {
                                            val newUri = result as Uri?
                                            if (newUri != null) {
                                                // update ringtone
                                                ringtoneToUpdate.localUri = newUri.toString()
                                                ringtoneToUpdate.isDownloaded = true
                                                ringtoneToUpdate.isDownloading = false
                                                Log.d(
                                                    "DownloadService",
                                                    "Uri inserted for downloaded file: $newUri"
                                                )
                                                Thread(Runnable {
                                                    ringtoneDao?.update(ringtoneToUpdate)
                                                    Log.d(
                                                        "DownloaderViewModel",
                                                        "Ringtone was updated - status & location"
                                                    )

                                                    // Posted after the save, so the next download starts
                                                    // only once this one is saved, and on the main thread,
                                                    // where start intents fill the queue.
                                                    Handler(Looper.getMainLooper()).post {
                                                        currentRingtone = null
                                                        // With the queue empty, SUCCESS is reported only
                                                        // after the last save and the service stops.
                                                        // Otherwise the next item starts, and
                                                        // downloadRingtone sends LOADING again.
                                                        if (queue.isEmpty()) {
                                                            notifyStatus(MediaStoreHelper.DownloadState.SUCCESS)
                                                            Log.d(
                                                                "DownloadService",
                                                                "Notifying observer: ringtone was updated - status & location"
                                                            )
                                                            stopSelf(lastStartId)
                                                        } else {
                                                            processQueue()
                                                        }
                                                    }
                                                }).start()

                                                Log.d(
                                                    "DownloadService",
                                                    "Started thread: ringtone was updated - status & location"
                                                )
                                            } else {
                                                // A null uri counts as a failed import.
                                                notifyStatus(MediaStoreHelper.DownloadState.ERROR)
                                                currentRingtone = null
                                            }
                                        }

                                        override fun onFailure() {
                                            notifyStatus(MediaStoreHelper.DownloadState.ERROR)
                                            currentRingtone = null
                                        }

                                    })
                                } else {
                                    // currentRingtone is already null on this branch, so only the
                                    // error is reported.
                                    notifyStatus(MediaStoreHelper.DownloadState.ERROR)
                                }
                            }
                            DownloadManager.STATUS_FAILED -> {
                                Log.d("DownloadService", "Status - failed")
                                notifyStatus(MediaStoreHelper.DownloadState.ERROR)
                                currentRingtone = null
                            }
                        }
                    }
                    cursor.close()
                }
            }
        }
    }
}
