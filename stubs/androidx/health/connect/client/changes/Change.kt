// Stand-in for the Health Connect client library's changes (the library is served by no registry),
// written from this tree's callers: a record written or deleted since a changes token.
package androidx.health.connect.client.changes

import androidx.health.connect.client.records.Record

interface Change

class UpsertionChange(val record: Record) : Change

class DeletionChange(val recordId: String) : Change
