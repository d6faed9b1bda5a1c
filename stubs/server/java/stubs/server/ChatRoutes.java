package stubs.server;

/** Backend stand-in: the paths of chat: consultation messages, activation, comments. */
final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(BackendServer server) {
    }
}
