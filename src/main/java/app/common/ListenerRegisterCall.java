package app.common;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

import app.api.ResolvableStatusException;
import app.api.ServiceClient;
import app.api.StatusException;
import app.calls.CallSpec;
import app.concurrent.LooperExecutor;
import app.feature.ApiFeature;
import app.support.ObjectPair;
import app.tasks.CompletionListener;
import app.tasks.CompletionSource;
import app.tasks.DefaultExecutors;
import app.tasks.PendingTask;

/**
 * Remote call that runs the RemoteMethod held in a CallSpec against the client and reports into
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
      // Type 2 (best-effort write) calls may not auto-resolve missing features, so this is
      // rejected at construction.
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
      return (ApiFeature[])this.registration.value;
   }

   @Override
   public final void failWithStatus(Status status) {
      this.listenerHolder.getClass();
      StatusException exception;
      // A status with a non-null h becomes a ResolvableStatusException so the caller can act on
      // it. Any other status becomes a plain StatusException.
      if (status.h != null) {
         exception = new ResolvableStatusException(status);
      } else {
         exception = new StatusException(status);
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
         ((RemoteMethod)((CallSpec)spec.delegate).value).accept(client, source);
      } catch (DeadObjectException e) {
         throw e;
      } catch (RemoteException e) {
         this.failWithStatus(RemoteCall.statusFromException(e));
      } catch (RuntimeException e) {
         source.setException(e);
      }
   }

   @Override
   public final void trackCompletion(ObjectPair pair, boolean succeeded) {
      // Records the task and its success flag in the map from pair.second. It then queues a
      // main-looper listener carrying pair and source, which runs once the task completes.
      Boolean result = succeeded;
      Map pending = (Map)pair.second;
      CompletionSource source = this.completionSource;
      pending.put(source, result);
      PendingTask task = source.task;
      ObjectPair removal = new ObjectPair(2, pair, source);
      task.getClass();
      LooperExecutor executor = DefaultExecutors.MAIN;
      CompletionListener listener = new CompletionListener(executor, removal);
      task.listenerQueue.enqueue(listener);
      task.notifyListeners();
   }
}
