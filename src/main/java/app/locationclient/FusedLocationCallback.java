/*
 * Binder callback interface for a status result and a flush-completion notice.
 */
package app.locationclient;

import android.os.IInterface;

public interface FusedLocationCallback extends IInterface {
    void onFlushComplete();

    void onStatusResult(LocationStatusResult locationStatusResult);
}
