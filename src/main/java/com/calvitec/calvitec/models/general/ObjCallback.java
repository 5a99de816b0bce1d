/*
 * Single-method callback that hands one value of type T to run; it can be implemented as a lambda.
 */
package com.calvitec.calvitec.models.general;

public interface ObjCallback<T>
{
    void run(T retVal);
}
