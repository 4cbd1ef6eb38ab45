package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The tree's name for kotlin's one-argument function type (StoreBridge extends it,
 * ReadRecordsContinuation implements it).
 */
public interface RecordConsumer extends Function1<Object, Object> {
}
