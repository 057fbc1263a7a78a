/*
 * Stand-in for Urban Airship's message center Inbox (a push service, not rebuilt here): the messages the push
 * service delivered, kept in memory. With no network nothing is delivered; deliver() stands for the service
 * (a test hands it the messages).
 */
package com.urbanairship.messagecenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox {
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public Message getMessage(String messageId) {
        for (Message message : messages) {
            if (message.getMessageId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadCount() {
        int unread = 0;
        for (Message message : messages) {
            if (!message.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    /** The push service delivers a message */
    public void deliver(Message message) {
        message.inbox = this;
        messages.add(message);
        notifyListeners();
    }

    void notifyListeners() {
        for (InboxListener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
