/*
 * Abstract local stub for the polygon interface, with a static helper that resolves an IBinder to
 * a PolygonDelegate.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PolygonDelegateStub extends BinderStub implements PolygonDelegate {
    protected PolygonDelegateStub() {
        super(null);
    }

    /**
     * Null gives null, and a local object is returned as is. Any other binder is wrapped in a
     * PolygonDelegateProxy.
     */
    public static PolygonDelegate asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
        if (queryLocalInterface instanceof PolygonDelegate) {
            return (PolygonDelegate)queryLocalInterface;
        }
        return new PolygonDelegateProxy(binder);
    }
}
