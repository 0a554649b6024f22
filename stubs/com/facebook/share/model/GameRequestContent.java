/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.share.model;

import java.util.List;

/** What a game request sends; the request screen of this stand-in sends it as it is. */
public class GameRequestContent {
    public enum ActionType { TURN }

    public static class Builder {
        public Builder setMessage(String message) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            return this;
        }

        /**
         * The setters are ignored here, so the content is empty; the Facebook SDK keeps these
         * values.
         */
        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
