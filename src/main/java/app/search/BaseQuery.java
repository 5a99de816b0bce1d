/*
 * Keeps search parameters in a TreeMap, so build writes them in key order. The copy constructor
 * takes its own map, so changes to one query leave the other alone. Keys and values are
 * form-encoded as UTF-8, and the value's "+" is turned into "%20" so spaces read as %20. A literal
 * plus is encoded as %2B and is not touched. A null value makes URLEncoder throw.
 */
package app.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of a search, sent as one URL-encoded string ("query=lip%20gloss&page=0").
 */
public abstract class BaseQuery {
    public final Map<String, String> parameters;

    public BaseQuery() {
        parameters = new TreeMap<>();
    }

    public BaseQuery(BaseQuery other) {
        parameters = new TreeMap<>(other.parameters);
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
