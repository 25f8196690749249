/*
 * Main payment screen: the shared payment screen under its own title, showing the transaction
 * reference argument.
 */
package com.bradarix.monnify.sdk.module.view.fragment

import com.bradarix.monnify.sdk.R

class MainFragment : PaymentScreenFragment(R.string.com_monnify_sdk_title_main)
