/*
 * Holds one constant: the full name of the app's C2D_MESSAGE permission.
 */
package ua.org.quatetor.affirmations003admob;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "ua.org.quatetor.affirmations003admob.permission.C2D_MESSAGE";
    }
}
