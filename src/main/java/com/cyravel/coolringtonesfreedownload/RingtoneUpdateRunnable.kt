/*
 * Wraps one DAO update of a single ringtone as a Runnable so it can run on another thread, and
 * does nothing when the DAO is null.
 */
package com.cyravel.coolringtonesfreedownload

import com.cyravel.coolringtonesfreedownload.data.Ringtone
import com.cyravel.coolringtonesfreedownload.data.RingtoneDao

internal class RingtoneUpdateRunnable internal constructor(private val ringtoneDao: RingtoneDao?, private val ringtone: Ringtone) :
    Runnable {

    override fun run() {
        ringtoneDao?.update(ringtone)
    }

}
