package app.location3;

/**
 * Resumption frame for saveConfig. The sign bit of bits is set on every resume, and store, config,
 * index and step survive suspensions.
 */
public final class ConfigSaveContinuation extends o4.c_2 {

    public p5.a_2 store;
    public Config config;
    public final ConfigRepository this$0;

    public int bits;
    public int index;
    public int step;
    public Object result;

    public ConfigSaveContinuation(ConfigRepository repository, o4.c_2 completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.bits |= Integer.MIN_VALUE;
        // Re-enters saveConfig with a null config argument; the config stored on this frame is the
        // one that persists.
        return this.this$0.saveConfig(null, this);
    }
}
