/*
 * Immutable value combining a required sync state with an optional sync kind and an optional
 * diagnostic, compared and hashed over all three fields.
 */
package unnamed;

public final class HealthSyncStatus {

  public final HealthSyncState state;

  public final SyncKind kind;

  public final HealthSyncDiagnostic diagnostic;

  public HealthSyncStatus(HealthSyncState healthSyncState, SyncKind syncKind, HealthSyncDiagnostic healthSyncDiagnostic) {
    // getClass() throws NullPointerException for a null state, which is why hashCode can call
    // state.hashCode() unguarded while kind and diagnostic may be null.
    healthSyncState.getClass();
    this.state = healthSyncState;
    this.kind = syncKind;
    this.diagnostic = healthSyncDiagnostic;
  }

  public final HealthSyncDiagnostic getDiagnostic() {
    return this.diagnostic;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof HealthSyncStatus)) {
      return false;
    }
    HealthSyncStatus status = (HealthSyncStatus) other;
    // State and kind are compared by identity, and the diagnostic through Objects.equals.
    if (this.state != status.state) {
      return false;
    }
    if (this.kind != status.kind) {
      return false;
    }
    if (!java.util.Objects.equals(this.diagnostic, status.diagnostic)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Folds the three fields with multiplier 31, nulls counting as 0: a state hash of 1, a null
    // kind and a diagnostic hash of 2 give (1 * 31 + 0) * 31 + 2 = 963.
    int value = this.state.hashCode() * 31;
    SyncKind segment = this.kind;
    int value2 = (value + (segment == null ? 0 : segment.hashCode())) * 31;
    HealthSyncDiagnostic location = this.diagnostic;
    return value2 + (location != null ? location.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "HealthSyncStatus(state=" + this.state + ", kind=" + this.kind + ", diagnostic=" + this.diagnostic + ")";
  }
}
