package app.pipeline.model;

/**
 * A stage of the feed pipeline; its class names the kind of stage.
 */
public interface PipelineStage {
}
