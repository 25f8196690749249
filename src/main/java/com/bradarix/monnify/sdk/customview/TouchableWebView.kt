/*
 * A WebView that claims each touch gesture for itself and reports it as a click.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class TouchableWebView : WebView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Events without pointer id 0 skip both the intercept request and the click call.
        if (event.findPointerIndex(0) == -1) return super.onTouchEvent(event)
        // keep parent views from intercepting touches on the web view
        requestDisallowInterceptTouchEvent(true)
        // Called for each event that gets this far, not just the final lift.
        performClick()
        return super.onTouchEvent(event)
    }
}
