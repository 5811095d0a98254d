package up;

/**
 * Hooks of the Analytics module that Config calls when Core.useA is set; the module is not part of
 * this code.
 */
final class Analytics extends ModuleHooks {
    /**
     * Not instantiable; the inherited static hooks are called on the class.
     */
    private Analytics() {
    }
}
