/*
 * Variant 3 on the small layout: background only, because render returns null.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider3 : CountdownWidgetProviderBase(3, R.layout.countdown_widget_layout_small)
