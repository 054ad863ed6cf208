/*
 * Broadcast receiver that, on each broadcast, asks MediaImportUtils.isConnected and forwards the
 * true or false result to one registered ConnectivityListener. The listener must be set through
 * setListener before broadcasts arrive, or results are dropped.
 */
package com.cyravel.coolringtonesfreedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyravel.coolringtonesfreedownload.utils.MediaImportUtils;

public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Null until setListener is called; onReceive checks it on both branches, so an unset listener
     * just discards the result.
     */
    private ConnectivityListener listener;

    public final void setListener(ConnectivityListener connectivityListener) {
        this.listener = connectivityListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MediaImportUtils.INSTANCE.isConnected(context)) {
            ConnectivityListener connectivityListener = this.listener;
            if (connectivityListener != null) {
                connectivityListener.onConnectivityChanged(true);
                return;
            }
            return;
        }
        ConnectivityListener connectivityListener2 = this.listener;
        if (connectivityListener2 != null) {
            connectivityListener2.onConnectivityChanged(false);
        }
    }
}
