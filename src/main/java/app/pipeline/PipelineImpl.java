/*
 * Implements Pipeline; its constructor takes the builder and keeps nothing from it.
 */
package app.pipeline;

public class PipelineImpl implements Pipeline {
    public PipelineImpl(FeedPipeline.Builder builder) {
    }
}
