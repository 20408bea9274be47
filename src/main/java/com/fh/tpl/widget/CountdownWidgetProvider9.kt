/*
 * Widget variant 9 on the medium layout, showing notes from notes9Json.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider9 : CountdownWidgetProviderBase(9, R.layout.countdown_widget_layout_medium)
