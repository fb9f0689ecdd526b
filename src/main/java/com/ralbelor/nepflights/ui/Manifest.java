/*
 * Holds this package's C2D_MESSAGE permission name.
 */
package com.ralbelor.nepflights.ui;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ralbelor.nepflights.ui.permission.C2D_MESSAGE";
	}
}
