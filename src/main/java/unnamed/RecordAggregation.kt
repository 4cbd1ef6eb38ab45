/*
 * Splits a group of metric entries by record type, runs one aggregation per type and merges the
 * results into one AggregateResult. SUPPORTED_RECORD_TYPES sets which types are considered.
 * aggregateByType makes a RecordGroup for each type, drops empty ones and builds a type-specific
 * ExecutionContext for each. executeAggregate then feeds the pages of a RecordPageFlow to that
 * context's aggregator and builds the result. Per-type results are combined by adding their maps
 * and origin sets, and an input with no matching metrics yields an empty result.
 */
package unnamed

import kotlin.reflect.KClass

/**
 * Each type here needs an entry in RecordTypeNames.byClass, because the lookup uses !! and throws
 * on a missing key. It also needs a branch in aggregateByType's when, or the else branch raises an
 * error.
 */
val SUPPORTED_RECORD_TYPES: Set<KClass<*>> = setOf(
    RecordTypeA::class,
    RecordTypeB::class,
    RecordTypeC::class,
    RecordTypeD::class,
    RecordTypeE::class,
)

/** Feeds every page read for [request] into the aggregator of [context] and returns its result. */
suspend fun executeAggregate(
    client: RemoteDataService,
    request: RequestSpec,
    context: ExecutionContext<*>,
): AggregateResult {
    // The aggregator is read only after collect returns, so the built result reflects every page
    // the collector handled.
    RecordPageFlow(0, AggregateRequest(request, client, null)).collect(AggregatingCollector(context))
    // The context's aggregator must be an AggregationBuilder, or this cast throws
    // ClassCastException.
    return (context.aggregator as AggregationBuilder).build() as AggregateResult
}

internal suspend fun RemoteDataServiceImpl.aggregateByType(
    group: RecordGroup,
): AggregateResult {
    // Excluded metrics are removed, and each remaining metric goes to the type whose name matches
    // its recordTypeName. For example, metrics of types A and C give two entries, and B, D and E
    // are dropped by filterValues. setOf and associateWith keep insertion order, so the types are
    // visited as A, B, C, D, E.
    val grouped = SUPPORTED_RECORD_TYPES
        .associateWith { type ->
            RecordGroup(
                group.metrics
                    .filterNot(RecordFilters::isExcluded)
                    .filter { it.recordTypeName == RecordTypeNames.byClass[type]!! }
                    .toSet(),
                group.timeRange,
                group.origins,
            )
        }
        .filterValues { it.metrics.isNotEmpty() }

    // Merging uses Map plus, so when two types return the same key, the later type's value
    // replaces the earlier one. Origins are joined as a set union.
    return grouped.entries
        .map { (recordType, records) ->
            @Suppress("UNCHECKED_CAST")
            when (recordType) {
                // Unlike the other branches, type A passes the raw timeRange to RequestSpec and
                // wraps its metrics in RecordSetFilter. The unchecked cast relies on the name
                // filter above having kept only type-A entries.
                RecordTypeA::class -> executeAggregate(
                    this,
                    RequestSpec(RecordTypeA::class, records.timeRange, records.origins),
                    ExecutionContext(
                        0,
                        RequestUtils.toFilter(records.timeRange),
                        RecordSetFilter(records.metrics as Set<RecordEntry<RecordTypeA>>),
                    ),
                )

                RecordTypeB::class -> {
                    // The same filter instance goes to both the ExecutionContext and the
                    // SuspendFunctionOwner, so both work from one time range.
                    val filter = RequestUtils.toFilter(records.timeRange)
                    executeAggregate(
                        this,
                        RequestSpec(
                            RecordTypeB::class,
                            RequestUtils.toTimeSpec(records.timeRange),
                            records.origins,
                        ),
                        ExecutionContext(
                            0,
                            filter,
                            SuspendFunctionOwner(
                                RecordTypeB::class,
                                records.metrics as Set<RecordEntry<RecordTypeB>>,
                                filter,
                            ),
                        ),
                    )
                }

                RecordTypeC::class -> {
                    // Type C's ValueAccumulator gets only the filter; this group's metrics set is
                    // not passed into its context.
                    val filter = RequestUtils.toFilter(records.timeRange)
                    executeAggregate(
                        this,
                        RequestSpec(
                            RecordTypeC::class,
                            RequestUtils.toTimeSpec(records.timeRange),
                            records.origins,
                        ),
                        ExecutionContext(
                            0,
                            filter,
                            ValueAccumulator(filter),
                        ),
                    )
                }

                // D follows the same pattern as B: it converts the range with toTimeSpec and has
                // the metrics cast to its own type.
                RecordTypeD::class -> {
                    val filter = RequestUtils.toFilter(records.timeRange)
                    executeAggregate(
                        this,
                        RequestSpec(
                            RecordTypeD::class,
                            RequestUtils.toTimeSpec(records.timeRange),
                            records.origins,
                        ),
                        ExecutionContext(
                            0,
                            filter,
                            SuspendFunctionOwner(
                                RecordTypeD::class,
                                records.metrics as Set<RecordEntry<RecordTypeD>>,
                                filter,
                            ),
                        ),
                    )
                }

                // E follows the same pattern as B and D, with its own class passed both to
                // RequestSpec and to SuspendFunctionOwner.
                RecordTypeE::class -> {
                    val filter = RequestUtils.toFilter(records.timeRange)
                    executeAggregate(
                        this,
                        RequestSpec(
                            RecordTypeE::class,
                            RequestUtils.toTimeSpec(records.timeRange),
                            records.origins,
                        ),
                        ExecutionContext(
                            0,
                            filter,
                            SuspendFunctionOwner(
                                RecordTypeE::class,
                                records.metrics as Set<RecordEntry<RecordTypeE>>,
                                filter,
                            ),
                        ),
                    )
                }

                else -> error("Invalid record type for aggregation fallback: $recordType")
            }
        }
        .reduceOrNull { acc, next ->
            AggregateResult(
                acc.values + next.values,
                acc.extraValues + next.extraValues,
                acc.origins + next.origins,
            )
        }
        ?: AggregateResult(
            emptyMap(),
            emptyMap(),
            emptySet(),
        )
}
