/*
 * Plays a Lottie animation under a caption while work is in progress. showLoadingIndicator sets
 * the caption and starts playback, while hideLoadingIndicator only stops the animation, leaving
 * the caption and the view's visibility untouched.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.bradarix.monnify.sdk.R

class MonnifyLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defAttrStyle: Int = 0): ConstraintLayout(context, attrs, defAttrStyle) {

    private var animationView: LottieAnimationView? = null
    private var progressTitleTextView: AppCompatTextView? = null

    private fun init(context: Context){
        inflate(context, R.layout.com_monnify_sdk_loading_indicator, this)
        animationView = findViewById(R.id.animationView)
        progressTitleTextView = findViewById(R.id.progressTitleTextView)
    }

    fun showLoadingIndicator(message: String) {
        progressTitleTextView!!.text = message
        animationView!!.playAnimation()
    }

    fun hideLoadingIndicator() {
        animationView!!.cancelAnimation()
    }

    /**
     * Must stay below the field declarations: Kotlin runs initializers and init blocks in written
     * order, so the fields' null values would otherwise overwrite the views found here.
     */
    init {
        init(context)
    }

}
