package com.evralio.ui.presence;

import javax.swing.ImageIcon;

/**
 * One presence status offered in the status menu: its icon, its text and the status value sent
 * to the server.
 */
public class UserStatusData {

    private ImageIcon icon;

    private String text;

    /**
     * The status value for the server. The icon and the text are only for the menu.
     */
    private int value;

    public UserStatusData(ImageIcon icon, String text, int value) {
        this.icon = icon;
        this.text = text;
        this.value = value;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }
}
