/*
 * Reads and rewrites trid strings by their last "-" segment: it detects an "XR" ending, strips
 * that segment, or replaces it with "XR".
 */
package com.pritanor.android.utility.trid

import android.util.Pair

internal class TridUtils {
    companion object{
        /**
         * A trid ending in "XR" gives true plus the text before its last "-", e.g. "a-b-XR" gives
         * (true, "a-b"). Any other trid comes back unchanged with false.
         */
        fun parseTrid(trid:String): Pair<Boolean,String> {
           return if (trid.endsWith("XR")){
                val tridLen = trid.lastIndexOf("-")
                Pair(true,trid.substring(0,tridLen))
            } else {
                Pair(false,trid)
            }
        }

        /**
         * The trid without its last "-" segment, e.g. "a-b-AR" gives "a-b".
         */
        fun getBaseTrId(trid: String): String = trid.substringBeforeLast("-")

        /**
         * Replaces the last segment, e.g. "a-b-AR" gives "a-b-XR".
         */
        fun toXrTrid(trid:String):String{
            val tridLen = trid.lastIndexOf("-")
            return "${trid.substring(0,tridLen)}-XR"
        }
    }
}
