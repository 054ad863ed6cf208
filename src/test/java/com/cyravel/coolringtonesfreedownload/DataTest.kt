/*
 * Robolectric tests of the data layer. They check four things: a fresh database is filled from the
 * catalogue; category names follow fixed index ranges; version 1 and 2 files are upgraded and
 * rebuilt from the catalogue; and RingtoneUpdateRunnable writes a row only when it has a DAO.
 */
package com.cyravel.coolringtonesfreedownload

import android.content.Context
import com.cyravel.coolringtonesfreedownload.data.RingtoneDataset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Before
    fun setUp() = resetStatics()

    @Test
    fun freshDatabaseIsFilledWithTheCatalogue() {
        // Catalogue index n is row n + 1. Row 1 is bundled and keeps its asset name in
        // locationFilesystem, while row 26 is remote, keeps only a url and is rewarded.
        filledDb()
        val bundled = row(1)
        assertEquals("TopMobile_176.mp3", bundled.getAsString("locationFilesystem"))
        assertNull(bundled.getAsString("locationOriginal"))
        assertEquals(0, bundled.getAsInteger("isRewarded"))
        assertEquals(1, bundled.getAsInteger("categoryIndex"))
        val remote = row(26)
        assertEquals("https://dl.dropboxusercontent.com/s/exampleid0286/TopMobile_286.mp3?dl=0", remote.getAsString("locationOriginal"))
        assertNull(remote.getAsString("locationFilesystem"))
        assertEquals(1, remote.getAsInteger("isRewarded"))
        assertEquals("Bonus Ringtones", remote.getAsString("categoryName"))
        assertEquals(4, row(80).getAsInteger("categoryIndex"))
    }

    @Test
    fun categoriesFollowTheIndexRanges() {
        // Keys are dataset indexes, checked at both ends of each range: 0..24 first, 25..29 bonus,
        // 30..54 gangster and 55..79 popular. The neighbours -1 and 80 both fall to ("None", 0).
        val none = Pair("None", 0)
        val first = Pair("Cool Ringtones Free Download", 1)
        val bonus = Pair("Bonus Ringtones", 2)
        val gangster = Pair("Gangster", 3)
        val popular = Pair("Most Popular Ringtones", 4)
        val expected = mapOf(-1 to none, 0 to first, 24 to first, 25 to bonus, 29 to bonus, 30 to gangster,
            54 to gangster, 55 to popular, 79 to popular, 80 to none)
        for ((index, category) in expected) {
            assertEquals("index $index", category, RingtoneDataset.companion.getCategory(index, app))
        }
    }

    @Test
    fun olderFilesAreUpgradedAndRebuiltFromTheCatalogue() {
        // Each pass writes a table without length, holding one row with id 500. It then expects
        // exactly the 80 catalogue rows, so the old row is gone and lengths come from the
        // catalogue: 7 for row 1 and 30 for row 2.
        for (version in 1..2) {
            resetStatics()
            app.deleteDatabase("ringtones.db")
            app.openOrCreateDatabase("ringtones.db", Context.MODE_PRIVATE, null).use { old ->
                old.execSQL("CREATE TABLE ringtones (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fileName TEXT NOT NULL, categoryName TEXT NOT NULL, categoryIndex INTEGER NOT NULL, locationOriginal TEXT, locationFilesystem TEXT, downloadId INTEGER, isRewarded INTEGER NOT NULL, isFavorite INTEGER NOT NULL, isDownloaded INTEGER NOT NULL)")
                old.execSQL("INSERT INTO ringtones VALUES (500, 'Old', 'Old', 9, NULL, NULL, 7, 0, 1, 1)")
                // Sets SQLite's user_version, the number an opener compares with its own schema
                // version.
                old.version = version
            }
            assertEquals("from version $version", 80, count())
            val first = row(1)
            assertEquals("Warm Standard", first.getAsString("fileName"))
            assertEquals(7, first.getAsInteger("length"))
            assertEquals(30, row(2).getAsInteger("length"))
        }
    }

    @Test
    fun updateRunnableSavesTheRowUnlessTheDaoIsNull() {
        val dao = filledDb().ringtoneDao()
        // isDownloaded is changed only on the object, so row 1 stays at 0 until a runnable with a
        // DAO saves it.
        val ringtone = catalogue(0).apply { isDownloaded = true }
        // With a null DAO the run writes nothing, as the next assertion shows.
        bg { RingtoneUpdateRunnable(null, ringtone).run() }
        assertEquals(0, row(1).getAsInteger("isDownloaded"))
        bg { RingtoneUpdateRunnable(dao, ringtone).run() }
        assertEquals(1, row(1).getAsInteger("isDownloaded"))
    }
}
