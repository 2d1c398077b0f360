// Stand-in for Twitter Kit's TweetComposer. show() opens the web composer (a plain ACTION_VIEW of
// the tweet intent URL) and, standing in for the upload that follows, broadcasts to this app the
// composer's result: UPLOAD_SUCCESS with a fresh EXTRA_TWEET_ID, or UPLOAD_FAILURE or
// TWEET_COMPOSE_CANCEL as a test asked (standin.signin.SignInState.answerNext(TWEET, ...)).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.internal.network.UrlUtils;

import java.net.URL;

import standin.signin.SignInState;

public class TweetComposer {
    private TweetComposer() {
    }

    static void broadcastResult(Context context) {
        Intent result = new Intent();
        switch (SignInState.take(SignInState.Step.TWEET, true)) {
            case CANCEL:
                result.setAction("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
                break;
            case ERROR:
                result.setAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
                break;
            default:
                result.setAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
                result.putExtra("EXTRA_TWEET_ID", SignInState.newId());
        }
        result.setPackage(context.getPackageName());
        context.sendBroadcast(result);
    }

    public static class Builder {
        private final Context context;
        private String text = "";
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        /** The web composer shows no image. */
        public Builder image(Uri imageUri) {
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            String tweet = "https://twitter.com/intent/tweet?text=" + UrlUtils.urlEncode(text)
                    + "&url=" + UrlUtils.urlEncode(url == null ? "" : url.toString());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tweet)));
            broadcastResult(context);
        }
    }
}
