package com.pritanor.android.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.SMTNotificationOptions
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

/**
 * The library's helpers for notifications, media files and dates. Payload dates are
 * "yyyy-MM-dd HH:mm:ss" in UTC.
 */
internal object NotificationUtils {

    private val tag = NotificationUtils::class.java.simpleName
    private val random = Random()

    /**
     * A new format on each call, because SimpleDateFormat is not thread-safe. Locale.US keeps the
     * digits and parsing the same on any device locale.
     */
    private fun payloadDateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * The app's icon, or the platform's default app icon when the manifest names none.
     */
    fun getAppIconId(context: Context): Int =
        context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getNotificationOptions(context: Context): SMTNotificationOptions = SMTNotificationOptions(context)

    /**
     * The app's raw resource of that name (extension ignored), or null when there is none.
     */
    fun getSoundUri(context: Context, soundFile: String): Uri? {
        // For "chime.mp3" this looks up the raw resource "chime". getIdentifier returns 0 when
        // there is none.
        val id = context.resources.getIdentifier(soundFile.substringBeforeLast('.'), "raw", context.packageName)
        return if (id == 0) null else Uri.parse("android.resource://${context.packageName}/$id")
    }

    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Never 0, which stands for "no id yet".
     */
    fun generateNotificationId(): Int = random.nextInt(Int.MAX_VALUE - 1) + 1

    /**
     * Payloads with the same collapse key get the same id, so a later one replaces the earlier one.
     * Positive, as a scheduled push's alarm needs it to be.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getNotificationId(context: Context, collapse: String?): Int =
        collapse?.hashCode()?.and(Int.MAX_VALUE)?.takeIf { it != 0 } ?: generateNotificationId()

    /**
     * The keys as a quoted SQL list for an IN clause.
     */
    fun toCollapseList(keys: HashSet<String>): String =
        keys.joinToString(",") { "'" + it.replace("'", "''") + "'" }

    /**
     * Throws ParseException when the text does not match. toMillis and formatTimestamp catch that.
     */
    fun parseDate(date: String): Date = payloadDateFormat().parse(date)!!

    fun getCurrentDate(): Date = Date()

    /**
     * 0 when the date is missing or not in the payload format.
     */
    fun toMillis(date: String?): Long = try {
        date?.let { parseDate(it).time } ?: 0L
    } catch (e: Exception) {
        0L
    }

    /**
     * A payload date shown in the device's zone; empty when missing or not in the payload format.
     */
    fun formatTimestamp(date: String?): CharSequence = try {
        // The date is parsed as UTC and formatted in the device's default zone and locale.
        date?.let { SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(parseDate(it)) } ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Payload texts may carry simple HTML markup.
     */
    fun formatText(text: String?): CharSequence? =
        text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }

    /**
     * Null when there is no file yet, or it is not an image.
     */
    fun loadBitmap(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    /**
     * Any drawable resource, vectors and adaptive icons included, drawn into a bitmap.
     */
    fun getBitmapFromResource(context: Context, resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        // A bitmap drawable's own bitmap is returned as is, shared with the drawable, not copied.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun deleteFile(path: String) {
        File(path).delete()
    }

    /**
     * Opens the app itself when the link is empty, the custom payload going along as string extras; a
     * link goes to the app's receiver of com.smartech.EVENT_PN_CLICKED (clickDeepLinkPath, with
     * clickCustomPayload as JSON), which opens it.
     */
    fun openDeepLink(context: Context, deepLink: String, customPayload: HashMap<String, Any>?) {
        if (deepLink.isNotEmpty()) {
            context.sendBroadcast(
                Intent("com.smartech.EVENT_PN_CLICKED").setPackage(context.packageName).putExtra("clickDeepLinkPath", deepLink)
                    .putExtra("clickCustomPayload", customPayload?.let { JSONObject(it).toString() })
            )
            return
        }
        // With no launcher activity nothing opens.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // NEW_TASK is needed because the context here may be a receiver's or the application's,
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Every value travels as its toString() text.
        customPayload?.forEach { (key, value) -> intent.putExtra(key, value.toString()) }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SMTLogger.e(tag, "No activity for $deepLink")
        }
    }
}
