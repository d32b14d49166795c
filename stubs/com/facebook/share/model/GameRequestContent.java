/* Stand-in for the Facebook SDK's game request. */
package com.facebook.share.model;

public class GameRequestContent {
    public enum ActionType {
        SEND, TURN, ASKFOR
    }

    /**
     * The fields are public here so the dialog can read them, where the real class offers getters
     * instead.
     */
    public final String mMessage;
    public final String mTo;
    public final ActionType mActionType;
    public final String mObjectId;

    GameRequestContent(Builder builder) {
        mMessage = builder.mMessage;
        mTo = builder.mTo;
        mActionType = builder.mActionType;
        mObjectId = builder.mObjectId;
    }

    public static class Builder {
        private String mMessage;
        private String mTo;
        private ActionType mActionType;
        private String mObjectId;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTo(String to) {
            mTo = to;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            mActionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            mObjectId = objectId;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
