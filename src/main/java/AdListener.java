import java.util.Vector;

/**
 * Receives each ad that an AdLoader fetched: element 0 the Image, element 1 the link; null when
 * the fetch failed.
 */
interface AdListener {

    void onAdsReceived(Vector ad);
}
