package com.fh.tpl

import android.app.Activity

/**
 * Stand-in for the app's own screens, which are not part of this code: the screen that a tap on
 * a widget opens.
 */
class MainActivity : Activity()
