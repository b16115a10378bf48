/*
 * Holds an interaction's title, description, type, app type and platform codes, plus a content
 * block of text and options.
 */
package com.melsadex.join.homed.entity;

public class InteractionInfo extends BaseResponse {
    public String title;
    public String desc;
    public int type_id;
    public int apptype;
    public int platform;
    public Content content;

    public class Content {
        public String text;//多行文本，可通过分类型 用特定符号分隔
        public String optionsTotal;//中选题列表
    }
}
