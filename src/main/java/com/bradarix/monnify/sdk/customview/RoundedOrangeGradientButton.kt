/*
 * Wraps an inner button in a layout that takes its text and enabled state from XML attributes and
 * delivers clicks itself. setOnClickListener only stores the listener, and the key and touch
 * dispatch overrides call it, gated on this layout's enabled flag, which setIsEnabled keeps in
 * step with the inner button.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.bradarix.monnify.sdk.R

class RoundedOrangeGradientButton : LinearLayout {
     var button: AppCompatButton? = null
    val text: CharSequence?
        get() = button?.text

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    ) {}
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.com_monnify_sdk_rounded_orange_gradient_button, this)
        // Reads android:text and android:enabled; enabled defaults to true when the attribute is
        // absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedOrangeGradientButton)
        val buttonText =
            typedArray.getText(R.styleable.RoundedOrangeGradientButton_android_text)
        val isEnabled = typedArray.getBoolean(R.styleable.RoundedOrangeGradientButton_android_enabled, true)
        typedArray.recycle()
        // The button has to be found before the values are applied, or the safe calls would
        // silently drop the text and state.
        initComponents()
        setViewProperties(buttonText, isEnabled)
    }

    private fun setViewProperties(buttonText: CharSequence?, isViewEnabled: Boolean) {
        button?.text = buttonText
        setIsEnabled(isViewEnabled)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && isEnabled) {
            // Only the release of the centre or Enter key fires the listener, and the event still
            // goes on to normal dispatch afterwards.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) if (listener != null) listener!!.onClick(
                this
            )
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // An ACTION_UP inside the view reaches the listener while the button is enabled; a lift
        // after a drag outside the view does not.
        if (ev.action == MotionEvent.ACTION_UP && isEnabled && ev.x >= 0 && ev.x < width && ev.y >= 0 && ev.y < height) if (listener != null) listener!!.onClick(this)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Updates the inner button's look and clickability together with this layout's flag; the
     * dispatch overrides read only the layout's flag.
     */
    fun setIsEnabled(enabled: Boolean) {
        button?.isClickable = enabled
        button?.isEnabled = enabled
        isEnabled = enabled
    }

    private fun initComponents() {
        button = findViewById(R.id.button)
    }

    /**
     * Kept here instead of being passed to the base class, so no listener is attached through the
     * normal view click path.
     */
    private var listener: OnClickListener? = null
    override fun setOnClickListener(l: OnClickListener?) {
        listener = l
    }

    fun setText(text: String?) {
        button?.text = text
    }
}
