package com.selbetix.ids.protocol;

/**
 * Base of every IDS protocol command. A command travels as one field of IdsNetworkParameter, and
 * the field's name is the command's name: the simple class name with its first letter in lower
 * case (Dial is "dial", RequestAltRoutePlan is "requestAltRoutePlan"). The controller maps and the
 * suspend list look commands up by the same name.
 */
public abstract class IdsCommand {

    public String getName() {
        String simpleName = getClass().getSimpleName();
        return Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }
}
