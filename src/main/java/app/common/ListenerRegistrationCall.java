/*
 * Queued remote call that either registers a listener or unregisters one by its key, keeping the
 * manager's listeners map in step with the remote side. The two public constructors fix both the
 * call type (3 for register, 4 for unregister) and the mode. execute runs doExecute and turns each
 * failure into an exception on the completion source. When unregistering, shouldAutoResolve
 * depends on whether the key is still in the map, so it must be asked before execute removes the
 * entry.
 */
package app.common;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ApiException;
import app.feature.ApiFeature;
import app.locationclient.SavedStateController;
import app.support.ObjectPair;
import app.tasks.CompletionSource;

public final class ListenerRegistrationCall extends RemoteCall {
   public final CompletionSource completionSource;
   // 0 registers the listener in payload, 1 unregisters the listener with the key in payload
   public int mode;
   /**
    * Holds a ListenerRegistration in mode 0 and a ListenerKey in mode 1; the casts in doExecute
    * rely on this pairing.
    */
   public Object payload;

   public ListenerRegistrationCall(int type, CompletionSource source) {
      super(type);
      this.completionSource = source;
   }

   public ListenerRegistrationCall(ListenerRegistration registration, CompletionSource source) {
      this(3, source);
      this.mode = 0;
      this.payload = registration;
   }

   public ListenerRegistrationCall(ListenerKey key, CompletionSource source) {
      this(4, source);
      this.mode = 1;
      this.payload = key;
   }

   private final void trackRegister(ObjectPair pair, boolean succeeded) {
   }

   private final void trackUnregister(ObjectPair pair, boolean succeeded) {
   }

   @Override
   public final void trackCompletion(ObjectPair pair, boolean succeeded) {
   }

   public final void doExecute(ConnectionManager manager) throws RemoteException {
      switch (this.mode) {
         case 0:
            ObjectPair register = ((ListenerRegistration)this.payload).registerCall;
            ((com.google.android.gms.common.api.internal.RemoteCall)((PathTracker)register.second).configuration).accept(manager.client, this.completionSource);
            // The registration is stored only when its holder has a key. A keyless listener is
            // still registered remotely, but it cannot be found in this map later.
            ListenerKey key = ((ListenerHolder)((ListenerRegistration)this.payload).registerCall.first).key;
            if (key == null) {
               return;
            }

            manager.listeners.put(key, this.payload);
            break;
         default:
            CompletionSource source = this.completionSource;
            // The entry is removed first, so a second unregister for the same key finds nothing
            // and completes with false instead of calling the remote side twice.
            ListenerRegistration registration = (ListenerRegistration)manager.listeners.remove(this.payload);
            if (registration != null) {
               ((SavedStateController)((PathTracker)registration.unregisterCall.first).nodes).accept(manager.client, source);
               ListenerHolder request = (ListenerHolder)registration.registerCall.first;
               // The holder is cleared after the remote unregister has been sent, which drops its
               // listener reference and its key.
               request.listener = null;
               request.key = null;
            } else {
               source.task.setResult(false);
            }
      }
   }

   @Override
   public final void execute(ConnectionManager manager) throws DeadObjectException {
      try {
         this.doExecute(manager);
      } catch (DeadObjectException e) {
         // Unlike other remote errors, a dead binder both fails the task and is rethrown, so the
         // caller can react to the lost connection.
         this.failWithStatus(RemoteCall.statusFromException(e));
         throw e;
      } catch (RemoteException e) {
         this.failWithStatus(RemoteCall.statusFromException(e));
      } catch (RuntimeException e) {
         this.completionSource.setException(e);
      }
   }

   @Override
   public final void failWithStatus(Status status) {
      ApiException exception = new ApiException(status);
      this.completionSource.setException(exception);
   }

   @Override
   public final void failWithException(Exception exception) {
      this.completionSource.setException(exception);
   }

   @Override
   public final boolean shouldAutoResolve(ConnectionManager manager) {
      boolean result;
      switch (this.mode) {
         case 0:
            ((ListenerRegistration)this.payload).registerCall.getClass();
            result = true;
            break;
         default:
            // Unregistering asks for auto-resolution only while a registration is still stored
            // under the key.
            if (manager.listeners.get(this.payload) != null) {
               result = true;
            } else {
               result = false;
            }
      }

      return result;
   }

   @Override
   public final ApiFeature[] getFeatures(ConnectionManager manager) {
      switch (this.mode) {
         case 0:
            ((ListenerRegistration)this.payload).registerCall.getClass();
            break;
         default:
            ListenerRegistration registration = (ListenerRegistration)manager.listeners.get(this.payload);
      }

      return null;
   }
}
