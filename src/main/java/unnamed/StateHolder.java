package unnamed;

/**
 * Exposes an AppDelegate and accepts an Owner to attach.
 */
public interface StateHolder {
    void attach(Owner owner);

    AppDelegate getDelegate();
}
