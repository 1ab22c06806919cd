/*
 * Queued remote call whose features, auto-resolve flag and remote method all come from one
 * CallSpec. The manager runs execute with its connected client, and failures become exceptions on
 * the shared completion source. trackCompletion records the source in a pending map and attaches a
 * completion listener to the source's task that runs on the main-looper executor.
 */
package app.common;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import app.api.ServiceClient;
import app.calls.CallSpec;
import app.concurrent.LooperExecutor;
import app.feature.ApiFeature;
import app.support.ObjectPair;
import app.tasks.CompletionListener;
import app.tasks.CompletionSource;
import app.tasks.DefaultExecutors;
import app.tasks.PendingTask;

/**
 * Remote call that runs the remote method held in a CallSpec against the client and reports into
 * completionSource.
 */
public final class ListenerRegisterCall extends RemoteCall {
   public final CompletionSource completionSource;
   public final CallSpec registration;
   public final ExceptionMapper listenerHolder;

   public ListenerRegisterCall(int type, CallSpec spec, CompletionSource source, ExceptionMapper holder) {
      super(type);
      this.completionSource = source;
      this.registration = spec;
      this.listenerHolder = holder;
      // Type 2 calls are rejected at construction when the spec asks for auto-resolution of
      // missing features, so such a call never reaches a manager.
      if (type == 2 && spec.autoResolve) {
         throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
      }
   }

   @Override
   public final boolean shouldAutoResolve(ConnectionManager manager) {
      return this.registration.autoResolve;
   }

   @Override
   public final ApiFeature[] getFeatures(ConnectionManager manager) {
      // The spec's value must hold an ApiFeature array; any other type fails here with
      // ClassCastException.
      return (ApiFeature[])this.registration.value;
   }

   @Override
   public final void failWithStatus(Status status) {
      this.listenerHolder.getClass();
      ApiException exception;
      // A status with a resolution becomes a ResolvableApiException so the caller can act on
      // it. Any other status becomes a plain ApiException.
      if (status.hasResolution()) {
         exception = new ResolvableApiException(status);
      } else {
         exception = new ApiException(status);
      }

      this.completionSource.setException(exception);
   }

   @Override
   public final void failWithException(Exception exception) {
      this.completionSource.setException(exception);
   }

   @Override
   public final void execute(ConnectionManager manager) throws DeadObjectException {
      CompletionSource source = this.completionSource;
      try {
         CallSpec spec = this.registration;
         ServiceClient client = manager.client;
         ((com.google.android.gms.common.api.internal.RemoteCall)((CallSpec)spec.delegate).value).accept(client, source);
      } catch (DeadObjectException e) {
         // A dead binder is rethrown without completing the task, so the loss of the connection
         // propagates to whoever called execute.
         throw e;
      } catch (RemoteException e) {
         // Other remote failures are converted to a Status and reported through failWithStatus.
         // Unchecked exceptions thrown by the remote method go straight to the source.
         this.failWithStatus(RemoteCall.statusFromException(e));
      } catch (RuntimeException e) {
         source.setException(e);
      }
   }

   @Override
   public final void trackCompletion(ObjectPair pair, boolean succeeded) {
      Map pending = (Map)pair.second;
      CompletionSource source = this.completionSource;
      // The pending map records each in-flight source together with whether it succeeded; a source
      // that is already present has its flag overwritten.
      pending.put(source, succeeded);
      PendingTask task = source.task;
      ObjectPair removal = new ObjectPair(2, pair, source);
      task.getClass();
      LooperExecutor executor = DefaultExecutors.MAIN;
      CompletionListener listener = new CompletionListener(executor, removal);
      // The listener carries the original pair and this source, tagged 2, and is queued on the
      // task for the main-looper executor.
      task.listenerQueue.enqueueCallback(listener);
      task.flushListeners();
   }
}
