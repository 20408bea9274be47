/*
 * Widget variant 1 on the small layout; behaviour comes from CountdownWidgetProviderBase.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider1 : CountdownWidgetProviderBase(1, R.layout.countdown_widget_layout_small)
