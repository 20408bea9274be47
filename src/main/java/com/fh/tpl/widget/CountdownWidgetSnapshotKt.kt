@file:JvmName("CountdownWidgetSnapshotKt")

package com.fh.tpl.widget

import org.json.JSONArray

fun parseNotesJson(notesJson: String): List<String> {
    // Text that is not a JSON array yields an empty list, never an exception.
    return runCatching {
        val arr = JSONArray(notesJson)
        buildList {
            for (i in 0 until arr.length()) add(arr.optString(i, ""))
        }
    }.getOrElse { emptyList() }
}
