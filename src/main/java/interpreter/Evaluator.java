package interpreter;

import constraints.Environment2;

import values.Value;

/**
 * Evaluates a value in a scope.
 */
public interface Evaluator {
    Value evaluate(Environment2 scope, Value value);
}
