// Stand-in under an R8 short name (kotlin-stdlib, which R8 renamed in the app), written from TaskRunner,
// its one caller: string templates: o joins three parts, j appends two parts to a builder and returns its text.
package unnamed;

public final class xp0 {
    public static String o(String first, String second, String third) {
        return first + second + third;
    }

    public static String j(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }
}
