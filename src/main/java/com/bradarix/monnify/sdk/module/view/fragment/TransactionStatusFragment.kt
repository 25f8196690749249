/*
 * Transaction-status screen: the shared payment screen whose detail text is built from a
 * TransactionStatusDetails Parcelable in the arguments.
 */
package com.bradarix.monnify.sdk.module.view.fragment

import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.data.model.TransactionStatusDetails

class TransactionStatusFragment : PaymentScreenFragment(R.string.com_monnify_sdk_title_transaction_status) {
    override fun detail(): String? {
        // With no arguments or no parcelable under that key it returns null, so the detail view
        // shows no text.
        val details = arguments?.getParcelable<TransactionStatusDetails>("ARG_TRANSACTION_STATUS_DETAILS") ?: return null
        // Amounts go through toPlainString so they are shown without an exponent.
        return getString(R.string.com_monnify_sdk_status_details, details.status.name, details.message,
            details.amountPaid.toPlainString(), details.amountPayable.toPlainString(), details.currencyCode,
            details.paymentReference, details.transactionReference)
    }
}
