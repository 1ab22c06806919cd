package app.location3;

/**
 * Resumption frame for h on k5.e_2. The sign bit of state is set on each resume.
 */
public final class EngineStepContinuation extends o4.c_2 {

    public Object result;
    public final k5.e_2 this$0;

    public int state;

    public EngineStepContinuation(k5.e_2 engine, m4.c_2 completion) {
        super(completion);
        this.this$0 = engine;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-enters h with a null first argument and this frame.
        return this.this$0.h(null, this);
    }
}
