/*
 * Widget variant 7 on the medium layout, drawn as a large day count.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider7 : CountdownWidgetProviderBase(7, R.layout.countdown_widget_layout_medium)
