package app.location2;

import android.os.IBinder;

import app.binder.ServiceProxy;

/**
 * Binder proxy for FusedLocationCallback; the caller supplies the descriptor and code.
 */
public final class FusedLocationProxy extends ServiceProxy implements FusedLocationCallback {
    public FusedLocationProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
