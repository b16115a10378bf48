/*
 * Callback interface that receives one int position when the next page should be loaded.
 */
package cn.melsadex.android.recyclerview;

public interface OnLoadNextPageListener {
    void onLoadNextPage(int position);
}
