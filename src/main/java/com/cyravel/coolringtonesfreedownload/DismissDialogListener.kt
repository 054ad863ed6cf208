/*
 * Closes the given alert dialog whenever the view it is set on is clicked.
 */
package com.cyravel.coolringtonesfreedownload

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissDialogListener(private val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
