package ralvetec.app.util;

/**
 * Part of the plain stand-in for Google Play billing (see BillingDataSource): the outcome of an
 * in-app billing call; a response other than 0 is a failure.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
