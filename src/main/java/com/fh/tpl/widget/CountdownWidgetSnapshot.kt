/*
 * Holds the widget's exam time and two notes lists, each list kept as a JSON array string. toJson
 * writes all three into one JSON object and fromJson reads that object back. fromJson returns the
 * default snapshot when its input is null, blank or not valid JSON. parseNotesJson turns one notes
 * string into a list of strings.
 */
package com.fh.tpl.widget

import org.json.JSONArray
import org.json.JSONObject

data class CountdownWidgetSnapshot(
    val examTimeMs: Long = 0L,
    val notes8Json: String = "[]",
    val notes9Json: String = "[]",
) {
    fun toJson(): String =
        JSONObject()
            .put("examTimeMs", examTimeMs)
            .put("notes8Json", notes8Json)
            .put("notes9Json", notes9Json)
            .toString()

    companion object {
        fun fromJson(raw: String?): CountdownWidgetSnapshot {
            if (raw.isNullOrBlank()) return CountdownWidgetSnapshot()
            return runCatching {
                val o = JSONObject(raw)
                CountdownWidgetSnapshot(
                    examTimeMs = o.optLong("examTimeMs", 0L),
                    notes8Json = o.optString("notes8Json", o.optString("notesJson", "[]")),
                    notes9Json = o.optString("notes9Json", "[]"),
                )
            }.getOrElse { CountdownWidgetSnapshot() }
        }
    }
}

fun parseNotesJson(notesJson: String): List<String> {
    return runCatching {
        val arr = JSONArray(notesJson)
        buildList {
            // Non-string elements are read as their string form.
            for (i in 0 until arr.length()) add(arr.optString(i, ""))
        }
    }.getOrElse { emptyList() }
}
