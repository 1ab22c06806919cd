package app.tasks;

/**
 * The completer a remote call settles; the calls cast it to TaskCompleter.
 */
public final class CompletionSource extends TaskCompleter {
}
