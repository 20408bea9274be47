/*
 * Builds the home-screen widget for each given id from the big layout. A tap on the container
 * opens MainActivity. Two image views are each filled from a file path stored in the widget data,
 * or hidden when no path is stored. Each finished view set is then pushed to its widget.
 */
package com.welretor.gaokao

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews
import com.fh.tpl.MainActivity
import com.fh.tpl.R
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import es.antonborri.home_widget.HomeWidgetProvider

class HomeWidgetProvider9: HomeWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences
    ) {
        // Each id gets its own RemoteViews, but all are built from the same stored paths, so every
        // instance shows the same images.
        appWidgetIds.forEach { widgetId ->
            // 设置要显示的布局
            val views = RemoteViews(context.packageName, R.layout.home_widget_layout_big).apply {

                // 点击事件
                setOnClickPendingIntent(
                    R.id.widget_container,
                    HomeWidgetLaunchIntent.getActivity(context, MainActivity::class.java)
                )

                // 图片A文件路径
                val imageFilePathA = widgetData.getString("homeWidgetImage9", null)
                // Only the presence of the key is checked here, so any stored string is passed to
                // the decoder.
                if (imageFilePathA != null) {
                    // 将文件路径转换为Bitmap
                    val bitmapA = BitmapFactory.decodeFile(imageFilePathA)
                    setImageViewBitmap(R.id.widget_img, bitmapA)
                    setViewVisibility(R.id.widget_img, View.VISIBLE)
                } else {
                    // 如果图片不存在，隐藏ImageView
                    setViewVisibility(R.id.widget_img, View.GONE)
                }

                // 图片B文件路径
                val imageFilePathB = widgetData.getString("homeWidgetImageFront9", null)
                // This is handled apart from image A, so either image, both or neither may be
                // shown.
                if (imageFilePathB != null) {
                    // 将文件路径转换为Bitmap
                    val bitmapB = BitmapFactory.decodeFile(imageFilePathB)
                    setImageViewBitmap(R.id.widget_img_front, bitmapB)
                    setViewVisibility(R.id.widget_img_front, View.VISIBLE)
                } else {
                    // 如果图片不存在，隐藏ImageView
                    setViewVisibility(R.id.widget_img_front, View.GONE)
                }
            }

            // 通知更新
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }
}
