package unnamed

import kotlin.coroutines.CoroutineContext

/** This tree's name for a coroutine context key (the merged classes that serve as one). */
typealias ContextKey = CoroutineContext.Key<CoroutineContext.Element>
