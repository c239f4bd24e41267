/*
 * Stand-in for MicroEmulator's SMS connection, which does nothing and opens as null; the run script
 * and the tests put it ahead of microemu-jsr-120. It prints the number and the text it is asked to
 * send.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    /**
     * Ignores type and always gives a text message, unlike JSR 120, where a binary type gives a
     * BinaryMessage.
     */
    public Message newMessage(String type, final String to) {
        return new TextMessage() {
            private String text;
            private String address = to;

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String data) {
                text = data;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String addr) {
                address = addr;
            }

            public java.util.Date getTimestamp() {
                return null;
            }
        };
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not supported");
    }

    /**
     * Prints instead of sending.
     */
    public void send(Message message) {
        System.out.println("SMS to " + message.getAddress().substring("sms://".length()) + ": "
                + ((TextMessage) message).getPayloadText());
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
