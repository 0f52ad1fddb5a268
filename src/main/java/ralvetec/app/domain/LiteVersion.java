/*
 * Reports whether the lite edition is active; isLite always returns false.
 */
package ralvetec.app.domain;

public class LiteVersion {
    public static boolean isLite() {
        return false;
    }
}
