package com.calvitec.calvitec.models.config;

/**
 * An entry of the config's "store_locations"; the app reads none of its fields.
 */
public class BBXStoreLocation {
}
