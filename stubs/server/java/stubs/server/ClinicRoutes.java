package stubs.server;

/** Backend stand-in: the paths of the clinic tab: doctor profile, consult settings, free clinic, medic bags, comments, income, bank account, reply templates. */
final class ClinicRoutes {

    private ClinicRoutes() {
    }

    static void register(BackendServer server) {
    }
}
