/*
 * Immutable tracking settings with value equality, built three ways: the no-argument constructor
 * applies defaults, the full constructor takes every value, and the seen-bits constructor takes a
 * value only where its bit is set. The defaults are MEDIUM accuracy, distance 75, interval 300,
 * angle 0, stop detection on, stop timeout 60, radius 100 and heartbeat 0. A companion supplies
 * the serializer, and childSerializers holds the one lazily built child serializer.
 */
package app.tracking;

import app.util.SupplierFunction;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final /* data */ class LocationConfig {
    public static final LocationConfigCompanion Companion = new LocationConfigCompanion();
    /**
     * PUBLICATION mode lets several threads run the supplier at once on first access, but all of
     * them then see the first value stored.
     */
    public static final Lazy[] childSerializers;
    public final Accuracy accuracy;
    public final int angleDegrees;
    public final int distanceMeters;
    public final int heartbeatIntervalSeconds;
    public final int intervalSeconds;
    public final int stationaryRadiusMeters;
    public final boolean stopDetection;
    public final int stopTimeoutSeconds;

    static {
        // only accuracy needs a lazily created serializer
        SupplierFunction accuracySerializer = new SupplierFunction(10);
        // Slot order follows the seen bits, not the field order. Slot 0 (accuracy) gets a lazily built
        // serializer; the seven plain fields need none.
        childSerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, accuracySerializer), null, null, null, null, null, null, null};
    }

    /**
     * Gives the same values as the seen-bits constructor with seen = 0.
     */
    public LocationConfig() {
        this(Accuracy.MEDIUM, 75, 300, 0, true, 60, 100, 0);
    }

    /**
     * Each bit of seen picks the argument over its default: 1 accuracy, 2 distance, 4 interval, 8
     * angle, 16 stopDetection, 32 stopTimeout, 64 radius, 128 heartbeat. Example: seen = 6 keeps
     * distanceMeters and intervalSeconds from the arguments and defaults the rest, so accuracy
     * becomes MEDIUM and angle 0. Bits above 128 have no effect.
     */
    public LocationConfig(int seen, Accuracy accuracy, int distanceMeters, int intervalSeconds, int angleDegrees, boolean stopDetection, int stopTimeoutSeconds, int stationaryRadiusMeters, int heartbeatIntervalSeconds) {
        Accuracy accuracyValue;
        int distanceValue;
        int intervalValue;
        int angleValue;
        boolean stopDetectionValue;
        int stopTimeoutValue;
        int radiusValue;
        int heartbeatValue;
        // A clear bit means the argument is ignored whatever it holds.
        if ((seen & 1) == 0) {
            accuracyValue = Accuracy.MEDIUM;
        } else {
            accuracyValue = accuracy;
        }
        this.accuracy = accuracyValue;
        if ((seen & 2) == 0) {
            distanceValue = 75;
        } else {
            distanceValue = distanceMeters;
        }
        this.distanceMeters = distanceValue;
        if ((seen & 4) == 0) {
            intervalValue = 300;
        } else {
            intervalValue = intervalSeconds;
        }
        this.intervalSeconds = intervalValue;
        if ((seen & 8) == 0) {
            angleValue = 0;
        } else {
            angleValue = angleDegrees;
        }
        this.angleDegrees = angleValue;
        if ((seen & 16) == 0) {
            stopDetectionValue = true;
        } else {
            stopDetectionValue = stopDetection;
        }
        this.stopDetection = stopDetectionValue;
        if ((seen & 32) == 0) {
            stopTimeoutValue = 60;
        } else {
            stopTimeoutValue = stopTimeoutSeconds;
        }
        this.stopTimeoutSeconds = stopTimeoutValue;
        if ((seen & 64) == 0) {
            radiusValue = 100;
        } else {
            radiusValue = stationaryRadiusMeters;
        }
        this.stationaryRadiusMeters = radiusValue;
        if ((seen & 128) == 0) {
            heartbeatValue = 0;
        } else {
            heartbeatValue = heartbeatIntervalSeconds;
        }
        this.heartbeatIntervalSeconds = heartbeatValue;
    }

    public LocationConfig(Accuracy accuracy, int distanceMeters, int intervalSeconds, int angleDegrees, boolean stopDetection, int stopTimeoutSeconds, int stationaryRadiusMeters, int heartbeatIntervalSeconds) {
        // Fails at once on a null accuracy, before any field is assigned.
        Intrinsics.checkNotNullParameter(accuracy, "accuracy");
        this.accuracy = accuracy;
        this.distanceMeters = distanceMeters;
        this.intervalSeconds = intervalSeconds;
        this.angleDegrees = angleDegrees;
        this.stopDetection = stopDetection;
        this.stopTimeoutSeconds = stopTimeoutSeconds;
        this.stationaryRadiusMeters = stationaryRadiusMeters;
        this.heartbeatIntervalSeconds = heartbeatIntervalSeconds;
    }

    // copies the config with the interval cleared; the distance is kept only when bit 2 is set
    public static LocationConfig copy(LocationConfig config, int mask) {
        Accuracy accuracy = config.accuracy;
        // Example: on a default config, mask 2 keeps distance 75 while mask 0 or 1 gives 0; all
        // other mask bits are ignored and every other field is carried over.
        int distanceMeters = (mask & 2) != 0 ? config.distanceMeters : 0;
        int angleDegrees = config.angleDegrees;
        boolean stopDetection = config.stopDetection;
        int stopTimeoutSeconds = config.stopTimeoutSeconds;
        int stationaryRadiusMeters = config.stationaryRadiusMeters;
        int heartbeatIntervalSeconds = config.heartbeatIntervalSeconds;
        // Repeats the full constructor's null check, so copy fails on a source whose accuracy is
        // null.
        Intrinsics.checkNotNullParameter(accuracy, "accuracy");
        return new LocationConfig(accuracy, distanceMeters, 0, angleDegrees, stopDetection, stopTimeoutSeconds, stationaryRadiusMeters, heartbeatIntervalSeconds);
    }

    /**
     * Compares all eight fields, accuracy by reference and the rest by value, returning at the
     * first difference.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(obj instanceof LocationConfig)) {
            return false;
        }
        LocationConfig locationConfig = (LocationConfig) obj;
        if (this.accuracy != locationConfig.accuracy) {
            return false;
        }
        if (this.distanceMeters != locationConfig.distanceMeters) {
            return false;
        }
        if (this.intervalSeconds != locationConfig.intervalSeconds) {
            return false;
        }
        if (this.angleDegrees != locationConfig.angleDegrees) {
            return false;
        }
        if (this.stopDetection != locationConfig.stopDetection) {
            return false;
        }
        if (this.stopTimeoutSeconds != locationConfig.stopTimeoutSeconds) {
            return false;
        }
        if (this.stationaryRadiusMeters != locationConfig.stationaryRadiusMeters) {
            return false;
        }
        return this.heartbeatIntervalSeconds == locationConfig.heartbeatIntervalSeconds;
    }

    public int hashCode() {
        // Folds the fields in constructor-parameter order as h = h*31 + next, starting from
        // accuracy's hash, with Integer.hashCode(x) = x and stopDetection adding 1231 for true or
        // 1237 for false. It uses the same eight fields as equals, so equal configs hash alike.
        // Example: two configs differing only in heartbeat 0 versus 1 get hashes exactly 1 apart.
        return Integer.hashCode(this.heartbeatIntervalSeconds) + ((Integer.hashCode(this.stationaryRadiusMeters) + ((Integer.hashCode(this.stopTimeoutSeconds) + ((Boolean.hashCode(this.stopDetection) + ((Integer.hashCode(this.angleDegrees) + ((Integer.hashCode(this.intervalSeconds) + ((Integer.hashCode(this.distanceMeters) + (this.accuracy.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        Accuracy accuracy = this.accuracy;
        int distanceMeters = this.distanceMeters;
        int intervalSeconds = this.intervalSeconds;
        int angleDegrees = this.angleDegrees;
        boolean stopDetection = this.stopDetection;
        int stopTimeoutSeconds = this.stopTimeoutSeconds;
        int stationaryRadiusMeters = this.stationaryRadiusMeters;
        int heartbeatIntervalSeconds = this.heartbeatIntervalSeconds;
        // Lists the fields in constructor-parameter order as name=value pairs, with accuracy
        // appended through its own toString.
        StringBuilder sb = new StringBuilder("LocationConfig(accuracy=");
        sb.append(accuracy);
        sb.append(", distanceMeters=");
        sb.append(distanceMeters);
        sb.append(", intervalSeconds=");
        sb.append(intervalSeconds);
        sb.append(", angleDegrees=");
        sb.append(angleDegrees);
        sb.append(", stopDetection=");
        sb.append(stopDetection);
        sb.append(", stopTimeoutSeconds=");
        sb.append(stopTimeoutSeconds);
        sb.append(", stationaryRadiusMeters=");
        sb.append(stationaryRadiusMeters);
        sb.append(", heartbeatIntervalSeconds=");
        sb.append(heartbeatIntervalSeconds);
        sb.append(")");
        return sb.toString();
    }
}
