package ralvetec.app.billingv4;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods for verifying purchase signatures.
 */

class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * Has to match the algorithm the signature was produced with, or every valid purchase fails
     * verification.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies that the data was signed with the given signature.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return true if the data and signature match
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        // TextUtils.isEmpty is true for null as well as "", so null or empty data or signature
        // returns false before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuqQrYGIb5PZ+tIRLdULoyvH+C2M9IW6lUcd3hsX2ZbdQwhqwiDGFyEpZPwBJ3eXxQAAz6huPHx8/Sd3sVAfGWRCQsMcSXMDGs1GtSbxtcFl9aB+4FNrPvyIQICU7B1apH37b99aCKgfpkrTFDUIFQsP3Z/N845DBhTnue8RC6hXkPN2tuXS+6Fi7PZz38w05gzNb/gaokRQdWFVAm+C6d0nLBpNwR5DuOX1LMZmoxtyyHMF1VBXX3/Iq9uxKf+asdJQqQGZ/y06QnBb3m3gWPWszEjEWtiAD11qRKZvP2qsggToOrTlFZAllTT5Cn9YYJH8wzgfJ8+JgzqUrY8IUrwIDAQAB")
            || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        // Must be the Base64 of an X.509-encoded RSA public key. A key with an invalid spec
        // reaches the catch below and makes this return false.
        String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuqQrYGIb5PZ+tIRLdULoyvH+C2M9IW6lUcd3hsX2ZbdQwhqwiDGFyEpZPwBJ3eXxQAAz6huPHx8/Sd3sVAfGWRCQsMcSXMDGs1GtSbxtcFl9aB+4FNrPvyIQICU7B1apH37b99aCKgfpkrTFDUIFQsP3Z/N845DBhTnue8RC6hXkPN2tuXS+6Fi7PZz38w05gzNb/gaokRQdWFVAm+C6d0nLBpNwR5DuOX1LMZmoxtyyHMF1VBXX3/Iq9uxKf+asdJQqQGZ/y06QnBb3m3gWPWszEjEWtiAD11qRKZvP2qsggToOrTlFZAllTT5Cn9YYJH8wzgfJ8+JgzqUrY8IUrwIDAQAB";
        // Starts false so any caught failure below still yields a rejection.
        boolean verificationResult = false;
        try {
            PublicKey key = generatePublicKey(base64Key);
            verificationResult = verify(key, signedData, signature);

        } catch (IOException e) {
            Log.e(TAG, "Error generating PublicKey from encoded key: " + e.getMessage());
        }

        return verificationResult;
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @throws IOException if the key specification is invalid
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Malformed Base64 here throws IllegalArgumentException, which neither this method nor
            // verifyPurchase catches.
            final byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.w(TAG, msg);
            // Wrapped as IOException so verifyPurchase needs a single catch to map a bad key to
            // false.
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key associated with the developer account
     * @param signedData signed data from server
     * @param signature  server signature
     * @return true if the data and signature match
     */
    private static Boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Undecodable signature text counts as a failed verification rather than an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The bytes must equal the signed bytes exactly. getBytes() uses the platform default
            // charset, which is UTF-8 on Android.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is expected to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        }
        // InvalidKeyException and SignatureException both fall through to a rejection.
        return false;
    }
}
