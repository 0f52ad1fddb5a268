/*
 * Adds and converts fractions held as int arrays; the methods are pure apart from the shared
 * Euclid helper, and a zero denominator is treated as an absent term or passed through rather than
 * divided by.
 */
package ralvetec.app.utils;

// Fraction arithmetic for script pages in eighths; arrays are {numerator, denominator[, whole]}.
public class Fracciones {

    public int[] calc(int num, int den, int whole) {
        return new int[]{whole * den + num, den};
    }

    public int[] sumFrac(int num1, int den1, int num2, int den2) {
        // Finds the least common denominator, dividing before multiplying: 1/8 + 1/4 gives gcd 4,
        // den 8 and num 1 + 2 = 3, so {3, 8}.
        int den = den1 == 0 ? den2 : den2 == 0 ? den1 : den1 / gcd(den1, den2) * den2;
        int num = (den1 == 0 ? 0 : num1 * (den / den1)) + (den2 == 0 ? 0 : num2 * (den / den2));
        return new int[]{num, den};
    }

    public String mixConversion(int num, int den) {
        return den == 0 ? "0 " + num + "/0" : (num / den) + " " + (num % den) + "/" + den;
    }

    public int[] reduce(int num, int den) {
        int g = gcd(num, den);
        return g == 0 ? new int[]{num, den} : new int[]{num / g, den / g};
    }

    public int[] simplificar(int num, int den) {
        // 19/8 gives {3, 8, 2}.
        return den == 0 ? new int[]{num, 0, 0} : new int[]{num % den, den, num / den};
    }

    private int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }
}
