/*
 * Error screen: the shared payment screen under the error title, showing the ARG_ERROR_TEXT
 * argument instead of the transaction reference.
 */
package com.bradarix.monnify.sdk.module.view.fragment

import com.bradarix.monnify.sdk.R

class ErrorFragment : PaymentScreenFragment(R.string.com_monnify_sdk_title_error) {
    override fun detail(): String? = arguments?.getString("ARG_ERROR_TEXT")
}
