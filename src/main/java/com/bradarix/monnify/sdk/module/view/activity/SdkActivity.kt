package com.bradarix.monnify.sdk.module.view.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.module.AppNavigator
import com.bradarix.monnify.sdk.module.IAppNavigator
import com.bradarix.monnify.sdk.util.DeferredFragmentTransaction

/**
 * Hosts the payment flow: its navigator swaps the screens in the fragment container, starting on
 * the main screen. Screens opened while the activity is not active wait here until it resumes.
 */
class SdkActivity : FragmentActivity() {
    var isInActiveState: Boolean = false
        private set
    val deferredFragmentTransactions: MutableList<DeferredFragmentTransaction> = ArrayList()
    lateinit var navigator: IAppNavigator
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_monnify_sdk_activity_sdk)
        navigator = AppNavigator(this)
        // Only on a fresh start. After recreation the fragment manager restores the screens
        // itself, and opening again would stack a duplicate.
        if (savedInstanceState == null) {
            navigator.openMainFragment()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Set first, so the flag already reads active while the waiting transactions commit.
        isInActiveState = true
        deferredFragmentTransactions.forEach { it.commit() }
        // Cleared only after every commit. Adding to the list from inside a commit would break the
        // iteration.
        deferredFragmentTransactions.clear()
    }

    override fun onPause() {
        isInActiveState = false
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Commits after the state is saved would throw, so the activity counts as inactive from
        // here.
        isInActiveState = false
        super.onSaveInstanceState(outState)
    }

    /** The first screen is the flow's bottom: Back there closes the flow rather than blanking it. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Counts of 0 and 1 both close the flow.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
