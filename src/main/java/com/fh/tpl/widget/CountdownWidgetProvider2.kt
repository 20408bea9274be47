/*
 * Widget variant 2 on the small layout; behaviour comes from CountdownWidgetProviderBase.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider2 : CountdownWidgetProviderBase(2, R.layout.countdown_widget_layout_small)
