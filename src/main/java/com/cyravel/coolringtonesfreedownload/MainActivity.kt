/*
 * Hosts the menu fragment and turns two kinds of signal into short toasts. One is connectivity
 * broadcasts reported through ConnectivityReceiver. The other is download states, which arrive
 * either from DownloadService's registered listener or from the activity-scoped
 * DownloaderViewModel's results LiveData. onCreate registers both the receiver and the service
 * listener, and onDestroy undoes both, so the two must stay paired. Both download paths end in
 * showStatus.
 */
package com.cyravel.coolringtonesfreedownload

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.cyravel.coolringtonesfreedownload.data.DownloaderViewModel
import com.cyravel.coolringtonesfreedownload.data.MediaStoreHelper
import com.cyravel.coolringtonesfreedownload.utils.DownloadService

/**
 * Launcher: hosts the menu screen and shows connectivity and download results as toasts.
 */
class MainActivity : AppCompatActivity(), MenuFragment.FragmentListener, ConnectivityListener,
    DownloadService.StatusListener {

    private val connectivityReceiver = ConnectivityReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on a first start: after recreation the fragment manager restores the existing
        // MenuFragment, and replacing it again would throw away that restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MenuFragment.FACTORY.newInstance(null, null))
                .commit()
        }
        // The listener is set before the receiver is registered, so a broadcast delivered right
        // after registration already has somewhere to go.
        connectivityReceiver.setListener(this)
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // register(null) in onDestroy clears this activity again, so the service stops reporting
        // to a destroyed activity.
        DownloadService.register(this)
        // ViewModelProvider(this) scopes the view model to this activity, so anyone who gets
        // DownloaderViewModel through the same activity shares this results list; a null value
        // passes showStatus a null status.
        ViewModelProvider(this).get(DownloaderViewModel::class.java)
            .getDownloadResultsList().observe(this) { showStatus(it?.status) }
    }

    override fun onDestroy() {
        unregisterReceiver(connectivityReceiver)
        DownloadService.register(null)
        super.onDestroy()
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        if (!isConnected) {
            Toast.makeText(this, R.string.offline_msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The service may call this off the main thread, so the toast is posted to the UI thread.
     */
    override fun onStatusChanged(status: MediaStoreHelper.DownloadState?) {
        runOnUiThread { showStatus(status) }
    }

    private fun showStatus(status: MediaStoreHelper.DownloadState?) {
        // LOADING and null fall to else and show nothing.
        when (status) {
            MediaStoreHelper.DownloadState.SUCCESS ->
                Toast.makeText(this, R.string.download_success, Toast.LENGTH_SHORT).show()
            MediaStoreHelper.DownloadState.ERROR ->
                Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }
}
