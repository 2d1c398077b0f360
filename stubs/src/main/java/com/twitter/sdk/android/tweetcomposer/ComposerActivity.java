// Stand-in for Twitter Kit's ComposerActivity, the in-app composer: once started it finishes at
// once and broadcasts the composer's result as TweetComposer's stand-in does.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Finishes on creation and broadcasts TweetComposer's result without showing a composer or reading
 * the Builder's extras.
 */
public class ComposerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TweetComposer.broadcastResult(this);
        finish();
    }

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        public Builder session(TwitterSession session) {
            intent.putExtra("EXTRA_USER_ID", session.getUserId());
            return this;
        }

        public Builder image(Uri imageUri) {
            intent.putExtra("EXTRA_IMAGE_URI", imageUri);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra("EXTRA_TEXT", text);
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
