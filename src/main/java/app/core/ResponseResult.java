package app.core;

/**
 * What a successful request gives back to it.
 */
public interface ResponseResult {
}
