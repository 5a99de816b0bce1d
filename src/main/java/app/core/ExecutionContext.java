package app.core;

/**
 * What the SDK's requests run in.
 */
public class ExecutionContext {
}
