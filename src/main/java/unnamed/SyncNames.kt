package unnamed

/** The connected service under the name the record-type lookup uses (FileHelper.findRecordTypeByName). */
typealias RecordType = HealthService

/** The checkpoint under the name the coordinator's companion holds it by. */
typealias ProgressStore = SyncState

/** A service's wire name, as the record-type lookup matches it. */
val HealthService.key: String
    get() = id

/** A data type's wire name, as a record's `recordType` carries it. */
val HealthDataType.recordType: String
    get() = id
