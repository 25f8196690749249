/*
 * Secure 3D authentication screen: the shared payment screen under its own title, showing the
 * transaction reference argument.
 */
package com.bradarix.monnify.sdk.module.view.fragment

import com.bradarix.monnify.sdk.R

class Secure3DAuthenticationFragment : PaymentScreenFragment(R.string.com_monnify_sdk_title_secure_3d_authentication)
