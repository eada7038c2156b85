/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package pl.lanranor.edziennik;

public final class Manifest {
	 public static final class permission {
	    public static final String C2D_MESSAGE="pl.lanranor.edziennik.permission.C2D_MESSAGE";
	  }
}
