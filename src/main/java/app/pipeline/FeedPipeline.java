/*
 * Assembles a feed pipeline from a Builder that collects custom filters, listeners, transforms and
 * a set of enabled default filter types. The private constructor puts all custom filters first,
 * then the registered default filter for each enabled type, and hands the builder to PipelineImpl.
 * It also builds a UserSession over the listeners with an empty map.
 */
package app.pipeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.pipeline.defaults.PipelineDefaults;
import app.pipeline.defaults.SessionTransform;
import app.pipeline.filter.FeedFilter;
import app.pipeline.listener.FeedListener;
import app.pipeline.model.PipelineStage;
import app.session.UserSession;

public class FeedPipeline {
    private final Pipeline handler;
    private final List<FeedFilter> items;
    private final List<FeedListener> listeners;
    private final List<Transform> transforms;

    public static class Builder {
        private final List<FeedFilter> items;
        private final List<FeedListener> listeners;
        private final List<Transform> transforms;
        /**
         * This starts as the shared PipelineDefaults.defaultFilters set itself, so changing this
         * set in place changes the defaults too.
         */
        private Set<Class<? extends PipelineStage>> filters;

        public Builder() {
            this.items = new ArrayList<FeedFilter>();
            this.listeners = new ArrayList<FeedListener>();
            this.transforms = new ArrayList<Transform>();
            // Start with the default filter types
            this.filters = PipelineDefaults.defaultFilters;
        }
    }

    private FeedPipeline(Builder builder) {
        // Custom filters first, then the default filter for each enabled type
        items = new ArrayList<>();
        items.addAll(builder.items);
        for (Class<? extends PipelineStage> filter : builder.filters) {
            // A type missing from filtersMap adds null to the list.
            items.add(PipelineDefaults.filtersMap.get(filter));
        }
        this.handler = new PipelineImpl(builder);
        // Transforms and listeners are the builder's own lists, not copies; only items gets a new
        // list.
        this.transforms = builder.transforms;
        this.listeners = builder.listeners;
        final UserSession stateSession = new UserSession(listeners, Collections.emptyMap());
        // The transform is built but not kept
        new SessionTransform(stateSession);
    }
}
