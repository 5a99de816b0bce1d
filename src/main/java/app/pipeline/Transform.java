/*
 * Declares one step that maps a pipeline item to a resulting item.
 */
package app.pipeline;

import app.pipeline.model.PipelineItem;

public interface Transform {

    PipelineItem apply(PipelineItem item);

}
