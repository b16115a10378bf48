/*
 * Describes one content column with its filter options, keywords, banners and asset list, all
 * public and assigned from outside, since no constructor fills them.
 */
package com.nornezo.nxgd.beans;

import java.util.List;

public class ColumnDataItem extends BaseBean {
    public String column_id;
    public String column_name;
    public String column_type;
    public String column_count;
    public String column_url;
    public List<FilterItemBean> column_typestr;
    /**
     * Typed as a list of Object, so its elements are not held to any one type.
     */
    public List<Object> column_keys;
    public List<AssetItemBean> banners;
    public List<AssetItemBean> datas;

    /**
     * Leaves out column_count, column_url and column_typestr.
     */
    @Override
    public String toString() {
        return "ColumnDataItem{" +
                "column_id='" + column_id + '\'' +
                ", column_name='" + column_name + '\'' +
                ", column_type='" + column_type + '\'' +
                ", column_keys=" + column_keys +
                ", banners=" + banners +
                ", datas=" + datas +
                '}';
    }
}
