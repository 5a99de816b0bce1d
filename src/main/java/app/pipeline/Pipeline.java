package app.pipeline;

/**
 * A built feed pipeline.
 */
public interface Pipeline {
}
