/*
 * Starts one tracking session and suspends until its detectors finish: the state mirror and the
 * two update drivers are launched on scope, the session goes Active, then every detector value is
 * fed to the tracker. The frame carries the session and the step label across a suspension: label
 * 0 is the start-up, label 1 the return after feeding, which ends with the state set Off.
 */
package app.tracking;

import app.location.LocationCoroutine;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Runs tracking sessions in scope. runSession runs on its resumption frame, which re-enters it on
 * resume with the sign bit of its state set.
 */
public final class SessionController {
    public final AppScope scope;

    public SessionController(AppScope scope) {
        this.scope = scope;
    }

    // Mirrors the tracker's states into the session's motion state, drives the location and motion
    // updates from that state and starts it Active; then feeds the detectors to the tracker until they end, and
    // the state goes Off.
    public final Object runSession(TrackingSession session, Continuation completion) {
        SessionStepContinuation frame;
        // A frame with the sign bit set is this call's own frame coming back on resume; clearing
        // the bit restores label 1. Any other completion gets a fresh frame at label 0.
        if (completion instanceof SessionStepContinuation && (((SessionStepContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            frame = (SessionStepContinuation) completion;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new SessionStepContinuation(this, completion);
        }
        // A resumption carrying a failure rethrows here, so the state is not set Off in that case.
        ResultKt.throwOnFailure(frame.result);
        if (frame.state == 0) {
            LocationCoroutine mirror = new LocationCoroutine(session.getTracker().getStates(), session.getState(), 0);
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) mirror);
            Function1 same = value -> value;
            LaunchHelper.launch(scope, session.getState(), same, Unit.INSTANCE, new LocationCoroutine(session.getUpdates(), 10));
            LaunchHelper.launch(scope, session.getState(), same, Unit.INSTANCE, new LocationCoroutine(session.getMotion(), 11));
            session.getState().setValue(MotionState.Active);
            frame.session = session;
            // Label and session are stored before the call, since a resumption re-enters with this
            // frame, skips the start-up block and reads the session back from it.
            frame.state = 1;
            Object fed = new LocationCoroutine(session.getDetectors(), session.getTracker(), 13).invoke(Unit.INSTANCE, frame);
            // When feeding finishes without suspending, control falls through and sets Off at
            // once.
            if (fed == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return fed;
            }
        }
        frame.session.getState().setValue(MotionState.Off);
        return Unit.INSTANCE;
    }
}
