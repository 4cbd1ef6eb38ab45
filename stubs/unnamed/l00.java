// Stand-in under an R8 short name (kotlin-stdlib, which R8 renamed in the app), written from TaskRunner,
// its one caller: a function of no arguments; a() runs it.
package unnamed;

public interface l00 {
    Object a();
}
