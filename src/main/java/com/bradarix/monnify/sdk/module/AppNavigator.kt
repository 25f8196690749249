/*
 * Turns checkout steps into fragment transactions on one SdkActivity, with every screen shown in
 * the single R.id.fragment_container. Each open method builds a Bundle, usually holding the
 * transaction reference under the shared key "TRANSACTION REFERENCE". It then adds or replaces the
 * fragment and pushes a back stack entry named after the fragment class. The main and status
 * screens first clear the whole back stack, so back navigation cannot return to earlier steps.
 * activity.isInActiveState decides whether a transaction is committed now, skipped, or queued in
 * activity.deferredFragmentTransactions.
 */
package com.bradarix.monnify.sdk.module

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import camera.util.Logger

import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.data.model.TransactionStatusDetails
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity
import com.bradarix.monnify.sdk.module.view.fragment.BankTransferFragment
import com.bradarix.monnify.sdk.module.view.fragment.CardPaymentFragment
import com.bradarix.monnify.sdk.module.view.fragment.ErrorFragment
import com.bradarix.monnify.sdk.module.view.fragment.MainFragment
import com.bradarix.monnify.sdk.module.view.fragment.OtpFragment
import com.bradarix.monnify.sdk.module.view.fragment.QrCodeFragment
import com.bradarix.monnify.sdk.module.view.fragment.Secure3DAuthenticationFragment
import com.bradarix.monnify.sdk.module.view.fragment.TransactionStatusFragment
import com.bradarix.monnify.sdk.util.DeferredFragmentTransaction

/**
 * Implementation of [IAppNavigator] which handles opening fragment(views), with respect to state changes
 */

class AppNavigator(private val activity: SdkActivity) :
    IAppNavigator {
    /**
     * The fragment reads its message from the "ARG_ERROR_TEXT" argument.
     */
    override fun openErrorView(errorString: String) {
        //open error view and add to fragment back stack on top of the previous existing fragment

        val arguments = Bundle()
        arguments.putString("ARG_ERROR_TEXT", errorString)
        val fragment: Fragment = ErrorFragment()
        fragment.arguments = arguments
        activity.supportFragmentManager.apply {
            beginTransaction().apply {
                // This resolves to the outer FragmentManager, since FragmentTransaction has no
                // such method, so the current top entry is popped at once, before the error view
                // is added.
                popBackStackImmediate()
                // add rather than replace keeps whatever fragment is left in the container beneath
                // the error view, and pressing back pops only the error entry.
                add(
                    R.id.fragment_container, fragment
                )
                addToBackStack(ErrorFragment::class.java.simpleName)
                commit()
            }
        }
    }

    /**
     * There is no isInActiveState check here, and add leaves the current screen under the
     * authentication view.
     */
    override fun open3DsAuthFragment(transactionReference: String) {
        val arguments = Bundle()
        // The key must match what the receiving fragment reads, and the other methods use the same
        // string with a space in it.
        val key = "TRANSACTION REFERENCE"
        arguments.putString(key, transactionReference).also {
            val fragment: Fragment = Secure3DAuthenticationFragment()
        fragment.arguments = arguments
            activity.supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.fragment_container, fragment
                )
                addToBackStack(Secure3DAuthenticationFragment::class.java.simpleName)
                commit()
            }
        }
    }

    override fun openMainFragment() {
        // Clearing the back stack means back from the main screen has no earlier checkout step to
        // return to.
        activity.supportFragmentManager.apply {
            //clear back stack since we are opening the main fragment
            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            beginTransaction().apply {
                setCustomAnimations(
                    R.anim.com_monnify_sdk_fade_in,
                    R.anim.com_monnify_sdk_fade_out
                )
                replace(
                    R.id.fragment_container, MainFragment()
                )
                addToBackStack(MainFragment::class.java.simpleName)
                commit()
            }
            Unit
        }
    }

    /**
     * This acts like openMainFragment but passes the reference to MainFragment and sets no fade
     * animations.
     */
    override fun reopenMainFragment(transactionReference: String) {
        val arguments = Bundle()
        val key = "TRANSACTION REFERENCE"
        // The reference goes in with putSerializable, not putString as in the other methods, under
        // the same key.
        arguments.putSerializable(key, transactionReference).also {
            val fragment: Fragment = MainFragment()
            fragment.arguments = arguments
            activity.supportFragmentManager.apply {
                //clear back stack since we are opening the main fragment
                popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                beginTransaction().apply {
                    replace(
                        R.id.fragment_container, fragment
                    )
                    addToBackStack(MainFragment::class.java.simpleName)
                    commit()
                }
                Unit
            }
        }
    }

    override fun openBankTransferFragment(transactionReference: String) {
        // When the activity is not active the request is dropped and nothing is queued, so a
        // caller must open this screen again later.
        if (!activity.isInActiveState) return

        val arguments = Bundle()
        val key = "TRANSACTION REFERENCE"
        arguments.putString(key, transactionReference).also {
            val fragment: Fragment = BankTransferFragment()
        fragment.arguments = arguments

            activity.supportFragmentManager.beginTransaction().apply {
                // The four animations are enter, exit, popEnter and popExit, so pressing back
                // plays the slide in the reverse direction.
                setCustomAnimations(
                    R.anim.com_monnify_sdk_slide_in_from_right,
                    R.anim.com_monnify_sdk_slide_out_to_left,
                    R.anim.com_monnify_sdk_slide_in_from_left,
                    R.anim.com_monnify_sdk_slide_out_to_right
                )
                replace(
                    R.id.fragment_container, fragment
                )
                addToBackStack(BankTransferFragment::class.java.simpleName)
                commit()
            }
        }
    }

    override fun openCardPaymentFragment(transactionReference: String) {
        // The same drop-when-inactive rule as the bank transfer screen applies here.
        if (!activity.isInActiveState) return

        val arguments = Bundle()
        val key = "TRANSACTION REFERENCE"
        arguments.putString(key, transactionReference).also {
            val fragment: Fragment = CardPaymentFragment()
            fragment.arguments = arguments

            activity.supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.com_monnify_sdk_slide_in_from_right,
                    R.anim.com_monnify_sdk_slide_out_to_left,
                    R.anim.com_monnify_sdk_slide_in_from_left,
                    R.anim.com_monnify_sdk_slide_out_to_right
                )
                replace(
                    R.id.fragment_container, fragment
                )
                addToBackStack(CardPaymentFragment::class.java.simpleName)
                commit()
            }
        }
    }

    /**
     * QrCodeFragment gets no arguments, so it receives no transaction reference from this
     * navigator.
     */
    override fun openQrCodePaymentFragment() {
        if (!activity.isInActiveState) return

        activity.supportFragmentManager.apply {
            beginTransaction().apply {
                replace(
                    R.id.fragment_container, QrCodeFragment()
                )
                addToBackStack(QrCodeFragment::class.java.simpleName)
                commit()
            }
        }
    }

    override fun openTransactionStatusFragment(transactionStatusDetails: TransactionStatusDetails) {
        // TransactionStatusDetails must be Parcelable, because it is passed with putParcelable.
        val arguments = Bundle().apply {
            putParcelable(
                "ARG_TRANSACTION_STATUS_DETAILS",
                transactionStatusDetails
            )
        }

        val fragment: TransactionStatusFragment = TransactionStatusFragment()
        fragment.arguments = arguments

        /*
        If the activity is in an active state the transaction is committed right away.
        Otherwise a DeferredFragmentTransaction is queued on the activity, to be committed later.
         */

        val fragmentManager = activity.supportFragmentManager
        // The logged state is the one that picks the immediate or deferred branch below.
        Logger.log("activity.isInActiveState " + activity.isInActiveState)
        if (activity.isInActiveState) {
            // As in openMainFragment, every back stack entry is removed so the status screen
            // cannot be backed out of into a payment step.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, fragment)
                addToBackStack(TransactionStatusFragment::class.java.simpleName)
                commit()
            }
        } else {
            // The anonymous subclass captures fragmentManager and fragment, and its commit repeats
            // the immediate branch's clear-and-replace when the activity later runs it.
            val fragmentTransaction: DeferredFragmentTransaction = object :
                DeferredFragmentTransaction() {
                override fun commit() {
                    fragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    fragmentManager.beginTransaction().apply {
                        replace(R.id.fragment_container, fragment)
                        addToBackStack(TransactionStatusFragment::class.java.simpleName)
                        commit()
                    }
                }
            }
            // These setters give the queued object the container id and the fragment it will put
            // there.
            fragmentTransaction.setContentFrameId(R.id.fragment_container)
            fragmentTransaction.setReplacingFragment(fragment)
            activity.deferredFragmentTransactions.add(fragmentTransaction)
        }
    }

    /**
     * Unlike the card and bank transfer screens, the OTP step is not dropped while the activity
     * is inactive: its commit waits in the activity's deferred transactions.
     */
    override fun openOtpFragment(transactionReference: String) {
        // Unlike openTransactionStatusFragment, this keeps the back stack, so back returns to the
        // payment screen beneath.
        val arguments = Bundle()
        val key = "TRANSACTION REFERENCE"
        arguments.putString(key, transactionReference).also {
            val fragment: Fragment = OtpFragment()
        fragment.arguments = arguments
            activity.supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragment_container, fragment
                )
                addToBackStack(OtpFragment::class.java.simpleName)
                // The transaction is fully configured before this check, so the deferred path only
                // postpones commit on the same FragmentTransaction.
                if (activity.isInActiveState) commit()
                else activity.deferredFragmentTransactions.add(object : DeferredFragmentTransaction() {
                    override fun commit() {
                        // this@apply names the outer FragmentTransaction, not the anonymous
                        // object, whose own commit would otherwise call itself. This queued object
                        // gets no content frame id or replacing fragment, unlike the status-screen
                        // one.
                        this@apply.commit()
                    }
                })
            }
        }
    }

    override fun goBackOnce() {
        // This goes through the activity's back handling instead of popping the FragmentManager
        // directly.
        activity.onBackPressed()
    }

}
