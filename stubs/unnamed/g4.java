// Stand-in under an R8 short name: a Health Connect aggregator, fed record by record (a) and read
// once at the end (b).
package unnamed;

public interface g4 {
    void a(ju0 record);

    h4 b();
}
