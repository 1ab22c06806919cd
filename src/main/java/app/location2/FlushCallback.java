package app.location2;

public interface FlushCallback {
    void onFlush();
}
