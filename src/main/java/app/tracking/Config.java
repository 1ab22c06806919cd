/*
 * Holds the tracking settings as one immutable value: a server URL, a device id, nested
 * LocationConfig and NotificationConfig objects, and three boolean switches. The mask constructor
 * fills any absent optional field with a default and rejects input that lacks either string. The
 * plain constructor stores whatever it is given. equals, hashCode and toString each cover all
 * seven fields, and ConfigCompanion returns the serializer whose descriptor the mask constructor
 * reports when a required field is missing.
 */
package app.tracking;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

/**
 * Top-level settings. hashCode calls methods on serverUrl, deviceId, location and
 * notification.value, so none of them may be null.
 */
public final /* data */ class Config {
    public static final ConfigCompanion Companion = new ConfigCompanion();
    public final boolean buffer;
    public final LocationConfig location;
    public final NotificationConfig notification;
    public final boolean preferPlatformProviders;
    public final String serverUrl;
    public final String deviceId;
    public final boolean wakeLock;

    /**
     * Bits of seen: 1 serverUrl, 2 deviceId, 4 location, 8 wakeLock, 16 buffer, 32
     * preferPlatformProviders, 64 notification. With seen = 3 every optional field takes its
     * default: a fresh LocationConfig, wakeLock off, buffer on, platform providers not preferred,
     * and a fresh NotificationConfig.
     */
    public Config(int seen, String serverUrl, String deviceId, LocationConfig location, boolean wakeLock, boolean buffer, boolean preferPlatformProviders, NotificationConfig notification) {
        boolean wakeLockValue;
        LocationConfig locationValue;
        boolean bufferValue;
        boolean preferValue;
        NotificationConfig notificationValue;
        // serverUrl and deviceId are required
        if (3 != (seen & 3)) {
            // The full mask, the required mask 3 and the serializer descriptor are passed so the
            // exception can name the fields that were not seen.
            PluginExceptionsKt.throwMissingFieldException(seen, 3, ConfigSerializer.INSTANCE.getDescriptor());
            // If the call above returns, throw null still aborts with a NullPointerException, so
            // no partly built Config escapes.
            throw null;
        }
        // A set bit does not check the string for null; a null stored here makes hashCode throw
        // later.
        this.serverUrl = serverUrl;
        this.deviceId = deviceId;
        // seen = 7 keeps the passed location, while seen = 3 replaces it with a new default
        // LocationConfig even when one was passed.
        if ((seen & 4) == 0) {
            locationValue = new LocationConfig();
        } else {
            locationValue = location;
        }
        this.location = locationValue;
        if ((seen & 8) == 0) {
            wakeLockValue = false;
        } else {
            wakeLockValue = wakeLock;
        }
        this.wakeLock = wakeLockValue;
        // buffer is the only field whose default is true, so a clear bit 16 turns a passed false
        // into true.
        if ((seen & 16) == 0) {
            bufferValue = true;
        } else {
            bufferValue = buffer;
        }
        this.buffer = bufferValue;
        if ((seen & 32) == 0) {
            preferValue = false;
        } else {
            preferValue = preferPlatformProviders;
        }
        this.preferPlatformProviders = preferValue;
        if ((seen & 64) == 0) {
            notificationValue = new NotificationConfig();
        } else {
            notificationValue = notification;
        }
        this.notification = notificationValue;
    }

    /**
     * Performs no null checks. Callers must supply non-null strings and nested objects.
     */
    public Config(String serverUrl, String deviceId, LocationConfig location, boolean wakeLock, boolean buffer, boolean preferPlatformProviders, NotificationConfig notification) {
        this.serverUrl = serverUrl;
        this.deviceId = deviceId;
        this.location = location;
        this.wakeLock = wakeLock;
        this.buffer = buffer;
        this.preferPlatformProviders = preferPlatformProviders;
        this.notification = notification;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Config)) {
            return false;
        }
        Config config = (Config) obj;
        // Intrinsics.areEqual treats two nulls as equal, so equals accepts null fields that
        // hashCode would reject.
        if (!Intrinsics.areEqual(this.serverUrl, config.serverUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, config.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.location, config.location)) {
            return false;
        }
        if (this.wakeLock != config.wakeLock) {
            return false;
        }
        if (this.buffer != config.buffer) {
            return false;
        }
        if (this.preferPlatformProviders != config.preferPlatformProviders) {
            return false;
        }
        return Intrinsics.areEqual(this.notification, config.notification);
    }

    public int hashCode() {
        // Folds serverUrl, then deviceId, then location, multiplying the running value by 31
        // before each is added. The booleans and notification are folded the same way in the
        // return expression.
        int hashCode = (this.location.hashCode() + ((this.deviceId.hashCode() + (this.serverUrl.hashCode() * 31)) * 31)) * 31;
        // notification is hashed through its value field, while equals compares the whole
        // notification object.
        return this.notification.value.hashCode() + ((Boolean.hashCode(this.preferPlatformProviders) + ((Boolean.hashCode(this.buffer) + ((Boolean.hashCode(this.wakeLock) + hashCode) * 31)) * 31)) * 31);
    }

    public String toString() {
        String serverUrl = this.serverUrl;
        String deviceId = this.deviceId;
        LocationConfig location = this.location;
        boolean wakeLock = this.wakeLock;
        boolean buffer = this.buffer;
        boolean preferPlatformProviders = this.preferPlatformProviders;
        NotificationConfig notification = this.notification;
        // Fields appear in constructor parameter order, and the nested configs are written through
        // their own toString.
        StringBuilder sb = new StringBuilder("Config(serverUrl=");
        sb.append(serverUrl);
        sb.append(", deviceId=");
        sb.append(deviceId);
        sb.append(", location=");
        sb.append(location);
        sb.append(", wakeLock=");
        sb.append(wakeLock);
        sb.append(", buffer=");
        sb.append(buffer);
        sb.append(", preferPlatformProviders=");
        sb.append(preferPlatformProviders);
        sb.append(", notification=");
        sb.append(notification);
        sb.append(")");
        return sb.toString();
    }
}
