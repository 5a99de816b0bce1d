/*
 * Two distinct int request codes for contact and camera permission requests; any new code must
 * differ from both to stay distinguishable.
 */
package com.calvitec.calvitec.models.general;

public class PermissionKeys
{
    public static final int REQUEST_READ_CONTACTS = 1;
    public static final int REQUEST_CAMERA = 2;
}
