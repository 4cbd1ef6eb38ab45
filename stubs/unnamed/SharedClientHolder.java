// Stand-in for the type of a static slot this tree keeps in HealthConnectStatus' companion
// (clientHolder); its library is not known and nothing in the tree calls a member of it.
package unnamed;

public final class SharedClientHolder {
}
