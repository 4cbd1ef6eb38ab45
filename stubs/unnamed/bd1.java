// Stand-in for androidx.webkit (an AAR, on no class path here), written from this tree's callers
// (NameRegistry): R8's name for the holder of the web view provider's feature list; a.c() gives the
// names of the features the installed provider supports (none known here).
package unnamed;

public final class bd1 {
    public static final class Features {
        private final String[] names;

        public Features(String[] names) {
            this.names = names;
        }

        public String[] c() {
            return names.clone();
        }
    }

    public static final Features a = new Features(new String[0]);
}
