package app.pipeline.listener;

/**
 * Told about the items that leave the feed pipeline.
 */
public interface FeedListener {
}
