package com.cyravel.coolringtonesfreedownload.utils

object DialogHelper {
    /**
     * Told when a dialog is dismissed.
     */
    interface DismissListener {
        /**
         * Called with no arguments, so a listener shared by several dialogs cannot tell which one
         * closed.
         */
        fun onDismiss()
    }
}
