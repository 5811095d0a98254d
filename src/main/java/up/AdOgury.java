package up;

/**
 * Hooks of the Ogury module that Adskit calls when Core.useY is set; the module is not part of
 * this code.
 */
final class AdOgury {
    /**
     * Not instantiable; only the static hooks are called.
     */
    private AdOgury() {
    }

    protected static final void OnCreate(PluginActivity activity) {
    }

    protected static final void OnResume() {
    }
}
