/*
 * One handler type serves three roles, chosen by how it is built and what target holds. As a
 * key-event reply it reads the framework's "handled" flag and passes it to the response handler
 * one wrapper down. As a value consumer it forwards to a sink picked by kind. As a method-channel
 * handler it answers "getRequirements" from the activity in target. Each role casts target to the
 * type it needs, so a plugin must only be used in the role matching its target.
 */
package app.input

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException
import org.json.JSONObject
import org.traccar.client.MainActivity
import app.tracking.ValueReceiver

class KeyEventPlugin(private val kind: Int, private val target: Any?) : ValueConsumer, MethodChannel.MethodCallHandler, BasicMessageChannel.Reply<Any> {

    /**
     * Needs two layers: target is another KeyEventPlugin, and that one's target is the response
     * handler. A null reply or unreadable JSON leaves handled false, so the framework is still
     * answered, with "not handled".
     */
    override fun reply(reply: Any?) {
        // the response handler sits on the wrapped instance of this class
        val owner = target as KeyEventPlugin
        var handled = false
        try {
            if (reply != null) {
                handled = (reply as JSONObject).getBoolean("handled")
            }
        } catch (e: JSONException) {
            Log.e(
                "KeyEventChannel",
                "Unable to unpack JSON message: $e"
            )
        }
        (owner.target as KeyEventChannel.EventResponseHandler).onFrameworkResponse(handled)
    }

    override fun accept(value: Any?) {
        // Kinds 2 and 3 forward to the same type; every other kind forwards to ValueReceiver.
        when (kind) {
            2 -> (target as ValueSink).accept(value)
            3 -> (target as ValueSink).accept(value)
            else -> (target as ValueReceiver).accept(value)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = target as MainActivity
        if (call.method == "getRequirements") {
            // Fine location must be granted. On Android 10 (Q) and later background location must
            // also be granted; below Q that check is skipped.
            val locationReady: Boolean =
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED)
            val mgr: PowerManager =
                activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            // True when this app's package is exempt from battery optimizations, reported to the
            // caller as "batteryReady".
            val ignoresBatteryOptimizations: Boolean =
                mgr.isIgnoringBatteryOptimizations(
                    activity.packageName
                )
            // Both flags go back together as one map, e.g. {locationReady=true,
            // batteryReady=false}.
            result.success(mapOf("locationReady" to locationReady, "batteryReady" to ignoresBatteryOptimizations))
        } else {
            // Every other method name gets notImplemented, so the caller sees the method as
            // missing rather than failed.
            result.notImplemented()
        }
    }
}
