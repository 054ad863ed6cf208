/*
 * Drives both download paths, DownloaderViewModel and DownloadService, against Robolectric's
 * shadow DownloadManager. It checks database rows, files in the public Ringtones directory,
 * reported DownloadState values and toasts. finish stands in for the system: it sets a request's
 * status, writes three bytes to the destination on success, and broadcasts
 * ACTION_DOWNLOAD_COMPLETE for the app to handle. Rows are catalogue index plus one, so
 * catalogue(25) is row 26.
 */
package com.cyravel.coolringtonesfreedownload

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.ViewModelProvider
import com.cyravel.coolringtonesfreedownload.data.DownloaderViewModel
import com.cyravel.coolringtonesfreedownload.data.MediaStoreHelper.DownloadState
import com.cyravel.coolringtonesfreedownload.data.Ringtone
import com.cyravel.coolringtonesfreedownload.utils.DownloadService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val manager get() = app.getSystemService(DownloadManager::class.java)
    private val ringtonesDir get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)

    @Before
    fun setUp() {
        resetStatics()
        filledDb()
    }

    /**
     * Reads the file path the app gave the queued request, so tests can check its naming and
     * finish can write into it.
     */
    private fun destination(id: Long) = File(shadowOf(shadowOf(manager).getRequest(id)).destination.path!!)

    /** Does what the system's DownloadManager would: ends the request with this status and broadcasts it. */
    private fun finish(id: Long, status: Int) {
        shadowOf(shadowOf(manager).getRequest(id)).status = status
        // Only a success gets a file, so the import that follows has bytes to copy; after a
        // failure the destination stays absent.
        if (status == DownloadManager.STATUS_SUCCESSFUL) destination(id).writeBytes(byteArrayOf(1, 2, 3))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    private fun assertImported(id: Int) {
        val row = row(id)
        assertEquals(1, row.getAsInteger("isDownloaded"))
        assertTrue(row.getAsString("locationFilesystem"), row.getAsString("locationFilesystem").startsWith("content://media/"))
    }

    @Test
    fun viewModelDownloadsImportsAndSavesARemoteRingtone() {
        // A real activity is built so its observer can show the success toast checked at the end.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity).get(DownloaderViewModel::class.java)
        val ringtone = catalogue(44)
        assertEquals("Load & Fire", ringtone.name)

        viewModel.downloadRingtone(ringtone)
        val id = ringtone.downloadId!!
        // "Load & Fire" becomes Load___Fire.mp3: the space, the ampersand and the second space
        // each turn into an underscore.
        assertEquals(File(ringtonesDir, "Load___Fire.mp3"), destination(id))
        // Row 45 holding the request's id shows the ringtone was saved after queueing.
        waitFor { row(45).getAsLong("downloadId") == id }

        finish(id, DownloadManager.STATUS_SUCCESSFUL)
        waitFor { viewModel.getDownloadResultsList().value?.status == DownloadState.SUCCESS }
        assertImported(45)
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun viewModelReportsAnEmptyUrlAndAFailedDownload() {
        val viewModel = DownloaderViewModel(app)
        // An empty url reports ERROR at once and queues no request.
        viewModel.downloadRingtone(Ringtone("Blank", "None", 0, "", null, -1L, true, false, false, 1))
        assertEquals(DownloadState.ERROR, viewModel.getDownloadResultsList().value?.status)

        val ringtone = catalogue(30)
        viewModel.downloadRingtone(ringtone)
        // Right after queueing the state is LOADING; ERROR arrives only after the failed
        // completion is broadcast.
        assertEquals(DownloadState.LOADING, viewModel.getDownloadResultsList().value?.status)
        finish(ringtone.downloadId!!, DownloadManager.STATUS_FAILED)
        waitFor { viewModel.getDownloadResultsList().value?.status == DownloadState.ERROR }
    }

    @Test
    fun viewModelCopiesABundledRingtoneAndReportsAMissingAsset() {
        val viewModel = DownloaderViewModel(app)
        // catalogue(0) is bundled, so its asset is copied byte for byte into Ringtones and then
        // imported into row 1.
        viewModel.downloadFromAssets(catalogue(0))
        waitFor { viewModel.getDownloadResultsList().value?.status == DownloadState.SUCCESS }
        assertArrayEquals(app.assets.open("TopMobile_176.mp3").readBytes(), File(ringtonesDir, "TopMobile_176.mp3").readBytes())
        assertImported(1)

        // An asset name that does not exist reports ERROR straight away.
        viewModel.downloadFromAssets(Ringtone("Gone", "None", 0, null, "Gone.mp3", -1L, false, false, false, 1))
        assertEquals(DownloadState.ERROR, viewModel.getDownloadResultsList().value?.status)
    }

    /**
     * The listener records every state in order and locks the list because reports may come from
     * another thread. The service is then created and started with the ringtones as a parcelable
     * list extra and start id 1.
     */
    private fun startService(vararg ringtones: Ringtone): Pair<DownloadService, MutableList<DownloadState?>> {
        val seen = mutableListOf<DownloadState?>()
        DownloadService.register(object : DownloadService.StatusListener {
            override fun onStatusChanged(status: DownloadState?) {
                synchronized(seen) { seen.add(status) }
            }
        })
        val intent = Intent(app, DownloadService::class.java).putParcelableArrayListExtra("ringtones", arrayListOf(*ringtones))
        return Pair(Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1).get(), seen)
    }

    @Test
    fun serviceDownloadsItsQueueOneAtATimeThenStops() {
        val (service, seen) = startService(catalogue(25), catalogue(26))
        // Row 27 gets its downloadId only after row 26 is imported, so the request count is 1 and
        // then 2.
        for (id in 26..27) {
            waitFor { row(id).getAsLong("downloadId") != -1L }
            assertEquals(id - 25, shadowOf(manager).requestCount)
            finish(row(id).getAsLong("downloadId"), DownloadManager.STATUS_SUCCESSFUL)
            waitFor { row(id).getAsInteger("isDownloaded") == 1 }
            assertImported(id)
        }
        waitFor { shadowOf(service).isStoppedBySelf }
        // Besides the media library import, each finished file also gets a copy in a Ringtones
        // folder inside the public Download directory.
        val copies = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Environment.DIRECTORY_RINGTONES)
        assertTrue(File(copies, "Sound_Pace.mp3").isFile && File(copies, "Faure_Mix.mp3").isFile)
        // For two ringtones the listener first sees null, then LOADING twice and a single SUCCESS
        // at the end.
        assertEquals(listOf(null, DownloadState.LOADING, DownloadState.LOADING, DownloadState.SUCCESS), seen)
    }

    @Test
    fun serviceReportsAFailedDownload() {
        val (_, seen) = startService(catalogue(25))
        waitFor { row(26).getAsLong("downloadId") != -1L }
        finish(row(26).getAsLong("downloadId"), DownloadManager.STATUS_FAILED)
        waitFor { seen.last() == DownloadState.ERROR }
    }

    @Test
    fun serviceQueuesASecondStartUntilTheCurrentDownloadIsSaved() {
        val (service, _) = startService(catalogue(25))
        waitFor { row(26).getAsLong("downloadId") != -1L }
        // A second start while row 26 is still downloading adds catalogue(26) without a new
        // request; its request follows only once row 26 is imported.
        service.onStartCommand(Intent(app, DownloadService::class.java).putParcelableArrayListExtra("ringtones", arrayListOf(catalogue(26))), 0, 2)
        assertEquals(1, shadowOf(manager).requestCount)

        finish(row(26).getAsLong("downloadId"), DownloadManager.STATUS_SUCCESSFUL)
        waitFor { row(27).getAsLong("downloadId") != -1L }
        assertImported(26)
        assertEquals(2, shadowOf(manager).requestCount)
    }

    @Test
    fun bothDownloadersTakeTheExtensionFromTheUrlsFileName() {
        // A url whose last segment has no extension gets .mp3, while chime.ogg keeps .ogg; the
        // file's base name comes from the ringtone's name.
        val noExtension = Ringtone("Bell", "None", 0, "https://example.com/tones/bell", null, -1L, false, false, false, 1)
        DownloaderViewModel(app).downloadRingtone(noExtension)
        assertEquals(File(ringtonesDir, "Bell.mp3"), destination(noExtension.downloadId!!))

        // id = 26 makes the service save the new downloadId on row 26, where the test reads it.
        startService(Ringtone("Chime", "None", 0, "https://example.com/tones/chime.ogg", null, -1L, false, false, false, 1).apply { id = 26 })
        waitFor { row(26).getAsLong("downloadId") != -1L }
        assertEquals(File(ringtonesDir, "Chime.ogg"), destination(row(26).getAsLong("downloadId")))
    }

    @Test
    fun manifestReceiverRecordsASuccessAndResetsAFailure() {
        // These requests go straight to the manager, not through the view model or service, so the
        // completion broadcast is all that ties them to their rows. The success imports row 31,
        // and the failure resets row 32 to isDownloaded 0 and downloadId -1 even though it was
        // saved as true.
        val done = catalogue(30)
        val failed = catalogue(31).apply { isDownloaded = true }
        for (ringtone in listOf(done, failed)) {
            ringtone.downloadId = manager.enqueue(DownloadManager.Request(Uri.parse(ringtone.url))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_RINGTONES, "${ringtone.id}.mp3"))
            bg { db().ringtoneDao().update(ringtone) }
        }
        finish(done.downloadId!!, DownloadManager.STATUS_SUCCESSFUL)
        finish(failed.downloadId!!, DownloadManager.STATUS_FAILED)
        waitFor { row(31).getAsInteger("isDownloaded") == 1 && row(32).getAsLong("downloadId") == -1L }
        assertImported(31)
        assertEquals(0, row(32).getAsInteger("isDownloaded"))
    }
}
