// Stand-in for the Flutter embedding's DartExecutor: the messenger between the app and the Dart side.
// invokeMethod plays the Dart side: it calls the handler registered for a channel and reads its answer,
// which the handler must give before it returns.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    // Returns the success value. As on the Dart side, an error answer throws IllegalStateException, and
    // notImplemented (or no handler on the channel) throws UnsupportedOperationException.
    public Object invokeMethod(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), answer);
        }
        if (answer.error != null) {
            throw new IllegalStateException(answer.error);
        }
        if (!answer.given) {
            throw new UnsupportedOperationException("No implementation found for method " + method + " on channel " + channel);
        }
        return answer.value;
    }

    private static final class Answer implements MethodChannel.Result {
        boolean given;
        Object value;
        String error;

        public void success(Object result) {
            given = true;
            value = result;
        }

        /**
         * errorDetails is dropped in this stub; in Flutter it reaches Dart as the
         * PlatformException's details.
         */
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            given = true;
            error = errorCode + ": " + errorMessage;
        }

        public void notImplemented() {
        }
    }
}
