package support

typealias ResultCallback = io.flutter.plugin.common.MethodChannel.Result
