/*
 * Callbacks for picking an episode or variety entry by vid, or a related item.
 */
package com.nornezo.nxgd.listener;

import com.nornezo.nxgd.beans.AssetItemBean;

public interface ContentListener {

    void onEpisode(String vid);

    void onRelated(AssetItemBean relatedBean);

    void onVariety(String pageName, String vid);
}
