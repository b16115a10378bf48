/*
 * Lists the episodes of one series, highlights the episode now playing, and starts the player for
 * any other episode tapped. The data arrives through the arguments Bundle set by createFragment:
 * the series object under seriesData, the playing video under video_id, and type and series_id,
 * which are passed on to the player. MyAdapter binds each row from that object and falls back to
 * the series-level poster lookup when an episode has no poster of its own.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;

import java.util.List;

public class SeriesListFragment extends BaseFragment {
    public static String TAG = SeriesListFragment.class.getSimpleName();
    /**
     * The whole series as passed in; getView also uses it for the poster fallback.
     */
    SeriesInfoListObject mSeriresInfoData;
    ListView mListView;
    /**
     * Id of the episode being played; each row is compared with it to choose the highlight and to
     * ignore taps on that row.
     */
    String videoID;
    /**
     * Player type, forwarded unchanged in the launch intent.
     */
    int type;
    String seriesID;

    /**
     * The Bundle should carry type, video_id, seriesData and series_id; onCreateView reads the
     * first three and the click handler reads series_id.
     */
    public static SeriesListFragment createFragment(Bundle b) {
        SeriesListFragment f = new SeriesListFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read when the view is created, so they must be set before the fragment
        // is shown.
        type = getArguments().getInt("type");
        videoID = getArguments().getString("video_id");
        mSeriresInfoData = (SeriesInfoListObject) getArguments().getSerializable("seriesData");
        View root = inflater.inflate(R.layout.frag_series_list, container, false);
        mListView = (ListView) root.findViewById(R.id.listview);
        mListView.setAdapter(new MyAdapter(getActivity(), mSeriresInfoData.getVideo_list()));
        ((TextView) root.findViewById(R.id.title_text)).setText("往期节目");
        ((TextView) root.findViewById(R.id.title_right)).setVisibility(View.GONE);
        ImageView back = (ImageView) root.findViewById(R.id.title_back);
        // The title bar's back icon acts like the system back key.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return root;
    }

    class MyAdapter extends ArrayAdapter<SeriesInfoListItem> {

        public MyAdapter(Context context, List<SeriesInfoListItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Recycled rows are reused, but child views are looked up on every bind because no holder
         * is kept.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_serieslist,
                        parent, false);
            }
            final SeriesInfoListItem currentElement = getItem(position);
            ImageView poster = (ImageView) convertView.findViewById(R.id.poster);
            TextView epizode = (TextView) convertView.findViewById(R.id.epizode);
            TextView score = (TextView) convertView.findViewById(R.id.score);
            TextView des = (TextView) convertView.findViewById(R.id.des);
            score.setText(currentElement.getVideo_name());
            ImageView play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
            TextView play_times = (TextView) convertView.findViewById(R.id.play_times);
            // With an empty description the text is cleared, so a recycled row never shows
            // an older description.
            if (!TextUtils.isEmpty(currentElement.getVideo_desc())) {
                des.setText(currentElement.getVideo_desc());
            } else {
                des.setText("");
            }
            // The label wraps the show index, so index 12 becomes 第12期.
            epizode.setText("第" + currentElement.getShowEvent_idx() + "期");
            // The playing episode is marked selected and drawn in the theme colour; other rows get
            // the default colours back, so a recycled row loses an earlier highlight.
            des.setSelected(currentElement.getVideo_id().equals(videoID));
            epizode.setSelected(currentElement.getVideo_id().equals(videoID));
            if (currentElement.getVideo_id().equals(videoID)) {
                des.setTextColor(getResources().getColor(Config.currentThemeColorId));
                epizode.setTextColor(getResources().getColor(Config.currentThemeColorId));
            } else {
                des.setTextColor(getResources().getColor(R.color.color_6));
                epizode.setTextColor(getResources().getColor(R.color.white));
            }
            // Poster order: the episode's own poster URL, then the series object's URL for this
            // video id, otherwise the image is cleared so a recycled row drops its old picture.
            if (currentElement.getVideo_poster_list() != null
                    && !TextUtils.isEmpty(currentElement.getVideo_poster_list().getPostUrl())) {
                SharedImageFetcher.getSharedFetcher(poster.getContext()).loadImage(
                        currentElement.getVideo_poster_list().getPostUrl(), poster);
            } else {
                if (!TextUtils.isEmpty(mSeriresInfoData.getPostUrl(currentElement.getVideo_id())))
                    SharedImageFetcher.getSharedFetcher(poster.getContext()).loadImage(
                            mSeriresInfoData.getPostUrl(currentElement.getVideo_id()), poster);
                else
                    poster.setImageDrawable(null);
            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the episode already playing does nothing.
                    if (currentElement.getVideo_id().equals(videoID)) {
                        return;
                    }
                    // Starts a new player for the tapped episode with its id as vodid and the
                    // series id read from the arguments at tap time.
                    Intent intent = new Intent(getActivity(), VideoView_Movie.class);
                    intent.putExtra("type", type);
                    intent.putExtra("series_id", getArguments().getString("series_id"));
                    intent.putExtra("vodid", currentElement.getVideo_id());
                    intent.putExtra("action_param", 19L);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
