package app.location3;

/**
 * Resumption frame for runSession. The sign bit of state is set on every resume.
 */
public final class SessionStepContinuation extends o4.c_2 {

    public TrackingSession session;
    public final SessionController this$0;

    public int state;
    public Object result;

    public SessionStepContinuation(SessionController controller, o4.c_2 completion) {
        super(completion);
        this.this$0 = controller;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-enters runSession with a null first argument; session is held on this frame.
        return this.this$0.runSession(null, this);
    }
}
