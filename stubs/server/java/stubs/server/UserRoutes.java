package stubs.server;

/** Backend stand-in: the paths of the account: register, validation codes, passwords, settings, feedback, certification. */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(BackendServer server) {
    }
}
