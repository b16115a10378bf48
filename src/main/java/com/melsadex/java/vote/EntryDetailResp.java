/*
 * Carries one entry's details in EntryListObject's entry shape, beside the inherited code and
 * message.
 */
package com.melsadex.java.vote;

public class EntryDetailResp extends VoteBaseRepsonse {
    public EntryListObject.EntryInfo data;
}
