/*
 * Binder interface marker for a remote object wrapper; it declares no methods.
 */
package app.lifecycle;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {}
