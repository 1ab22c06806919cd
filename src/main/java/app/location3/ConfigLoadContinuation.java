package app.location3;

/**
 * Resumption frame for loadConfig. Every resume sets the sign bit of state, so any step value kept
 * there must fit in the low 31 bits.
 */
public final class ConfigLoadContinuation extends o4.c_2 {

    public Object result;
    public final ConfigRepository this$0;

    public int state;

    public ConfigLoadContinuation(ConfigRepository repository, o4.c_2 completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-enters loadConfig with this same frame, not a new one.
        return this.this$0.loadConfig(this);
    }
}
