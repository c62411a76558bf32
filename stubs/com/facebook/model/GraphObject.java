// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// A graph answer as JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();
}
