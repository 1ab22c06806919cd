package app.location3;

/**
 * Resumption frame for runProviderStep. The sign bit of bits is set on every resume.
 */
public final class ProviderStepContinuation extends o4.c_2 {

    public p5.a_2 store;
    public int index;
    public final ConfigRepository this$0;

    public int bits;
    public Object result;

    public ProviderStepContinuation(ConfigRepository repository, o4.c_2 completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.bits |= Integer.MIN_VALUE;
        // Re-enters runProviderStep with this frame, which holds store and index across
        // suspensions.
        return this.this$0.runProviderStep(this);
    }
}
