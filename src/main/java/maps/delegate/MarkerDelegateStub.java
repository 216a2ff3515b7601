/*
 * Abstract local stub for the marker interface, with a static helper that turns a raw IBinder into
 * a MarkerDelegate.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends BinderStub implements MarkerDelegate {
    protected MarkerDelegateStub() {
        super(null);
    }

    /**
     * A null binder gives null, and a same-process object is returned directly. Any other binder
     * is wrapped in a MarkerDelegateProxy.
     */
    public static MarkerDelegate asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (queryLocalInterface instanceof MarkerDelegate) {
            return (MarkerDelegate)queryLocalInterface;
        }
        return new MarkerDelegateProxy(binder);
    }
}
