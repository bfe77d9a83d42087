/*
 * Shows and dismisses a modal progress dialog that cannot be cancelled and displays a message. The
 * dialog is returned so the caller can later pass it back for dismissal.
 */
package com.pritanor.android.inbox.audio

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pritanor.android.R

internal object ProgressDialogHelper {

    fun showProgressDialog(context: Context, msg: String): AlertDialog? {

        try {
            val dialogView =
                LayoutInflater.from(context)
                    .inflate(R.layout.progress_dialog, null)
            val builder = AlertDialog.Builder(context)
                .setView(dialogView)
            builder.setCancelable(false)
            val alertDialog = builder.show()
            val tvProgressMsg = dialogView.findViewById<TextView>(R.id.tvProgressMsg)
            tvProgressMsg.text = msg

            return alertDialog
        } catch (e: Exception) {

        }

        // This is reached only when inflating or showing the dialog threw, and
        // dismissProgressDialog accepts the null returned here.
        return null
    }

    fun dismissProgressDialog(alertDialog: AlertDialog?) {
        if (alertDialog != null && alertDialog.isShowing) alertDialog.dismiss()
    }
}
