// Stand-in for an unidentified library base class (this tree holds no more of it), written from this
// tree's callers (AbstractRecordBase): only its type is used.
package unnamed;

public abstract class RecordBase {
}
