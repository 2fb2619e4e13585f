// Stand-in for the promotion SDK's ad source (pa.AdSource; AdMob behind it, not served).
package pa;

import ia.Ad;

public interface AdSource {
    /** The loaded ad of that kind, or null. */
    Ad getAd(int kind);
}
