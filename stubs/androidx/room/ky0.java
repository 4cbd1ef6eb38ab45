// Stand-in for Room (androidx.room, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the database; o runs a block in a transaction.
package androidx.room;

public class ky0 {
    public void o(Runnable body) {
        body.run();
    }
}
