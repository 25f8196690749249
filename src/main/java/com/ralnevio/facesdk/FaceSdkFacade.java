package com.ralnevio.facesdk;

/**
 * The SDK's facade for the host app.
 */
public final class FaceSdkFacade {
    private static final FaceSdkFacade INSTANCE = new FaceSdkFacade();

    private FaceSdkFacade() {
    }

    public static FaceSdkFacade getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0.0";
    }
}
