// Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt).
// The logged-in user, as the code reads it.
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getFirstName();
}
