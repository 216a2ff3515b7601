/*
 * Marker interface for a remote tile provider; it declares no calls.
 */
package maps.delegate;

import android.os.IInterface;

public interface TileProviderDelegate extends IInterface {
}
