/*
 * Keeps its own copy of the statement values and gives them out by zero-based index, with keys
 * yielding 0 up to size minus one.
 */
package interpreter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import values.Value;

/**
 * Statements evaluated one after the other, by index.
 */
public class StatementList {
    public final List<Value> statements;

    public StatementList(List<Value> statements) {
        // The copy means later changes to the caller's list do not reach this one.
        this.statements = new ArrayList<>(statements);
    }

    public Iterator<Integer> keys() {
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < statements.size(); i++) {
            keys.add(i);
        }
        return keys.iterator();
    }

    public Value get(int index) {
        return statements.get(index);
    }
}
