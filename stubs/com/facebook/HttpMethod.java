// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// The request method the code uses.
package com.facebook;

public enum HttpMethod {
	POST
}
