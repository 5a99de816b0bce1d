package app.pipeline.defaults;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.pipeline.filter.FeedFilter;
import app.pipeline.model.PipelineStage;

/**
 * The filter kinds a pipeline starts with, and the filter of each kind. None is set by default.
 */
public final class PipelineDefaults {
    public static final Set<Class<? extends PipelineStage>> defaultFilters =
            Collections.synchronizedSet(new LinkedHashSet<Class<? extends PipelineStage>>());
    public static final Map<Class<? extends PipelineStage>, FeedFilter> filtersMap = new HashMap<>();
}
