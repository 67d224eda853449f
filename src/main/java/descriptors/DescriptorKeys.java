/*
 * Provides one shared user-data key. It is a single empty anonymous subclass instance created when
 * the class loads, and every call to the static getter returns that same instance.
 */
package descriptors;

public abstract class DescriptorKeys {

    private static final kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey DEPRECATED_FUNCTION_KEY = new kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey() {};

    public static final kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey getDEPRECATED_FUNCTION_KEY() {
        return DEPRECATED_FUNCTION_KEY;
    }
}
