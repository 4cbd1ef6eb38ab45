// Stand-in for kotlinx-coroutines internals that Java cannot reach in the served jar (package-private
// or private lambdas), written from this tree's callers (CommonHelpers): this tree's name for the folds that merge
// two contexts: kind 2 asks whether a context has copyable thread elements, kinds 3 and 4 add
// each element to the folded context, a copyable one copied for the child.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextFolder implements Function2<Object, CoroutineContext.Element, Object> {
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result, CoroutineContext.Element element) {
        if (kind == 2) {
            return (Boolean) result || element instanceof CopyableThreadContextElement;
        }
        CoroutineContext.Element added = element instanceof CopyableThreadContextElement
                ? ((CopyableThreadContextElement) element).copyForChild() : element;
        return ((CoroutineContext) result).plus(added);
    }
}
