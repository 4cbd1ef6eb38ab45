/*
 * Pairs a ContextHolder with a BoundedQueue constructed with the argument 2.
 */
package unnamed;

public final class PoolHolder {

  public final ContextHolder context;

  public final BoundedQueue pool;

  public PoolHolder(ContextHolder context) {
    this.context = context;
    pool = new BoundedQueue(2);
  }

}
