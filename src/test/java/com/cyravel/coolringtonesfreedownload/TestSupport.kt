package com.cyravel.coolringtonesfreedownload

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.database.DatabaseUtils
import android.os.Looper
import com.cyravel.coolringtonesfreedownload.data.Ringtone
import com.cyravel.coolringtonesfreedownload.data.RingtoneProvider
import com.cyravel.coolringtonesfreedownload.data.RingtonesDB
import com.cyravel.coolringtonesfreedownload.utils.DownloadService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

internal val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts the activity that the manifest names as the launcher, as the system would. */
internal fun launchFromManifest(): Activity {
    // Fails at once if the manifest declares no launcher activity, rather than building a null
    // component.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(launch.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, launch).setup().get()
}

/** Runs the block on a worker thread, since Room refuses the main thread, which is the test's. */
internal fun <T> bg(block: () -> T): T {
    var result: Result<T>? = null
    // runCatching carries a worker exception back to the test thread, and join makes the result
    // written on the worker visible here.
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

/** Runs the main looper until the check passes, for ten seconds at most. */
internal fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check()) {
        // Checked on each pass, so the test fails ten seconds after the first try.
        assertTrue("timed out", System.currentTimeMillis() < end)
        // Runs the tasks posted to the main looper, which a paused Robolectric looper never runs
        // on its own; the sleep gives worker threads time.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Forgets the singletons that outlive a test: the database and DownloadService's listener and status. */
internal fun resetStatics() {
    // Goes by the field names "instance", "lastStatus" and "statusListener"; renaming any of them
    // makes this throw NoSuchFieldException.
    val field = RingtonesDB::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as RingtonesDB?)?.close()
    field.set(null, null)
    for (name in listOf("lastStatus", "statusListener")) {
        DownloadService::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

internal fun db(): RingtonesDB = RingtonesDB.companion.getDatabase(app)

/**
 * Run through bg because Room refuses queries on the main thread, which the test's thread is.
 */
internal fun count(): Int = bg { db().query("SELECT COUNT(*) FROM ringtones", null).use { it.moveToFirst(); it.getInt(0) } }

/** Opens the database and waits until the catalogue fills it. */
internal fun filledDb(): RingtonesDB {
    // The catalogue fills 80 rows.
    waitFor { count() == 80 }
    return db()
}

internal fun row(id: Int): ContentValues = bg {
    db().query("SELECT * FROM ringtones WHERE id = ?", arrayOf(id)).use {
        it.moveToFirst()
        ContentValues().apply { DatabaseUtils.cursorRowToContentValues(it, this) }
    }
}

/** The catalogue's ringtone at this index, with the id that the prefill gives its row. */
internal fun catalogue(index: Int): Ringtone =
    RingtoneProvider.companion.getInstance().getRingtones(app)[index].apply { id = index + 1 }
