/*
 * Variant 10 on the medium layout: background only, because render returns null.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider10 : CountdownWidgetProviderBase(10, R.layout.countdown_widget_layout_medium)
