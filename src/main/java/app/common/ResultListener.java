/*
 * Callback interface that receives a single BaseListener as its result.
 */
package app.common;

import app.listener.BaseListener;

public abstract interface ResultListener {
   public abstract void onResult(BaseListener result);
}
