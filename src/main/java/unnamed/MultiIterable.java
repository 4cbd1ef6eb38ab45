/*
 * Sequence adapter whose iterator() chooses its source by kind: 0 an object array, 1 an Iterable,
 * 2 a ready Iterator, 3 a Sequence sorted into a new list, and any other value a String's
 * characters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class MultiIterable implements Sequence {
  public final int kind;

  public final Object source;

public MultiIterable(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      switch(this.kind) {
      case 0:
         return ArrayIteratorKt.iterator((Object[])this.source);
      case 1:
         return ((Iterable)this.source).iterator();
      case 2:
         // The same Iterator is returned on every call, so this kind can be traversed only once.
         return (Iterator)this.source;
      case 3:
         // The sequence is consumed into a fresh list and sorted in natural order, which needs
         // mutually Comparable elements; lists of 0 or 1 items skip the sort.
         List list = SequencesKt.toMutableList((Sequence)this.source);
         ArrayList items = (ArrayList)list;
         if(items.size() > 1) {
            Collections.sort(list);
         }

         return items.iterator();
      default:
         return StringsKt.iterator((String)this.source);
      }
   }
}
