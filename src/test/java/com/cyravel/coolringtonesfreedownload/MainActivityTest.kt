/*
 * Starts the manifest's launcher activity and checks the menu header's app name and version texts
 * and that the expandable menu has seven groups.
 */
package com.cyravel.coolringtonesfreedownload

import android.widget.ExpandableListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherActivityShowsTheMenu() {
        val activity = launchFromManifest()
        assertEquals("Cool Ringtones Free Download", activity.findViewById<TextView>(R.id.txtAppName).text.toString())
        assertEquals("2.75", activity.findViewById<TextView>(R.id.txtAppVersion).text.toString())
        assertEquals(7, activity.findViewById<ExpandableListView>(R.id.expandableList).expandableListAdapter.groupCount)
    }
}
