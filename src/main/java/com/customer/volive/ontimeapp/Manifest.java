/*
 * Holds custom permission names as string constants in a nested permission class, so code can
 * refer to them by name.
 */
package com.customer.volive.ontimeapp;

 public final class Manifest {
 
	 public static final class permission {
		 public static final String C2D_MESSAGE = "com.customer.volive.ontimeapp.permission.C2D_MESSAGE";
		 public static final String MAPS_RECEIVE = "com.MYAPPTEST.app.permission.MAPS_RECEIVE";
		 public static final String MAPS_RECIEVE = "com.customer.locationgooglemapsv2.permission.MAPS_RECIEVE";
	 }
 }
