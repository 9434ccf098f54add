package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MessageNumber implements Serializable {
    private String messageNumber;

    public String getMessageNumber() {
        return messageNumber;
    }
}
