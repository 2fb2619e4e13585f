package com.fenvaro.assemble.util;

/**
 * EventBus message between the assemble screens, e.g. type "CameraComponen" value "0" closes the
 * preview.
 */
public class MessageEvent {
    private final String type;
    private final String value;

    public MessageEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
