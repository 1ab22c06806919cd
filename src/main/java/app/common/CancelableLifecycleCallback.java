/*
 * Abstract base that joins a Play services lifecycle callback, bound to a lifecycle fragment, with
 * dialog cancel handling; subclasses supply onCancel.
 */
package app.common;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class CancelableLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    protected CancelableLifecycleCallback(com.google.android.gms.common.api.internal.LifecycleFragment fragment) {
        super(fragment);
    }
}
