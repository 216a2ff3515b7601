/*
 * Abstract local stub for the tile provider interface, with a static helper that resolves an
 * IBinder to a TileProviderDelegate.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class TileProviderDelegateStub extends BinderStub implements TileProviderDelegate {
    /**
     * Null gives null, and a same-process object is returned directly. Any other binder gets a
     * TileProviderDelegateProxy.
     */
    public static TileProviderDelegate asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (queryLocalInterface instanceof TileProviderDelegate) {
            return (TileProviderDelegate)queryLocalInterface;
        }
        return new TileProviderDelegateProxy(binder);
    }

    protected TileProviderDelegateStub() {
        super(null);
    }
}
