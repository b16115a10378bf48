/*
 * Holds the code and message fields shared by the vote responses that extend it.
 */
package com.melsadex.java.vote;

import java.io.Serializable;

public class VoteBaseRepsonse implements Serializable {
    public long code;
    public String message;

}
