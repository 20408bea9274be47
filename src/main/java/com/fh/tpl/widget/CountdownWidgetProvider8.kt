/*
 * Widget variant 8 on the medium layout, showing notes from notes8Json.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider8 : CountdownWidgetProviderBase(8, R.layout.countdown_widget_layout_medium)
