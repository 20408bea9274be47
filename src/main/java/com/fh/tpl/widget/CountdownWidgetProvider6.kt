/*
 * Widget variant 6 on the medium layout, drawn as digit blocks.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

class CountdownWidgetProvider6 : CountdownWidgetProviderBase(6, R.layout.countdown_widget_layout_medium)
