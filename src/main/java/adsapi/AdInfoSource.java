package adsapi;

/**
 * What the mediation host knows of one ad: the ad string that goes with the query info, and the
 * ad unit id that the ad is loaded for.
 */
public interface AdInfoSource {
    String getAdUnitId();

    String getLoadAdUnitId();
}
