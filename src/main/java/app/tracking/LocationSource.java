/*
 * Supplies locations either by one suspending load or as a flow of updates.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface LocationSource {
    Object loadOnce(Continuation completion);

    Flow getUpdates();
}
