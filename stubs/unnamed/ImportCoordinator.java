// Stand-in for the bridge's file-system library (served by no registry), written from this tree's
// callers (FileOpenErrorContinuation): the controller whose file-opening flow the continuation
// belongs to; only its type is used.
package unnamed;

public class ImportCoordinator {
}
