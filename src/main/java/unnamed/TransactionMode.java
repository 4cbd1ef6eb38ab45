/*
 * Three transaction modes, declared in the order DEFERRED, IMMEDIATE, EXCLUSIVE.
 */
package unnamed;

public enum TransactionMode {
    DEFERRED,
    IMMEDIATE,
    EXCLUSIVE;

    TransactionMode() {
    }
}
