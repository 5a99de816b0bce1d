package reflect;

import reflection.ContainerType;

/**
 * A property reference with no bound receiver.
 */
public class UnboundProperty extends AbstractProperty {

    /**
     * container must be a ClassContainer. Flags 0 makes isPackage false.
     */
    public UnboundProperty(ContainerType container, String name, String signature) {
        super(NoReceiver.INSTANCE, ((ClassContainer) container).getJavaClass(), name, signature, 0);
    }

}
