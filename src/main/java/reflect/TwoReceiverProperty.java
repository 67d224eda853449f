/*
 * Declares a reflective property that is read with two receivers and can also be called directly
 * as a two-argument function. Its nested getter is a two-argument function too. Many members
 * re-declare supertype members to fix their types or to expose them here, such as the getter and
 * the return type.
 */
package reflect;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KVisibility;
import app.functions.Function2;

/**
 * A property that takes two receivers. It can also be invoked as a function of both receivers.
 */
public interface TwoReceiverProperty extends ReflectProperty, Function2 {
    /**
     * Getter that can be called as a two-argument function through invoke, with its own reflective
     * metadata such as name, parameters, visibility and modifiers.
     */
    interface TwoReceiverGetter extends PropertyGetter, Function2 {
        @Override
        Object call(Object... args);

        @Override
        Object callBy(Map args);

        @Override
        List getAnnotations();

        @Override
        String getName();

        @Override
        List getParameters();

        @Override
        ReflectProperty getProperty();

        @Override
        ReflectType getReturnType();

        @Override
        List getTypeParameters();

        @Override
        KVisibility getVisibility();

        @Override
        Object invoke(Object e, Object s);

        @Override
        boolean isAbstract();

        @Override
        boolean isExternal();

        @Override
        boolean isFinal();

        @Override
        boolean isInfix();

        @Override
        boolean isInline();

        @Override
        boolean isOpen();

        @Override
        boolean isOperator();

        @Override
        boolean isSuspend();
    }

    @Override
    ReflectProperty.PropertyGetter getGetter();

    /**
     * Reads the value for receivers e and s, while invoke declares the same two-receiver shape for
     * function-style calls.
     */
    Object get(Object e, Object s);

    @Override
    Object invoke(Object e, Object s);

    /**
     * Getter typed for two receivers.
     */
    TwoReceiverGetter getTwoReceiverGetter();

    @Override
    List getTypeParameters();
    @Override
    List getParameters();

    @Override
    ReflectType getReturnType();

    @Override
    Object call(Object... args);
    @Override
    Object callBy(Map args);
    @Override
    String getName();
    @Override
    List getAnnotations();
    @Override
    KVisibility getVisibility();
    @Override
    boolean isFinal();
    @Override
    boolean isOpen();
    @Override
    boolean isAbstract();
    @Override
    boolean isSuspend();

    /**
     * Returns the delegate of this property for the given receivers.
     */
    Object getDelegate(Object e, Object s);

    /**
     * Modifier queries re-declared from a supertype, as the override annotations mark.
     */
    @Override
    boolean isLateinit();
    @Override
    boolean isConst();
}
