/*
 * Launch block that, on each invocation, builds a LocationCoroutine from the stored actor and kind
 * and runs it in the given scope.
 */
package actors

import app.location.LocationCoroutine
import kotlinx.coroutines.CoroutineScope

/** The write actor's drain loop as a launch block: LocationCoroutine [kind] 4 over [actor]. */
class ActorLoop(private val actor: Any?, completion: Any?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LocationCoroutine(actor, kind)(scope)
    }
}
