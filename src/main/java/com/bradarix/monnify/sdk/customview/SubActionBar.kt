/*
 * Shows the merchant's name, email and logo in a bar. The init block inflates the layout and keeps
 * the three views, which the setters then fill in.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.bradarix.monnify.sdk.R

class SubActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defAttrStyle: Int = 0): ConstraintLayout(context, attrs, defAttrStyle) {

    private var merchantNameTextView: AppCompatTextView? = null
    private var emailTextView: AppCompatTextView? = null
    private var merchantLogoView: AppCompatImageView? = null

    private fun init(context: Context){
        inflate(context, R.layout.com_monnify_sdk_sub_action_bar, this)
        merchantNameTextView = findViewById(R.id.merchantNameTextView)
        emailTextView = findViewById(R.id.emailTextView)
        merchantLogoView = findViewById(R.id.merchantLogoView)
    }

    /**
     * The safe calls make these setters do nothing if the view is missing from the layout.
     */
    fun setMerchantName(merchantName: String?) {
        merchantNameTextView?.text = merchantName
    }

    fun setEmail(email: String) {
        emailTextView?.text = email
    }

    /**
     * Picasso loads the image off the main thread, and fit() waits until the view has been laid
     * out so the image is scaled to its size.
     */
    fun setMerchantLogoUrl(logoUrl: String?) {
        Picasso.get()
            .load(logoUrl)
            .fit().into(merchantLogoView)
    }

    init {
        init(context)
    }
}
