/*
 * Exercises the menu screen inside a fresh MainActivity. It checks the seven groups' titles,
 * icons, child counts and expand indicators, the text of the expandable children, and what
 * clicking the privacy, share and more-apps groups starts. The last test checks that the offline
 * toast comes only from a broadcast the activity's registered receiver gets while no network is
 * active.
 */
package com.cyravel.coolringtonesfreedownload

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<ExpandableListView>(R.id.expandableList)

    @Before
    fun setUp() {
        resetStatics()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun clickGroup(group: Int) {
        // Goes through the list's own click handling with the group's view, position and id, then
        // idles the main looper so posted work such as a toast or a started activity has run.
        list.performItemClick(list.getChildAt(group), group, group.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Compares icons by the resource id their drawable was created from.
     */
    private fun iconOf(view: android.view.View, id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun menuShowsEachGroupAndTheTextOfTheExpandingOnes() {
        val adapter = list.expandableListAdapter
        val icons = listOf(R.drawable.ic_alarm, R.drawable.ic_widget, R.drawable.ic_key, R.drawable.ic_lock,
            R.drawable.ic_legal, R.drawable.ic_share, R.drawable.ic_more_apps)
        val titles = listOf(R.string.alarm_sounds_title_guide, R.string.widget_title_guide, R.string.permissions,
            R.string.privacy_policy, R.string.legal_notice, R.string.share, R.string.moreapps)
        // Groups 3, 5 and 6 have no children and act as links, so they show ic_link instead of
        // ic_expand, and an expanded group shows ic_colapse.
        val children = listOf(1, 1, 3, 0, 1, 0, 0)
        for (group in 0 until 7) {
            val header = adapter.getGroupView(group, false, null, list)
            assertEquals(activity.getString(titles[group]), header.findViewById<TextView>(R.id.lblListHeader).text)
            assertEquals(icons[group], iconOf(header, R.id.headerIcon))
            assertEquals(children[group], adapter.getChildrenCount(group))
            val indicator = if (children[group] == 0) R.drawable.ic_link else R.drawable.ic_expand
            assertEquals(indicator, iconOf(header, R.id.expandableIcon))
        }
        assertEquals(R.drawable.ic_colapse, iconOf(adapter.getGroupView(0, true, null, list), R.id.expandableIcon))

        fun child(group: Int, index: Int): CharSequence =
            adapter.getChildView(group, index, false, null, list).findViewById<TextView>(R.id.lblListItem).text
        val appName = activity.getString(R.string.app_name)
        assertEquals(activity.getString(R.string.alarm_sound_text_guide), child(0, 0).toString())
        assertEquals(activity.getString(R.string.widget_text_guide, appName), child(1, 0).toString())
        // The contacts child joins the permission's name, a line of a dash and a non-breaking
        // space, and its explanation string.
        assertEquals("Contacts\n-\u00a0Modify your contacts\n" + activity.getString(R.string.permission_contacts), child(2, 0).toString())
        val legal = child(4, 0) as Spanned
        // The legal text is rich text; single() fails unless it holds exactly one URLSpan.
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", legal.getSpans(0, legal.length, URLSpan::class.java).single().url)
    }

    @Test
    fun privacyGroupOpensThePolicyOrShowsTheError() {
        // With nothing able to open an https link, the click shows error_msg and starts nothing;
        // once a handler exists, the same click starts ACTION_VIEW with the policy page.
        clickGroup(3)
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // An activity with a DEFAULT-category https VIEW filter makes the policy intent
        // resolvable.
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        clickGroup(3)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://app-site.example/homepage/privacy-policy/", started.dataString)
    }

    @Test
    fun shareGroupSendsTheTemplateThroughAChooser() {
        // The share text is share_template filled with the app name and package name, sent as
        // ACTION_SEND inside a chooser.
        clickGroup(5)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = activity.getString(R.string.share_template, activity.getString(R.string.app_name), activity.packageName)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun moreAppsGroupOpensTheStorePage() {
        // Only the action and the store's host are checked, not the full path.
        clickGroup(6)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("play.google.com", started.data!!.host)
    }

    @Test
    fun connectivityBroadcastShowsTheOfflineToastOnlyWhenOffline() {
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        // With a connected Wi-Fi network active, the broadcast produces no toast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, ShadowToast.shownToastCount())

        shadowOf(manager).setActiveNetworkInfo(null)
        // A receiver made here is not the one the activity set its listener on, so even offline it
        // shows nothing; only the broadcast to the activity's receiver yields offline_msg.
        ConnectivityReceiver().onReceive(activity, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(0, ShadowToast.shownToastCount())
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.offline_msg), ShadowToast.getTextOfLatestToast())
    }
}
