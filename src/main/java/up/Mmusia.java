package up;

/**
 * Hooks of the Mmusia module that Config calls when Core.useM is set; the module is not part of
 * this code.
 */
final class Mmusia extends ModuleHooks {
    /**
     * Not instantiable; the inherited static hooks are called on the class.
     */
    private Mmusia() {
    }
}
