/*
 * Resume frame for runSession: each resume stores the value, sets the sign bit of state and
 * re-enters runSession with this frame.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionStepContinuation extends ContinuationImpl {

    public TrackingSession session;
    public final SessionController controller;

    public int state;
    public Object result;

    public SessionStepContinuation(SessionController controller, Continuation completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        // The session argument is null on a resume; the frame's session field is where a session
        // can be carried across.
        return this.controller.runSession(null, this);
    }
}
