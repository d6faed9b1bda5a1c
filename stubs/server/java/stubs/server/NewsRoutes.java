package stubs.server;

/** Backend stand-in: the paths of news and the phone call: information tags, lists, adverts, articles, calls. */
final class NewsRoutes {

    private NewsRoutes() {
    }

    static void register(BackendServer server) {
    }
}
