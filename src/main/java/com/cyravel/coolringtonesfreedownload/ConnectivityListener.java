/*
 * Callback contract for reporting whether the device currently has connectivity.
 */
package com.cyravel.coolringtonesfreedownload;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
