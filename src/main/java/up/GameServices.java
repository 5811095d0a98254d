package up;

/**
 * Hooks of the GameServices module that Config calls when Core.useG is set; the module is not part of
 * this code.
 */
final class GameServices extends ModuleHooks {
    /**
     * Not instantiable; the inherited static hooks are called on the class.
     */
    private GameServices() {
    }
}
