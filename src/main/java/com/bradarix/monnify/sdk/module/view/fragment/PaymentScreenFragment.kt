package com.bradarix.monnify.sdk.module.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bradarix.monnify.sdk.R

/**
 * A payment-flow screen: its title, and what the navigator handed it in its arguments.
 */
abstract class PaymentScreenFragment(private val title: Int) : Fragment() {

    /** The text the screen shows from its arguments. */
    protected open fun detail(): String? = arguments?.getString(TRANSACTION_REFERENCE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.com_monnify_sdk_fragment_screen, container, false)
        // title is a string resource id, so setText(Int) looks it up.
        view.findViewById<TextView>(R.id.screenTitleTextView).setText(title)
        // A null detail leaves the text view empty.
        view.findViewById<TextView>(R.id.screenDetailTextView).text = detail()
        return view
    }

    companion object {
        /**
         * The key contains a space, so whoever writes the arguments has to use this same constant.
         */
        const val TRANSACTION_REFERENCE = "TRANSACTION REFERENCE"
    }
}
