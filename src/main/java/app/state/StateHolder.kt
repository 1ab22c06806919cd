package app.state

import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the latest value; readers see it at once and collectors see each change. */
typealias StateHolder = MutableStateFlow<Any?>
