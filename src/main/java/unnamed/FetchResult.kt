package unnamed

import com.getcapacitor.JSArray
import com.getcapacitor.JSObject

/** A workout's sensor samples, or null when a limit was hit, and how they were acquired. */
data class FetchResult(val samples: JSArray?, val acquisition: JSObject)
