/*
 * Presents a remote IBinder as an IObjectWrapper by handing it and the interface descriptor to
 * InterfaceProxy.
 */
package app.lifecycle;

import android.os.IBinder;

import rpc.base.InterfaceProxy;

/**
 * Proxy for the remote "com.google.android.gms.dynamic.IObjectWrapper" interface.
 */
final class ObjectWrapperProxy extends InterfaceProxy implements IObjectWrapper {
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
