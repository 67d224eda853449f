/*
 * Restates two MessageLiteOrBuilder methods from the bundled protobuf runtime: default-instance
 * lookup and the required-fields check.
 */
package proto;

import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;

public interface ProtoCharlieOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
