/*
 * Handles a finished Facebook post request. It counts the share, records the voice as last used,
 * and shows either the error message or a success toast.
 */
package com.Daldevia.Callervoice;

import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PostResponseCallback implements Request.Callback {
	final FacebookActivity activity;
	
	PostResponseCallback(final FacebookActivity activity)
	{
		this.activity=activity;
	}
    @Override
    public void onCompleted(Response response) {
        // The graph object is missing when the request failed
        JSONObject resObj = response.getGraphObject() != null ? response.getGraphObject().getInnerJSONObject() : null;
        String postedMessage=activity.getString(R.string.postFBpublish);
        
        // increment the number of counts shared.
        activity.shareCount++;
        activity.lastVoice = activity.voiceName;

        if (resObj != null) {
            try {
                // The id value is read and not kept, and a missing id is ignored.
                resObj.getString("id");
            } catch (JSONException e) {
            }
        }
        
        FacebookRequestError error = response.getError();
        // The error path uses a short toast and the success path a long one.
        if (error != null) {
            Toast.makeText(activity.getBaseContext().getApplicationContext(), 
                    error.getErrorMessage() ,
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity.getBaseContext().getApplicationContext(), 
            		postedMessage,
                    Toast.LENGTH_LONG).show();
        }
    }
}
