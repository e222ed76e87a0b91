// Stand-in for the Facebook SDK's game requests (facebook-share, not served here).
package com.facebook.share.model;

import java.util.List;

public class GameRequestContent {
    public enum ActionType { SEND, ASKFOR, TURN }

    private final Builder builder;

    private GameRequestContent(Builder builder) {
        // Keeps the builder itself, so setter calls made after build still change this content.
        this.builder = builder;
    }

    @Override
    public String toString() {
        return "title=" + builder.title + " message=" + builder.message + " recipients=" + builder.recipients
                + " actionType=" + builder.actionType + " objectId=" + builder.objectId + " data=" + builder.data;
    }

    public static class Builder {
        private String title;
        private String message;
        private List<String> recipients;
        private ActionType actionType;
        private String objectId;
        private String data;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
