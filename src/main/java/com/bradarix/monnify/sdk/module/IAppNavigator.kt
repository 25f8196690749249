/*
 * Declares the payment flow's navigation calls. Five of them take the transaction reference, the
 * status screen takes its details, and the error screen takes a message.
 */
package com.bradarix.monnify.sdk.module

import com.bradarix.monnify.sdk.data.model.TransactionStatusDetails

/**
 * Opens the payment flow's screens.
 */
interface IAppNavigator {
    fun openErrorView(errorString: String)
    fun open3DsAuthFragment(transactionReference: String)
    fun openMainFragment()
    fun reopenMainFragment(transactionReference: String)
    fun openBankTransferFragment(transactionReference: String)
    fun openCardPaymentFragment(transactionReference: String)
    fun openQrCodePaymentFragment()
    fun openTransactionStatusFragment(transactionStatusDetails: TransactionStatusDetails)
    fun openOtpFragment(transactionReference: String)
    fun goBackOnce()
}
