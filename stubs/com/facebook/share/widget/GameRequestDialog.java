// Stand-in for the Facebook SDK's GameRequestDialog (the real SDK isn't available here): sends a
// game request to friends. show() starts action "com.facebook.GAME_REQUEST" (extras "title",
// "message"); a successful result reads the "recipients" string array list extra. See DialogBase
// for the result handling.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog extends DialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final int REQUEST_CODE = 0x0F03;

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    @Override
    Intent buildIntent(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("message", content.getMessage());
        return intent;
    }

    @Override
    Result readResult(Intent data) {
        return new Result(data == null ? null : data.getStringArrayListExtra("recipients"));
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
