package unnamed;

/**
 * Base class for continuations that have a level.
 */
public abstract class LeveledBase extends Continuation2 implements Leveled {

    /**
     * Continuation level
     */
    public final int level;
    
    /**
     * Constructor
     * @param _level Level
     * @param completion Completion
     */
    public LeveledBase(final int _level, final yj completion) {
        // The completion is stored by the superclass before the level is set.
        super(completion);
        this.level = _level;
    }

   @Override
   public final int getLevel() {
       return level;
   }

    @Override
    public final String toString() {
        // Without a completion, the continuation prints as its lambda rather than with the
        // inherited format.
        if (completion == null) {
            return LambdaRenderer.render(this);
        } else {
            return super.toString();
        }
    }
}
