/*
 * Exposes one public integer constant through an abstract holder class.
 */
package app.startup;

public abstract class StartupResources {
    public final static int androidx_startup = 2131886107;
}
