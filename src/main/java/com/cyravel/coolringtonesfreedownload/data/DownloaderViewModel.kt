/*
 * Downloads ringtones through the system DownloadManager, or copies them from bundled assets, then
 * imports each file into the media library with MediaImportUtils and saves the ringtone's new
 * state through RingtoneDao on a background thread. Every stage is published as a MediaStoreHelper
 * loading, success or error value on one LiveData, which getDownloadResultsList exposes. A
 * receiver registered in init and unregistered in onCleared handles download-complete broadcasts,
 * but only for the download id held by currentRingtone. After a successful import it posts
 * success, or, when downloadQueue is not empty, hands its first entry to downloadRingtone on the
 * main thread.
 */
package com.cyravel.coolringtonesfreedownload.data

import android.app.Application
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyravel.coolringtonesfreedownload.utils.MediaImportUtils
import com.cyravel.coolringtonesfreedownload.utils.MediaImportUtils.MediaImportCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DownloaderViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set with value on the main thread and with postValue from worker threads, and observers see
     * only the latest state, so a loading value can be replaced before it is delivered.
     */
    private val resultLiveData: MutableLiveData<MediaStoreHelper<Ringtone>> = MutableLiveData()

    /**
     * Read on the database-update thread after an import, and drained front to back on the main
     * thread by startNextDownload.
     */
    private val downloadQueue = ArrayList<Ringtone>()

    /**
     * The one ringtone whose download id the receiver accepts. It is cleared on failures and in
     * onCleared, but stays set after a successful import.
     */
    private var currentRingtone: Ringtone? = null

    private val downloadManager: DownloadManager =
        application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Null when getDatabase returns null. Every use goes through a safe call, so database writes
     * are then skipped and no error is published.
     */
    private val ringtoneDao: RingtoneDao? = RingtonesDB.companion.getDatabase(application)?.ringtoneDao()

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A missing intent or extra gives -1, which the check below rejects.
            val downloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1
            Log.d("DownloaderViewModel", "onReceive: $downloadId")
            // Broadcasts for any other download are ignored without a query: when
            // currentRingtone.downloadId is 42, a broadcast carrying 17 does nothing.
            if (downloadId > -1 && downloadId == currentRingtone?.downloadId) {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)
                val cursor = downloadManager.query(query)
                // A null cursor, or no row for this id, publishes nothing and leaves observers on
                // the last value.
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("DownloaderViewModel", "Found this download in queue")
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val status = cursor.getInt(statusIndex)
                    when (status) {
                        DownloadManager.STATUS_PAUSED,
                        DownloadManager.STATUS_PENDING,
                        DownloadManager.STATUS_RUNNING -> {
                            Log.d("DownloaderViewModel", "Status - $status (in progress)")
                            resultLiveData.value = MediaStoreHelper.loading(null)
                        }
                        /**
                         * This download is complete, but it hasn't been added
                         * to the media library yet
                         */
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            Log.d("DownloaderViewModel", "Status - successful")
                            val localUriIndex =
                                cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                            val localUri = cursor.getString(localUriIndex)
                            // Copied to a local val because currentRingtone is a mutable property
                            // that can change between the null check and its use.
                            val current = currentRingtone
                            current?.let { ringtone ->
                                MediaImportUtils
                                    .importRingtone(localUri, ringtone, application,
                                        object : MediaImportCallback {
                                            override fun onSuccess(result: Any?) {
                                                result?.let {
                                                    // The import result, whatever its type, is stored in
                                                    // localUri as its string form.
                                                    ringtone.localUri = it.toString()
                                                    ringtone.isDownloaded = true
                                                    ringtone.isDownloading = false
                                                    // The database write runs on a new thread, which
                                                    // keeps it off the thread that calls the import
                                                    // callback.
                                                    Thread {
                                                        ringtoneDao?.update(ringtone)
                                                        Log.d(
                                                            "DownloaderViewModel",
                                                            "Ringtone was updated - status & location"
                                                        )
                                                        // Checked only after the update, so success is
                                                        // reported once the database holds the new state.
                                                        // postValue is needed because this is a worker
                                                        // thread.
                                                        if (downloadQueue.isEmpty()) {
                                                            resultLiveData.postValue(
                                                                MediaStoreHelper.success(null)
                                                            )
                                                            Log.d(
                                                                "DownloaderViewModel",
                                                                "Notifying observer: ringtone was updated - status & location"
                                                            )
                                                        } else {
                                                            // Switches back to the main thread because
                                                            // downloadRingtone sets the LiveData with value,
                                                            // which has to happen there.
                                                            Handler(Looper.getMainLooper()).post {
                                                                startNextDownload()
                                                            }
                                                        }
                                                    }.start()
                                                    Log.d(
                                                        "DownloaderViewModel",
                                                        "Started thread: ringtone was updated - status & location"
                                                    )
                                                } ?: run {
                                                    // An import that succeeds with a null result reports
                                                    // an error and leaves the ringtone's flags and
                                                    // localUri unchanged.
                                                    resultLiveData.value =
                                                        MediaStoreHelper.error("No uri passed", null)
                                                }
                                            }

                                            override fun onFailure() {
                                                resultLiveData.value =
                                                    MediaStoreHelper.error(
                                                        "Cannot add ringtone to media library",
                                                        null
                                                    )
                                            }
                                        })
                            } ?: run {
                                resultLiveData.value =
                                    MediaStoreHelper.error("No current ringtone", null)
                            }
                        }
                        /**
                         * This download was unsuccessful.
                         */
                        DownloadManager.STATUS_FAILED -> {
                            Log.d("DownloaderViewModel", "Status - failed")
                            // Clearing currentRingtone makes any later broadcast for this id fail
                            // the match above.
                            resultLiveData.value = MediaStoreHelper.error("", null)
                            currentRingtone = null
                        }
                    }
                }
                // Closed whether or not a row was found, and the safe call covers a null cursor.
                cursor?.close()
            }
        }
    }

    /**
     * Register download receiver when view model is created
     */
    init {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Registered on the application context, so the receiver stays active as long as this view
        // model does and has to be released in onCleared.
        application.registerReceiver(downloadReceiver, filter)
    }

    /**
     * Removes and starts the first queued ringtone, and does nothing when the queue is empty.
     */
    private fun startNextDownload() {
        if (downloadQueue.isNotEmpty()) {
            val next = downloadQueue.first()
            downloadQueue.remove(next)
            downloadRingtone(next)
        }
    }

    /**
     * Unregister broadcast receiver
     */
    override fun onCleared() {
        super.onCleared()
        getApplication<Application>().unregisterReceiver(downloadReceiver)
        currentRingtone = null
    }

    /**
     * Publishes loading, enqueues a DownloadManager request for the ringtone's url and stores the
     * returned id on the ringtone. Completion is handled later by downloadReceiver, which matches
     * that id.
     */
    fun downloadRingtone(ringtone: Ringtone) {
        Log.d(
            "DownloaderViewModel",
            "Downloading ringtone " + ringtone.name + "..."
        )
        resultLiveData.value = MediaStoreHelper.loading(null)
        // An empty url publishes an error at once and enqueues nothing.
        if (ringtone.url != "") {
            try {
                val uri = Uri.parse(ringtone.url)
                if (uri != null) {
                    // Set before enqueue, and because the id is written into this same object
                    // below, the receiver can match it. The file name turns spaces, hyphens and
                    // ampersands into underscores and drops commas and apostrophes: "Rock & Roll -
                    // Live, Don't" becomes "Rock___Roll___Live_Dont".
                    currentRingtone = ringtone
                    // set the name for the local file
                    val fileName = ringtone.name
                        .replace(" ", "_")
                        .replace("-", "_")
                        .replace(",", "")
                        .replace("'", "")
                        .replace("&", "_")

                    // define the file extension
                    val mediaType = (uri.lastPathSegment ?: "").substringAfterLast(".", "")
                        .replace(".", "") // remove all dots
                        .replace("?", "") // remove all question marks

                    // The extension is everything after the last dot of the url's file name,
                    // which leaves out host and query: "a.b/x.mp3?v=1" gives "mp3". A file name
                    // without a dot gives an empty result, which becomes "mp3".
                    val fileExtension = if (mediaType.startsWith("mp3") && mediaType.length > 3) {
                        "mp3"
                    } else {
                        // Any other non-empty extension, such as "ogg", is used unchanged, while a
                        // value like "mp3_128" was already cut to "mp3" above.
                        if (mediaType == "") "mp3" else mediaType
                    }

                    // set local destination folder
                    val localPath = "/$fileName.$fileExtension"

                    // The file is written to the public Ringtones directory as /name.extension,
                    // titled with the ringtone name and hidden from the Downloads list.
                    val request = DownloadManager.Request(uri)
                    request.apply {
                        allowScanningByMediaScanner()
                        setVisibleInDownloadsUi(false)
                        setTitle(ringtone.name)
                        setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_RINGTONES,
                            localPath
                        )
                    }
                    Log.d("DownloaderViewModel", "Request was sent")

                    // send request and save download id in db
                    ringtone.downloadId = downloadManager.enqueue(request)
                    // The receiver compares against the in-memory downloadId on currentRingtone,
                    // so matching does not depend on when this database write finishes.
                    Thread {
                        // update downloadId for this ringtone in db
                        ringtoneDao?.update(ringtone)
                        Log.d("DownloaderViewModel", "Ringtone was updated with download id")
                    }.start()
                    Log.d(
                        "DownloaderViewModel",
                        "Started thread: ringtone was updated with download id"
                    )
                }
            } catch (e: Exception) {
                // Any exception from parsing or enqueueing publishes its message as an error and
                // clears currentRingtone, so no broadcast can match.
                e.printStackTrace()
                resultLiveData.value =
                    MediaStoreHelper.error("Cannot download: " + e.localizedMessage, null)
                currentRingtone = null
            }
        } else {
            resultLiveData.value = MediaStoreHelper.error("No download url provided", null)
            currentRingtone = null
        }
    }

    /**
     * Copies the asset named by ringtone.localUri into the public Ringtones directory under the
     * same name, then imports that file. A ringtone already marked downloaded, or one with a null
     * or empty localUri, gets only the loading value and nothing after it.
     */
    fun downloadFromAssets(ringtone: Ringtone) {
        Log.d(
            "DownloaderViewModel",
            "Downloading ringtone " + ringtone.name + " from assets..."
        )
        // Declared outside try so that the finally block can close whatever was opened.
        var inData: InputStream? = null
        var outData: OutputStream? = null
        resultLiveData.value = MediaStoreHelper.loading(null)
        if (!ringtone.isDownloaded) {
            ringtone.localUri?.let {
                if (it != "") {
                    val application = getApplication<Application>()
                    val assetManager = application.assets
                    val assetFileName = ringtone.localUri!!
                    val outputDirPath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
                    // For a localUri of "bell.mp3" the target is bell.mp3 inside the public
                    // Ringtones directory.
                    val destinationFile = File(outputDirPath, assetFileName)
                    try {
                        inData = assetManager.open(assetFileName)
                        outData = FileOutputStream(destinationFile)
                        // Copies in 1024-byte chunks until read returns -1 at end of stream, and
                        // writes only the bytes that were read.
                        val buffer = ByteArray(1024)
                        var bytesRead = inData.read(buffer)
                        while (bytesRead != -1) {
                            outData.write(buffer, 0, bytesRead)
                            bytesRead = inData.read(buffer)
                        }
                        MediaImportUtils
                            .importRingtone(destinationFile.absolutePath, ringtone, getApplication(),
                                object : MediaImportCallback {
                                    override fun onSuccess(result: Any?) {
                                        result?.let {
                                            ringtone.localUri = it.toString()
                                            ringtone.isDownloaded = true
                                            // Unlike the receiver path, this leaves isDownloading
                                            // untouched and posts success through a main-thread
                                            // Handler instead of postValue.
                                            Thread {
                                                ringtoneDao?.update(ringtone)
                                                Log.d(
                                                    "DownloaderViewModel",
                                                    "Ringtone was updated - status & location"
                                                )
                                                Handler(Looper.getMainLooper()).post {
                                                    resultLiveData.value =
                                                        MediaStoreHelper.success(null)
                                                    Log.d(
                                                        "DownloaderViewModel",
                                                        "Notifying observer: ringtone was updated - status & location"
                                                    )
                                                }
                                            }.start()
                                            Log.d(
                                                "DownloaderViewModel",
                                                "Started thread: ringtone was updated - status & location"
                                            )
                                        } ?: run {
                                            // A null import result reports an error with an empty
                                            // message.
                                            resultLiveData.value =
                                                MediaStoreHelper.error("", null)
                                        }
                                    }

                                    override fun onFailure() {
                                        resultLiveData.value =
                                            MediaStoreHelper.error("Cannot add ringtone to media library", null)
                                    }
                                })
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Only this error carries the ringtone as its data, and every other error
                        // in this class passes null.
                        resultLiveData.value =
                            MediaStoreHelper.error(e.localizedMessage, ringtone)
                    } finally {
                        // Failures while closing are only printed, so they never replace the
                        // result already published.
                        try {
                            inData?.close()
                            outData?.flush()
                            outData?.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands out the mutable LiveData itself, so callers can observe it and can also set values on
     * it.
     */
    fun getDownloadResultsList(): MutableLiveData<MediaStoreHelper<Ringtone>> {
        return resultLiveData
    }
}
