package up;

/**
 * Hooks of the Inapp module that Config calls when Core.useP is set; the module is not part of
 * this code.
 */
final class Inapp extends ModuleHooks {
    /**
     * Not instantiable; the inherited static hooks are called on the class.
     */
    private Inapp() {
    }
}
