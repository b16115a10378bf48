package com.nornezo.config;

/**
 * Fixed values of the Wasu play strings.
 */
public class Constants {

    /** Sent as src: who asks for the play string. */
    public static final String CHANNEL_NAME = "nxgd";
    /** Sent as WS00002: the channel's code at the provider. */
    public static final String CHANNEL_CODE = "nxgd_android";
}
