package reflect;

import reflection.ClassType;

/**
 * A class as a container of declarations, equal to another reference of the same class.
 */
public class ClassReference extends ClassContainer implements ClassType {

    public ClassReference(Class jClass) {
        super(jClass);
    }
}
