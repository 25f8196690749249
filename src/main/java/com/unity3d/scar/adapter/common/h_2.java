package com.unity3d.scar.adapter.common;

/**
 * Interstitial event listener wrapper: the host's listener for a full-screen ad's events.
 */
public interface h_2 extends g_2 {
}
