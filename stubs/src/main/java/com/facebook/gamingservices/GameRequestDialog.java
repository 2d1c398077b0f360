// Stand-in for the Facebook SDK's GameRequestDialog (see FacebookDialogBase for how it answers). A
// sent request gets a fresh id; its recipients are the content's, or else all the test friends
// (SignInState.facebookFriends), as if the user picked them all.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

import standin.signin.SignInState;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE);
    }

    @Override
    protected Result resultFor(GameRequestContent content) {
        List<String> recipients = content.getRecipients();
        if (recipients == null) {
            recipients = new ArrayList<>();
            synchronized (SignInState.facebookFriends) {
                for (String[] friend : SignInState.facebookFriends) {
                    recipients.add(friend[0]);
                }
            }
        }
        return new Result(String.valueOf(SignInState.newId()), recipients);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
