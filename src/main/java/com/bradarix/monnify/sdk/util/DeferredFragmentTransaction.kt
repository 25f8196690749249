package com.bradarix.monnify.sdk.util

import androidx.fragment.app.Fragment

/**
 * A fragment transaction kept until its activity is active again, which then commits it.
 */
abstract class DeferredFragmentTransaction {
    /**
     * Both fields stay 0 and null until their setters run, and commit sees whatever was set.
     */
    protected var contentFrameId: Int = 0
        private set
    protected var replacingFragment: Fragment? = null
        private set

    abstract fun commit()

    fun setContentFrameId(contentFrameId: Int) {
        this.contentFrameId = contentFrameId
    }

    fun setReplacingFragment(replacingFragment: Fragment) {
        this.replacingFragment = replacingFragment
    }
}
