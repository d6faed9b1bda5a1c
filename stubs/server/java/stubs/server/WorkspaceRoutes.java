package stubs.server;

/** Backend stand-in: the paths of the work space and patient tabs: consultations, questions, services, phone records, warnings, patients. */
final class WorkspaceRoutes {

    private WorkspaceRoutes() {
    }

    static void register(BackendServer server) {
    }
}
