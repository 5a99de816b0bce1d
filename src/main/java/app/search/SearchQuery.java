/*
 * Search query whose parameters are stored as strings in the inherited parameter map.
 */
package app.search;

public class SearchQuery extends BaseQuery {

    public SearchQuery() {
    }

    public SearchQuery setParameter(String name, Object value) {
        // A null value removes the parameter; any other value is stored as its toString form. The
        // CharSequence constructor uses this to set "query".
        if (value == null) {
            this.parameters.remove(name);
        } else {
            this.parameters.put(name, value.toString());
        }

        return this;
    }

    public SearchQuery(CharSequence query) {
        setParameter("query", query);
    }

    public SearchQuery(SearchQuery other) {
        super(other);
    }
}
