package com.cyravel.coolringtonesfreedownload

import android.app.Activity
import android.widget.ExpandableListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherActivityShowsTheMenu() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()

        assertEquals("Cool Ringtones Free Download", activity.findViewById<TextView>(R.id.txtAppName).text.toString())
        assertEquals("2.75", activity.findViewById<TextView>(R.id.txtAppVersion).text.toString())
        assertEquals(7, activity.findViewById<ExpandableListView>(R.id.expandableList).expandableListAdapter.groupCount)
    }
}
