/*
 * Fans each lifecycle event of a framework Fragment out to every LifecycleCallback in a
 * synchronized map, calling the superclass first and then each callback in the map's iteration
 * order. The string keys do double duty: they identify the callbacks and name the nested Bundle
 * that holds each callback's saved state. onSaveInstanceState and onCreate look up the same key,
 * which is how a callback gets its own state back.
 */
package app.common;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Map;

import app.maps.CompactMap;

public final class LifecycleFragment extends android.app.Fragment implements LifecycleHost {
   /**
    * Putting a second callback under an existing key replaces the first one.
    */
   public final Map<String, LifecycleCallback> lifecycleCallbacks = Collections.synchronizedMap(new CompactMap(0));

   public final void dump(String prefix, FileDescriptor descriptor, PrintWriter writer, String[] args) {
      super.dump(prefix, descriptor, writer, args);

      for(LifecycleCallback callback : this.lifecycleCallbacks.values()) {
         callback.dump(prefix, descriptor, writer, args);
      }
   }

   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      for(LifecycleCallback callback : this.lifecycleCallbacks.values()) {
         callback.onActivityResult(requestCode, resultCode, data);
      }
   }

   public final void onCreate(Bundle savedState) {
      super.onCreate(savedState);

      for(Map.Entry<String, LifecycleCallback> entry : this.lifecycleCallbacks.entrySet()) {
         LifecycleCallback callback = entry.getValue();
         // callbackState stays null on a first creation, and also when no Bundle was saved under
         // this key, because getBundle returns null for a missing key.
         Bundle callbackState = null;
         if (savedState != null) {
            callbackState = savedState.getBundle(entry.getKey());
         }

         callback.onCreate(callbackState);
      }
   }

   public final void onDestroy() {
      super.onDestroy();

      for(LifecycleCallback callback : this.lifecycleCallbacks.values()) {
         callback.onDestroy();
      }
   }

   public final void onResume() {
      super.onResume();

      for(LifecycleCallback callback : this.lifecycleCallbacks.values()) {
         callback.onResume();
      }
   }

   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Each callback writes into a fresh Bundle of its own, so callbacks cannot overwrite each
      // other's entries; for example, a callback keyed "a" ends up in outState under "a".
      if (outState != null) {
         for(Map.Entry<String, LifecycleCallback> entry : this.lifecycleCallbacks.entrySet()) {
            Bundle callbackState = new Bundle();
            entry.getValue().onSaveInstanceState(callbackState);
            outState.putBundle(entry.getKey(), callbackState);
         }
      }
   }

   public final void onStart() {
      super.onStart();

      for(LifecycleCallback callback : this.lifecycleCallbacks.values()) {
         callback.onStart();
      }
   }

   public final void onStop() {
      super.onStop();

      for(LifecycleCallback callback : this.lifecycleCallbacks.values()) {
         callback.onStop();
      }
   }
}
