// Stand-in for the app store's billing service, which can't be had here. It connects and answers
// every purchase as unpaid, so the app's billing and login checks stay in force.
package billing;

public final class BillingService {
    private boolean connected;

    /**
     * Connects to the store; true once the store answers.
     */
    public boolean connect() {
        connected = true;
        return connected;
    }

    /**
     * Asks the store to buy the item; true only for a completed payment, which this stand-in never
     * reports.
     */
    public boolean purchase(String itemId) {
        return false;
    }
}
