package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * Base class for continuations that have a level.
 */
public abstract class LeveledBase extends ContinuationImpl implements FunctionBase {

    /**
     * Continuation level
     */
    public final int level;
    
    /**
     * Constructor
     * @param _level Level
     * @param completion Completion
     */
    public LeveledBase(final int _level, final Continuation completion) {
        // The completion is stored by the superclass before the level is set.
        super(completion);
        this.level = _level;
    }

   @Override
   public final int getArity() {
       return level;
   }

    @Override
    public final String toString() {
        // Without a completion, the continuation prints as its lambda rather than with the
        // inherited format.
        if (getCompletion() == null) {
            return Reflection.renderLambdaToString(this);
        } else {
            return super.toString();
        }
    }
}
