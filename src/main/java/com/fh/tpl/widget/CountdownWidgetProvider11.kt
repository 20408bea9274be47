/*
 * Variant 11 on the medium layout: background only, because render returns null.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider11 : CountdownWidgetProviderBase(11, R.layout.countdown_widget_layout_medium)
