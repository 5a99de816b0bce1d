package app.pipeline.model;

/**
 * An item passed through the feed pipeline.
 */
public interface PipelineItem {
}
