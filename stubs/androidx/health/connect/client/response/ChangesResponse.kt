// Stand-in for the Health Connect client library's ChangesResponse (the library is served by no
// registry), written from this tree's callers: one page of changes and the token that follows it.
package androidx.health.connect.client.response

import androidx.health.connect.client.changes.Change

class ChangesResponse(
    val changes: List<Change>,
    val nextChangesToken: String,
    val hasMore: Boolean,
    val changesTokenExpired: Boolean,
)
