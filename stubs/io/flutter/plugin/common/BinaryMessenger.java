// Stand-in for the Flutter embedding's BinaryMessenger: handlers kept by channel name, messages passed as plain objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Takes a MethodCallHandler here; Flutter's takes a BinaryMessageHandler.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
