package app.pipeline.filter;

import app.pipeline.model.PipelineStage;

/**
 * A stage that keeps or drops items of the feed.
 */
public interface FeedFilter extends PipelineStage {
}
