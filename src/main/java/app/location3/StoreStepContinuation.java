package app.location3;

/**
 * Resumption frame for runStoreStep. The sign bit of bits is set on every resume.
 */
public final class StoreStepContinuation extends o4.c_2 {

    public p5.a_2 store;
    public final ConfigRepository this$0;

    public int bits;
    public int index;
    public Object result;

    public StoreStepContinuation(ConfigRepository repository, o4.c_2 completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.bits |= Integer.MIN_VALUE;
        // Re-enters runStoreStep with this frame, which holds store and index across suspensions.
        return this.this$0.runStoreStep(this);
    }
}
