/**
 * Stand-in for the operator's SMS billing service, which cannot be had here. It sends nothing and
 * answers every purchase as unpaid; ConnectionCloser closes its connection on a timer.
 */
final class PaySms {

    static boolean completed;
    static boolean timedOut;
    static Object connection;
    // answer of the billing service; stays false outside the tests
    static boolean paid;

    static boolean send(int tier) {
        completed = true;
        return paid;
    }
}
