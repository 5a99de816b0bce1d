package app.core;

/**
 * What happened, against which trigger conditions are checked.
 */
public interface ConditionContext {
}
