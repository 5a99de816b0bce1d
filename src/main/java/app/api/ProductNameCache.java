/*
 * One static, mutable map from Integer keys to names, shared process-wide.
 */
package app.api;

import java.util.HashMap;

public class ProductNameCache {

    public static HashMap<Integer, String> productNames = new HashMap<>();
}
