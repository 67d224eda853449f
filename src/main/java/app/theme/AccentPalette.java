/*
 * Immutable holder of four int values, set once by a package-private constructor and read back
 * through getters.
 */
package app.theme;

public final class AccentPalette {

    private final int accent;
    private final int onAccent;
    private final int accentContainer;
    private final int onAccentContainer;




    /**
     * Package-private, so only code in app.theme can create palettes; argument order is accent,
     * onAccent, accentContainer, onAccentContainer.
     */
    AccentPalette(int accent, int onAccent, int accentContainer, int onAccentContainer) {
        this.accent = accent;
        this.onAccent = onAccent;
        this.accentContainer = accentContainer;
        this.onAccentContainer = onAccentContainer;
    }

    public int getAccent() {
        return accent;
    }

    public int getAccentContainer() {
        return accentContainer;
    }

    public int getOnAccent() {
        return onAccent;
    }

    public int getOnAccentContainer() {
        return onAccentContainer;
    }
}
