/*
 * Widget variant 0 on the small layout; behaviour comes from CountdownWidgetProviderBase.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider0 : CountdownWidgetProviderBase(0, R.layout.countdown_widget_layout_small)
