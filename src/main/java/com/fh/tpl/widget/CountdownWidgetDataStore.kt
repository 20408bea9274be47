/*
 * Keeps one CountdownWidgetSnapshot as a JSON string under a single key in private shared
 * preferences, so each save replaces the previous one and every load reads whatever was last
 * saved.
 */
package com.fh.tpl.widget

import android.content.Context
import org.json.JSONException

object CountdownWidgetDataStore {
    private const val PREFS_NAME = "countdown_widget_prefs"
    private const val KEY_SNAPSHOT = "snapshot_json"

    @Throws(JSONException::class)
    fun saveSnapshot(context: Context, snapshot: CountdownWidgetSnapshot) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_SNAPSHOT, snapshot.toJson())
            .apply()
    }

    fun loadSnapshot(context: Context): CountdownWidgetSnapshot {
        val json = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SNAPSHOT, null)
        // json is null when nothing has been saved yet, so fromJson must handle a null argument.
        return CountdownWidgetSnapshot.fromJson(json)
    }
}
