/*
 * Base for two-element pairs that also serve as Map.Entry values, with the first element as key
 * and the second as value. Subclasses supply only getFirst and getSecond, and equality, hashing,
 * ordering and text are all derived from them.
 */
package pair;

import util.objects.Equality;
import util.trace.StackTraceTrimmer;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractPair<L,R> implements Map.Entry<L,R>, Comparable, Serializable {

    private final static long serialVersionUID = 4954918890077093841L;

    /**
     * Returns the left element of the pair.
     *
     * For use inside getKey()
     */
    public abstract L getFirst();

    /**
     * Return the right element of the pair
     *
     * For use inside getValue()
     */
    public abstract R getSecond();

    /**
     * getKey is final so the key always matches getFirst, while getValue can still be overridden.
     */
    @Override
    public final L getKey() {
        return getFirst();
    }

    @Override
    public R getValue() {
        return getSecond();
    }

    /**
     * Compares the first elements of both pairs, then the second elements.
     */
    public int compareTo(Object o) {
        // Comparing with anything that is not an AbstractPair throws ClassCastException. First
        // elements are compared before second elements, and the result is read from the comparer's
        // value field.
        AbstractPair other = (AbstractPair) o;
        StackTraceTrimmer stackTraceTrimmer = new StackTraceTrimmer();
        stackTraceTrimmer.compareDeep(getFirst(), other.getFirst(), null);
        stackTraceTrimmer.compareDeep(getSecond(), other.getSecond(), null);
        return stackTraceTrimmer.value;
    }

    public boolean equals(Object that) {
        if(that == this) {
            return true;
        } else if(that instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)that;
            return !Equality.areEqual(this.getFirst(), entry.getKey()) || !Equality.areEqual(this.getSecond(), entry.getValue()) ? false : true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // XOR of the two hashes, with null as 0, which keeps hashing consistent with equality
        // against other entries. A pair whose two elements are equal hashes to 0.
        return (this.getFirst() == null?0:this.getFirst().hashCode()) ^ (this.getSecond() == null?0:this.getSecond().hashCode());
    }

    public String toString() {
        // Produces "(a,b)" with no spaces; null elements print as null.
        return "(" + this.getFirst() + "," + this.getSecond() + ")";
    }
}
