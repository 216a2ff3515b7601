/*
 * Proxy for the tile provider, holding only the binder and its descriptor.
 */
package maps.delegate;

import android.os.IBinder;

public final class TileProviderDelegateProxy extends RemoteProxy implements TileProviderDelegate {
    TileProviderDelegateProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }
}
