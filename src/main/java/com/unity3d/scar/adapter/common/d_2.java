package com.unity3d.scar.adapter.common;

/**
 * Error handler: receives the adapters' errors.
 */
public interface d_2 {
    /**
     * Each b_2 comes with the code set by its factory or constructor.
     */
    void handleError(b_2 error);
}
