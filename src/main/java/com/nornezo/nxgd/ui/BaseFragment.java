package com.nornezo.nxgd.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.nornezo.nxgd.api.ChannelCallback;
import com.nornezo.nxgd.api.ChannelRepository;
import com.nornezo.nxgd.listener.ContentListener;

/**
 * Base of the Wasu pages: the host context while attached, the channel API and the listener
 * that plays what the page picks.
 */
public class BaseFragment extends Fragment {

    /** The host activity, from onAttach until onDetach. */
    protected Context context;
    /**
     * Stateless; every request goes through the ChannelRepository singleton.
     */
    protected ApiService mApiService = new ApiService();
    /**
     * Null until setRelatedClickListener is called, so pages must check or set it before use.
     */
    protected ContentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity; code that runs after detaching
        // sees null.
        context = null;
    }

    /** Loads the page's data; pages override it and call it once their views exist. */
    protected void initDatas() {
    }

    public void setRelatedClickListener(ContentListener listener) {
        mListener = listener;
    }

    /**
     * Channel API requests of a page, answered on the main thread through the callback.
     */
    public static class ApiService {

        /** Columns of a channel's home page, to getChanelHomeData (null on failure). */
        public void loadChannelHomeData(String cid, ChannelCallback callback) {
            ChannelRepository.getInstance().loadHomeData(cid, callback);
        }

        /** Recommended entries of a channel, to getChanneRecommendedInfo (null on failure). */
        public void loadChannelRecommended(String cid, ChannelCallback callback) {
            ChannelRepository.getInstance().loadRecommended(cid, callback);
        }

        /** Any URL, to getUrl with from passed back (a null body on failure). */
        public void requestUrl(String url, String from, ChannelCallback callback) {
            ChannelRepository.getInstance().loadUrl(url, from, callback);
        }

        /** Filter rows of a channel, to getCheckIndex (null on failure). */
        public void requestCheckIndex(String cid, ChannelCallback callback) {
            ChannelRepository.getInstance().loadCheckIndex(cid, callback);
        }
    }
}
