/*
 * Holds the single listener that ad adapters route load events to.
 */
package ads;

import adsapi.AdEventListener;

public class EventRelay {
    protected AdEventListener listener;


    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
