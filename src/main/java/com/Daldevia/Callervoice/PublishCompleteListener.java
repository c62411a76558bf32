package com.Daldevia.Callervoice;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

/**
 * Shows the outcome of the feed dialog and counts a share only when a post id comes back.
 */
class PublishCompleteListener implements WebDialog.OnCompleteListener {

    final FacebookActivity activity;

    PublishCompleteListener(final FacebookActivity activity) {
        this.activity=activity;
    }
    @Override
	public void onComplete(Bundle values,
            FacebookException error) {
        // A null error with no "post_id" is how a "Cancel" press shows up, so it is reported as
        // cancelled.
        if (error == null) {
            // It turns out this handler is called when the user clicks "Cancel" on the dialog.
            // To detect that condition, we look at the response values.
            String postId = values.getString("post_id");
            String message=activity.getString(R.string.postFBpublish);
            if (postId != null) {
            	// Only a returned post id increments the share count.
            	activity.shareCount++;
                Toast.makeText(activity, 
                        message,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, 
                        "Publish cnacelled", 
                        Toast.LENGTH_SHORT).show();
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            // User clicked the "x" button
            Toast.makeText(activity, 
                    "Publish cancelled", 
                    Toast.LENGTH_SHORT).show();
        } else {
            // Generic, ex: network error
            Toast.makeText(activity, 
                    "Error posting story", 
                    Toast.LENGTH_SHORT).show();
        }
    }

}
