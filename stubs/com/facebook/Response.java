// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// A request's answer, built from the request's own parameters; never an error here.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	private final JSONObject json = new JSONObject();

	Response(Bundle parameters) {
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				try {
					json.put(key, parameters.getString(key));
				} catch (JSONException e) {
				}
			}
		}
	}

	public final GraphObject getGraphObject() {
		return new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}

	public final FacebookRequestError getError() {
		return null;
	}
}
