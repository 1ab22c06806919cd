/*
 * Binder-facing interface with one method that receives a Status.
 */
package app.common;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public abstract interface StatusCallback extends IInterface {
   public abstract void onStatus(Status status);
}
