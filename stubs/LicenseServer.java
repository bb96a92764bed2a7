/**
 * Stand-in for the licence server, which cannot be had here: it always refuses.
 */
final class LicenseServer {

    static boolean check() {
        return false;
    }
}
