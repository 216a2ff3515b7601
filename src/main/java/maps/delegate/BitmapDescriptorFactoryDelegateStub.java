/*
 * Abstract local stub for the bitmap descriptor factory interface, with a static helper that turns
 * a raw IBinder into a usable interface.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryDelegateStub extends BinderStub implements BitmapDescriptorFactoryDelegate {
    protected BitmapDescriptorFactoryDelegateStub() {
        super(null);
    }

    /**
     * A null binder gives null, and a same-process binder gives its own object with no IPC. Any
     * other binder gets a new proxy.
     */
    public static BitmapDescriptorFactoryDelegate asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (queryLocalInterface instanceof BitmapDescriptorFactoryDelegate) {
            return (BitmapDescriptorFactoryDelegate)queryLocalInterface;
        }
        return new BitmapDescriptorFactoryDelegateProxy(binder);
    }
}
