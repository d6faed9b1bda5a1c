package stubs.server;

/** Backend stand-in: the paths of patient records: examinations, sickness history, basic info, monitor records. */
final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register(BackendServer server) {
    }
}
