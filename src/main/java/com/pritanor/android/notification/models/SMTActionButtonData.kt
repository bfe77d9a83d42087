package com.pritanor.android.notification.models

import java.io.Serializable

/**
 * An action button of a notification or inbox row: its label and the deep link it opens.
 */
data class SMTActionButtonData(val actionName: String?, val actionDeeplink: String?) : Serializable
