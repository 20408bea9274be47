/*
 * Shared provider logic for the countdown widgets. Each subclass fixes a variant index and a
 * layout. On update, this class loads the stored snapshot once, then builds RemoteViews for each
 * widget id with the variant's background, an optional rendered overlay and a tap action that
 * opens MainActivity. refreshAllWidgets pushes new data by sending an update broadcast to each
 * provider class that has placed widgets, which leads back into onUpdate. Because onUpdate reads
 * the data store, save the snapshot before calling it.
 */
package com.fh.tpl.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.fh.tpl.MainActivity
import com.fh.tpl.R

abstract class CountdownWidgetProviderBase(
    private val widgetIndex: Int,
    private val layoutResId: Int
) : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Loaded once and shared by every id in this batch.
        val snapshot = CountdownWidgetDataStore.loadSnapshot(context)
        for (appWidgetId in appWidgetIds) {
            renderWidget(context, appWidgetManager, appWidgetId, snapshot)
        }
    }

    private fun renderWidget(
        context: Context,
        manager: AppWidgetManager,
        appWidgetId: Int,
        snapshot: CountdownWidgetSnapshot
    ) {
        val views = RemoteViews(context.packageName, layoutResId)
        views.setImageViewResource(
            R.id.countdown_widget_bg,
            CountdownWidgetUtil.widgetBgRes(widgetIndex)
        )
        val overlay = CountdownWidgetOverlayRenderer.render(context, widgetIndex, snapshot)
        // A null overlay, as for indexes 3–5, 10 and 11, sets the view to GONE, so an older bitmap
        // from a past update is not left showing.
        if (overlay != null) {
            views.setImageViewBitmap(R.id.countdown_widget_overlay, overlay)
            views.setViewVisibility(R.id.countdown_widget_overlay, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.countdown_widget_overlay, View.GONE)
        }

        val launchIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Using appWidgetId as the request code gives each placed widget its own PendingIntent.
        // FLAG_UPDATE_CURRENT then refreshes that widget's intent in place.
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.countdown_widget_root, pendingIntent)
        manager.updateAppWidget(appWidgetId, views)
    }

    companion object {
        /**
         * Only providers listed here are reached by refreshAllWidgets, so a new provider class
         * must be added here as well.
         */
        private val providerClasses = listOf(
            CountdownWidgetProvider0::class.java,
            CountdownWidgetProvider1::class.java,
            CountdownWidgetProvider2::class.java,
            CountdownWidgetProvider3::class.java,
            CountdownWidgetProvider4::class.java,
            CountdownWidgetProvider5::class.java,
            CountdownWidgetProvider6::class.java,
            CountdownWidgetProvider7::class.java,
            CountdownWidgetProvider8::class.java,
            CountdownWidgetProvider9::class.java,
            CountdownWidgetProvider10::class.java,
            CountdownWidgetProvider11::class.java
        )

        fun refreshAllWidgets(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            for (providerClass in providerClasses) {
                val component = ComponentName(context, providerClass)
                val ids = manager.getAppWidgetIds(component)
                // Skips provider classes that have no widgets on the home screen.
                if (ids.isEmpty()) continue
                // An explicit broadcast to the provider class carrying its own ids makes that
                // provider run onUpdate for exactly those widgets.
                val intent = Intent(context, providerClass).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                }
                context.sendBroadcast(intent)
            }
        }
    }
}
