/*
 * Answers DialogHelper's dismiss callback by doing nothing at all.
 */
package com.cyravel.coolringtonesfreedownload

import com.cyravel.coolringtonesfreedownload.utils.DialogHelper

class MainActivityDismissHandler internal constructor(): DialogHelper.DismissListener {

    override fun onDismiss() {

    }
}
