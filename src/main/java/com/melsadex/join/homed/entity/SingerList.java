/*
 * Models a singer list reply with a total, kept as a string, and a list of singers. Each
 * SingerListObj carries an id, description, play count, name, a music id and a PosterList. These
 * fields have no Gson annotations, so their JSON keys are the field names themselves.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SingerList extends BaseResponse {

    /**
     * Kept as the string the server sends; callers must parse it to get a number.
     */
    private String total;
    private List<SingerListObj> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<SingerListObj> getList() {
        return list;
    }

    public void setList(List<SingerListObj> list) {
        this.list = list;
    }

    /**
     * Package-private holder for a poster directory and a string-to-string map; only dir has
     * accessors, and no other member in this file refers to this class.
     */
    class SingerPoster implements Serializable {
        private String dir;
        private Map<String, String> list;

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }
    }

    /**
     * One singer entry; each field is read and written through the plain getters and setters
     * below.
     */
    public class SingerListObj implements Serializable {

        private String singer_id;
        private String desc;
        private int times;
        private String singer_name;
        private String hotmusicid;
        private PosterList poster_list;

        public PosterList getPoster_list() {
            return poster_list;
        }

        public void setPoster_list(PosterList poster_list) {
            this.poster_list = poster_list;
        }

        public String getSinger_id() {
            return singer_id;
        }

        public void setSinger_id(String singer_id) {
            this.singer_id = singer_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public void setSinger_name(String singer_name) {
            this.singer_name = singer_name;
        }

        public String getHotmusicid() {
            return hotmusicid;
        }

        public void setHotmusicid(String hotmusicid) {
            this.hotmusicid = hotmusicid;
        }
    }
}
