/*
 * Pairs a ProductV2 with a string naming its entity type through plain getters and setters, with
 * no checks or defaults, so either field stays null until it is set.
 */
package com.calvitec.calvitec.models.product.v2;

public class BBXProductV2SlugContainer {

    private ProductV2 entity;
    private String entityType;

    public ProductV2 getEntity() {
        return entity;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntity(ProductV2 entity) {
        this.entity = entity;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
