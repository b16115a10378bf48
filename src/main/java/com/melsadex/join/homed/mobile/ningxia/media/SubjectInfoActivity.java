/*
 * Shows one subject (a collection of programs) by its numeric id, taken from the launching Intent.
 * It first posts to subject/get_info, and on success sets up the favorite icon, the grid column
 * count, the big poster and the page colors. Only then does it post to subject/program/get_list,
 * whose items fill an HFreeListView through the inner bucket adapter. The fields is_favorite,
 * bucketsize and bg_color are written by the info callback and read by the list adapter and the
 * favorite toggle, so the list request must follow the info response. Tapping a grid cell opens a
 * player, news or monitor screen chosen by the item's type.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.BucketListAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.SubjectListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.ReadNewsActivity;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ResUtils;
import com.melsadex.join.homed.widget.ToastShow;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is built around two chained async requests; views are looked up once in initView
 * and reused by every callback.
 */
public class SubjectInfoActivity extends BaseActivity {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    public final String TAG = SubjectInfoActivity.class.getSimpleName();

    /**
     * Intent extra key for the subject id; the value must be a digit-only string, or the screen
     * shows only the no-data view.
     */
    public static final String PARAM_SUBJECT_ID = "id";

    private ImageView back;//返回按钮

    private HFreeListView mListView;
    private TextView share;
    private View titleView, listView;

    /**
     * Six hex digits with no '#' and no alpha; alpha bytes are prefixed when colors are built,
     * e.g. "FF" + "2e2e2e" gives "#FF2e2e2e".
     */
    private String bg_color = "2e2e2e";
    private String default_color = "2e2e2e";
    /**
     * getStringExtra may return null, which TextUtils.isEmpty treats as empty, so every request
     * guard also covers a missing extra.
     */
    private String subject_id = "";
    /**
     * Content type codes compared with subject.contenttype; a match switches the grid to three
     * columns with portrait posters.
     */
    public List<String> vertical = new ArrayList<String>();

    private ToastShow mToastShow;
    /**
     * 0 means not favorited and any other value means favorited; it is seeded from the info
     * response and flipped only after the server confirms a toggle.
     */
    private int is_favorite = 0;
    /**
     * Items per grid row: 2 by default, 3 for vertical content types; it is read when
     * getSubjectList builds the adapter.
     */
    private int bucketsize = 2;
    private TextView nodata;
    private View shadeView, shade1View;
    private ImageView big_poster;
    private SubjectInfo subject;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_subectinfo);


        subject_id = getIntent().getStringExtra(PARAM_SUBJECT_ID);

        mToastShow = new ToastShow(this);
        vertical.add("1101");
        vertical.add("1100");
        // initView also starts the info request, so the vertical codes have to be added before it.
        initView();
    }


    private void initView() {

        shadeView = findViewById(R.id.shade);
        shade1View = findViewById(R.id.shade1);
        titleView = findViewById(R.id.newtitle1);
        titleView.setBackgroundColor(getResources().getColor(R.color.black));
        listView = findViewById(R.id.listView);

        back = (ImageView) findViewById(R.id.title_back);//设置返回按钮监听器
        back.setColorFilter(getResources().getColor(R.color.white));
        // Hides the title divider so the black title bar blends into the poster area.
        findViewById(R.id.line).setVisibility(View.GONE);
        back.setOnClickListener(listener);


        share = (TextView) findViewById(R.id.title_right);//设置收藏监听器
        share.setVisibility(View.VISIBLE);
        // The favorite button draws icon glyphs from string resources, so it needs the icon
        // typeface.
        Icon.applyTypeface(share);
        share.setTextSize(19);
        // The button ends invisible and is shown only once the info response has set the correct
        // icon, so a toggle cannot happen before is_favorite is known.
        share.setVisibility(View.INVISIBLE);
        share.setOnClickListener(listener);


        nodata = (TextView) this.findViewById(R.id.nodata);
        // Tapping the no-data view runs the info request again through the shared listener.
        nodata.setOnClickListener(listener);
        big_poster = (ImageView) this.findViewById(R.id.big_poster);
        mListView = (HFreeListView) this.findViewById(R.id.HFreeListView);

        getSubject_info();


    }


    /**
     * Posts {accesstoken, subjectid} to subject/get_info, parses the reply into SubjectInfo, and
     * treats a null parse or a nonzero ret as no data.
     */
    private void getSubject_info() {

        // The digit check keeps Long.parseLong below from failing on letters or an empty id; an
        // invalid id never reaches the network.
        if (TextUtils.isEmpty(subject_id) || !TextUtils.isDigitsOnly(subject_id)) {
            showNodata();
            return;
        }
        String postUrl = Config.SERVER_SLAVE + "subject/get_info";
        JSONObject para = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();
        HttpEntity entity = null;
        try {
            para.put("accesstoken", Config.access_token);
            // subjectid is sent as a JSON number, not a string.
            para.put("subjectid", Long.parseLong(subject_id));

            LogUtils.i(TAG, "para:  " + para.toString());
            entity = new StringEntity(para.toString(), "UTF-8");
        } catch (JSONException e1) {
            // Either encoding failure shows the no-data view.
            showNodata();
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            showNodata();

            e.printStackTrace();
        }

        // Body is the UTF-8 JSON text, labelled text/html; views are only touched inside the
        // handler callbacks.
        mClient.post(this, postUrl, entity, "text/html", new AsyncHttpResponseHandler() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "subjectinfo:  " + content);

                    Gson gson = new Gson();

                    // Gson fills SubjectInfo by matching JSON field names; ret 0 is the only value
                    // taken as success.
                    subject = gson.fromJson(content, SubjectInfo.class);
                    if (subject == null || subject.getRet() != 0) {
                        showNodata();
                        // The base handler is still given the content on this early return, just
                        // as on the normal path below.
                        super.onSuccess(content);
                        return;
                    }

                    // Clears the no-data view left over from an earlier failed attempt when a
                    // retry succeeds.
                    if (nodata.getVisibility() != View.GONE)
                        nodata.setVisibility(View.GONE);
                    is_favorite = subject.is_favorite;
                    // Favorited shows the selected glyph in the theme color; otherwise the
                    // unselected glyph in white.
                    if (is_favorite != 0) {
                        share.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                        share.setTextColor(getResources().getColor(Config.currentThemeColorId));
                    } else {
                        share.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                        share.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    share.setVisibility(View.VISIBLE);

                    // Nothing in this class resets bucketsize to 2, so once set to 3 it stays for
                    // later retries.
                    if (vertical.contains(subject.contenttype))
                        bucketsize = 3;

                    LogUtils.i(TAG, " poater:  " + (subject.poster_list != null ? subject.poster_list.getPostUrlBySize("bg640x360") : null));

                    // The big poster is loaded only when a bg640x360 URL exists; otherwise the
                    // view keeps its layout default.
                    if (subject.poster_list != null && !TextUtils.isEmpty(subject.poster_list.getPostUrlBySize("bg640x360"))) {
                        SharedImageFetcher.getSharedFetcher(SubjectInfoActivity.this).loadImage(subject.poster_list.getPostUrlBySize("bg640x360"), big_poster);
                    }

                    // Only an exact six-character background is accepted, e.g. "1a2b3c"; anything
                    // else falls back to the default gray.
                    if (!TextUtils.isEmpty(subject.background) && subject.background.length() == 6) {
                        bg_color = subject.background;

                    } else
                        bg_color = default_color;

                    try {
                        // Three stops drawn bottom to top: opaque, alpha 0x2F (47/255, about 18%),
                        // transparent; for "1a2b3c" they are #FF1a2b3c, #2F1a2b3c, #001a2b3c.
                        int[] startColor = {Color.parseColor("#FF" + bg_color), Color.parseColor("#2F" + bg_color), Color.parseColor("#00" + bg_color)}; // 渐变色
                        GradientDrawable gradientDrawable = ResUtils.getGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, startColor);
                        shadeView.setBackground(gradientDrawable);
                        listView.setBackgroundColor(Color.parseColor("#" + bg_color));
                    } catch (Exception exception) {
                        bg_color = default_color;
                        // Fallback stops use alpha 0x6F (about 44%) for the main shade and 0x5F
                        // (about 37%) for the second one.
                        int[] startColor = {Color.parseColor("#FF" + bg_color), Color.parseColor("#6F" + bg_color), Color.parseColor("#00" + bg_color)}; // 渐变色
                        int[] start = {Color.parseColor("#5F" + bg_color), Color.parseColor("#2F" + bg_color), Color.parseColor("#00" + bg_color)}; // 渐变色

                        GradientDrawable gradientDrawable = ResUtils.getGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, startColor);
                        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                        gradientDrawable.setLevel(6);
                        shadeView.setBackground(gradientDrawable);
                        GradientDrawable gradientDrawable1 = ResUtils.getGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, start);
                        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                        gradientDrawable.setLevel(6);
                        shade1View.setBackground(gradientDrawable1);
                        listView.setBackgroundColor(Color.parseColor("#" + bg_color));
                    }

                    // The list is requested only here, after bucketsize and bg_color have their
                    // final values for the adapter.
                    getSubjectList();
                } else {
                    showNodata();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtils.i(TAG, "error content: " + content);
                // Network or HTTP failure leaves the no-data view up, and tapping it retries.
                showNodata();
                super.onFailure(error, content);
            }


        });

    }

    /**
     * Only shows the view; it is hidden again solely by a later successful info response.
     */
    private void showNodata() {
        nodata.setVisibility(View.VISIBLE);


    }

    /**
     * Sends the same body as getSubjectList but through syncPost, which returns the body as a
     * string that is only logged, never shown.
     */
    private void syncgetSubjectList() {

        if (TextUtils.isEmpty(subject_id) || !TextUtils.isDigitsOnly(subject_id))
            return;

        String postUrl = Config.SERVER_SLAVE + "subject/program/get_list";
        JSONObject para = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();
        HttpEntity entity = null;
        try {
            para.put("accesstoken", Config.access_token);
            para.put("subjectid", Long.parseLong(subject_id));
            // Asks for page 1 with up to 30 items; no later page is requested anywhere in this
            // class.
            para.put("pageidx", 1);
            para.put("pagenum", 30);

            entity = new StringEntity(para.toString(), "UTF-8");
        } catch (JSONException e1) {
            e1.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            String data = mClient.syncPost(postUrl, entity);
            LogUtils.i(TAG, "syncgetSubjectList,data:  \n  " + data);
        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Async version: parses the reply into SubjectListObject and installs a new adapter built from
     * its list.
     */
    private void getSubjectList() {
        if (TextUtils.isEmpty(subject_id) || !TextUtils.isDigitsOnly(subject_id))
            return;

        String postUrl = Config.SERVER_SLAVE + "subject/program/get_list";
        JSONObject para = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();
        HttpEntity entity = null;
        try {
            para.put("accesstoken", Config.access_token);
            para.put("subjectid", Long.parseLong(subject_id));
            para.put("pageidx", 1);
            para.put("pagenum", 30);

            entity = new StringEntity(para.toString(), "UTF-8");
        } catch (JSONException e1) {
            e1.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mClient.post(this, postUrl, entity, "text/html", new AsyncHttpResponseHandler() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "subjectlist:  " + content);

                    Gson gson = new Gson();

                    SubjectListObject response = gson.fromJson(content, SubjectListObject.class);


                    // A null parse or a missing list field leaves datas null, so the grid keeps
                    // whatever adapter it had.
                    List<SubjectListObject.SubjectItem> datas = response != null ? response.list : null;
                    List<SubjectListObject.SubjectItem> listItems = new ArrayList<>();

                    // An empty list still installs an adapter, which clears any earlier rows.
                    if (datas != null && datas.size() >= 0) {

                        // The adapter takes bucketsize as it stands now; it changes only on a
                        // later info response.
                        MyAdapter mAdapter = new MyAdapter(SubjectInfoActivity.this, bucketsize);
                        mAdapter.setItems(datas);
                        mListView.setAdapter(mAdapter);
                    }
                }
                super.onSuccess(content);

            }


        });
    }


    /**
     * Grid adapter: the base class receives the bucket size and asks getBucketElement for each
     * element's view; the adapter also handles taps on every cell.
     */
    class MyAdapter extends BucketListAdapter<SubjectListObject.SubjectItem> implements View.OnClickListener {

        public MyAdapter(Activity ctx, Integer bucketSize) {
            super(ctx, bucketSize);
        }

        @Override
        protected View getBucketElement(View convertView, int position,
                                        final SubjectListObject.SubjectItem currentElement,
                                        ViewGroup parent) {

            //获取控件
            if (convertView == null) {
                // create view from layout
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend_vertical, parent,
                        false);
            }
            // Cells take the page color so gaps between posters match the background.
            convertView.setBackgroundColor(Color.parseColor("#" + bg_color));
            // 5dp padding on each side; Config.dp2px converts to pixels for this screen's density.
            convertView.setPadding((int) Config.dp2px(5), (int) Config.dp2px(5), (int) Config.dp2px(5), (int) Config.dp2px(5));
            RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);//imageview，显示节目海报
            TextView source = (TextView) convertView.findViewById(R.id.program_source);//下方播放源
            TextView view = (TextView) convertView.findViewById(R.id.vip_text);

            // Two columns use landscape 246x138 posters, with ratio 0.56 close to 138/246 = 0.561;
            // three columns use portrait posters with ratio 1.33.
            final int size = bucketSize;
            if (size == 2) {
                imageView.setRatio((float) 0.56);
                // The Glide load is skipped when the item has no URL at that size.
                if (currentElement.poster_list.getPostUrlBySize("246x138") != null)
                    Glide.with(SubjectInfoActivity.this).load(currentElement.poster_list.getPostUrlBySize("246x138"))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

            } else {

                imageView.setRatio((float) 1.33);

                if (currentElement.poster_list.getPostUrlBySize(Config.VERTICAL_POSTER_SIZE) != null)
                    Glide.with(SubjectInfoActivity.this).load(currentElement.poster_list.getPostUrlBySize(Config.VERTICAL_POSTER_SIZE))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
            // FIT_XY stretches the poster to the box the ratio sets.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundColor(Color.parseColor("#" + bg_color));


            TextView posttext = (TextView) convertView.findViewById(R.id.textview_poster);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setTextColor(getResources().getColor(R.color.white));
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
            icon.setColorFilter(getResources().getColor(Config.currentThemeColorId));
            source.setVisibility(View.GONE);
            name.setText(currentElement.name);
            // The caption comes from getShowDes, which picks a score, an episode text or a
            // duration.
            posttext.setText(getShowDes(currentElement));
            LogUtils.i(TAG, "aa " + getShowDes(currentElement));
            // For a single-episode type 2 item the caption is a score such as "8.5", and
            // formatScoreString styles "8" and ".5" differently.
            if (currentElement.type == 2 && (currentElement.series_total <= 1 || TextUtils.isEmpty(currentElement.current_idx)))
                formatScoreString(posttext);
            posttext.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);


            // The tag carries the item so onClick can read it back without a position lookup.
            convertView.setTag(currentElement);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {

            // Views without an item tag are ignored.
            SubjectListObject.SubjectItem data = (SubjectListObject.SubjectItem) v.getTag();
            if (data == null) {
                return;
            }

            // Types 4 and 99 open the movie player with the item id as series_id and type 3.
            if (data.type == 4 || data.type == 99) {


                Intent i = new Intent(SubjectInfoActivity.this, VideoView_Movie.class);
                i.putExtra("series_id", data.id);
                i.putExtra("type", 3);
                // action_param is put as a long here and in the type 2/98 branch but as an int in
                // the TV branch, so the receiving screen must read it with the matching getter.
                i.putExtra("action_param", 13L);
                i.putExtra("label", data.content_type + "");
                startActivity(i);

            } else if (data.type == 1) {

                Intent i = new Intent(SubjectInfoActivity.this, VideoView_TV.class);

                i.putExtra("channelid", data.id);
                i.putExtra("type", 1);
                i.putExtra("action_param", 13);
                i.putExtra("label", data.content_type + "");
                startActivity(i);
            } else if (data.type == 2 || data.type == 98) {

                // Types 2 and 98 open the movie player as type 98; vodid is added only when the
                // item id differs from its series id, i.e. the item is one episode.
                Intent i = new Intent(SubjectInfoActivity.this, VideoView_Movie.class);
                i.putExtra("type", 98);
                i.putExtra("series_id", data.series_id);
                if (!data.series_id.equals(data.id))
                    i.putExtra("vodid", data.id);
                i.putExtra("action_param", 13L);
                i.putExtra("label", data.content_type + "");
                startActivity(i);
            } else if (data.type == 5) {

            } else if (data.type == 8 || data.type == 3) {

                // ProgramActivity's static selection fields are set before the reader opens.
                ProgramActivity.selectedID = "";
                ProgramActivity.selectedNewsID = data.id;
                Intent intent = new Intent(SubjectInfoActivity.this, ReadNewsActivity.class);
                intent.putExtra("news_id", data.id);
                startActivity(intent);
            } else if (data.type == 9) {

                // Type 9 opens the monitor player by channel id.
                Intent intent = new Intent(SubjectInfoActivity.this, MonitorPlayActivity.class);
                intent.putExtra("channelid", data.id);
                startActivity(intent);
            } else if (data.type == 7) {

            }
        }
    }

    /**
     * Returns the cell caption. Type 21 gets none; otherwise it compares the item with the VOD and
     * series type configs from MobileApplication, either of which may be missing.
     */
    public String getShowDes(SubjectListObject.SubjectItem currentElement) {

        if (currentElement.type == 21) return "";
        TypeListObject.TypeChildren vod = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_VOD);
        TypeListObject.TypeChildren series = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
        String content = "";

        // Branch 1: a single-episode type 2 item whose content_type matches the VOD config shows
        // its score, e.g. 85 / 10f = "8.5".
        if (currentElement.series_total == 1 && currentElement.type == 2 && vod != null && vod.getProgram_property() != null
                && currentElement.content_type == vod.getProgram_property().getContent_type()) {
            content = currentElement.score / 10f + "";
        } else if (currentElement.series_total > 1 && !TextUtils.isEmpty(currentElement.current_idx)
                || vod == null || vod.getProgram_property() == null || series == null || series.getProgram_property() == null) {


            LogUtils.i(TAG, "currentElement.getShowEvent_idx():" + currentElement.getShowEvent_idx());
            // Both sides are strings: series_total 40 with current_idx "40" gives the
            // complete-series text, while "12" gives the updated-to text.
            if ((currentElement.series_total + "").equals(currentElement.current_idx))  //##显示集数
            {
                // An event index of 8 or more characters is shown as a date-style issue label
                // instead of an episode count.
                if (currentElement.getShowEvent_idx() != null && currentElement.getShowEvent_idx().length() >= 8)
                    content = formatEvent_idx(currentElement.getShowEvent_idx()) + "期";
                else
                    content = String.format(getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
            } else {
                if (currentElement.getShowEvent_idx() != null && currentElement.getShowEvent_idx().length() >= 8)
                    content = formatEvent_idx(currentElement.getShowEvent_idx()) + "期";
                else
                    content = String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
            }
        } else if (currentElement.content_type == vod.getProgram_property().getContent_type() && currentElement.content_type == series.getProgram_property().getContent_type()) {
            content = currentElement.score / 10f + "";
        } else if (currentElement.duration < 3600) {
            content = TimeHelper.getTimeFromSecond(currentElement.duration);
        } else {
            content = TimeHelper.getHourFromSecond(currentElement.duration);
        }

        return content;
    }

    /**
     * Splits a numeric caption at its first '.', e.g. "8.5" becomes "8" in text_style_1 and ".5"
     * in text_style_2; text with no dot is left as it is.
     */
    private void formatScoreString(TextView tv) {

        String text = tv.getText().toString();
        int i = text.indexOf('.');
        if (i == -1)
            return;

        SpannableString styledText = new SpannableString(text);
        // Both spans run together, the first over [0, i) and the second over [i, length).
        styledText.setSpan(new TextAppearanceSpan(this, R.style.text_style_1), 0, i, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.text_style_2), i, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Callers pass at least 8 characters. Longer input is parsed as yyyy-MM-dd and exactly 8 as
     * yyyyMMdd. A date in the current year comes back as MM-dd, any other year as the input
     * unchanged.
     */
    private String formatEvent_idx(String oldEvent_idx) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if (oldEvent_idx.length() > 8) {
            df = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            df = new SimpleDateFormat("yyyyMMdd");
        }
        SimpleDateFormat df2 = new SimpleDateFormat("MM-dd");
        // Today's MM-dd is the result if parsing throws, since the try block then never replaces
        // it.
        String newEvent_idx = df2.format(new Date());
        try {
            Date nowDate = new Date();
            Date eventDate = df.parse(oldEvent_idx);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(nowDate);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(eventDate);
            // Only the year is compared; month and day do not affect which form is chosen.
            boolean isSameYear = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
            if (isSameYear) {
                newEvent_idx = df2.format(eventDate);
            } else {
                newEvent_idx = oldEvent_idx;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(TAG, "formatEvent_idx exception" + exception.getMessage());
        }
        return newEvent_idx;
    }


    //收藏/取消收藏
    private void AddToMyFavorite() {
        //判断网络是否可用
        if (!isNetworkAvailable(this)) {
            // With no connected network the toggle fails at once with a toast, and no request is
            // sent.
            mToastShow.toastShow("网络未连接，收藏失败");
            return;
        }

        // Disabling the button stops repeated taps from sending overlapping toggles; the response
        // callback enables it again.
        share.setEnabled(false);
        String id = subject_id;
        // Sends the current state (true when is_favorite is nonzero) with the subject id; the
        // local state is flipped only on ret 0 below.
        APIManager.getInstance().setFavorite(is_favorite == 0 ? false : true, id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                share.setEnabled(true);
                if (response != null) {

                    try {
                        // A reply without an integer ret throws JSONException, which the catch
                        // turns into the backend-error toast.
                        int ret = new JSONObject(response).getInt("ret");
                        if (ret == 0) {

                            // The flip and the icon update use the same glyph and color rules as
                            // the info response.
                            if (is_favorite == 0)
                                is_favorite = 1;
                            else
                                is_favorite = 0;
                            if (is_favorite != 0) {
                                share.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                                share.setTextColor(getResources().getColor(Config.currentThemeColorId));
                            } else {
                                share.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                                share.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            share.setEnabled(true);

                        } else mToastShow.toastShow("后台返回出错，收藏失败");
                    } catch (JSONException e) {
                        mToastShow.toastShow("后台返回出错，收藏失败");
                    }
                } else mToastShow.toastShow("服务器访问出错，收藏失败");
            }


        });

    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or an
     * empty network list gives false. The state and type name of each network checked are logged
     * along the way.
     */
    @SuppressLint("NewApi")
    public static boolean isNetworkAvailable(Activity activity) {
        // The application context is used so the system service lookup is not tied to the
        // activity.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    LogUtils.i(i + "===状态===" + info[i].getState());
                    LogUtils.i(i + "===类型===" + info[i].getTypeName());

                    // 判断当前网络是否已经连接
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 监听类
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button, the favorite button and the no-data view, told
            // apart by view id.
            switch (v.getId()) {
                case R.id.title_back://退出按钮监听
                    onBackPressed();
                    break;
                case R.id.title_right://收藏按钮监听
                    AddToMyFavorite();
                    break;

                // Retry reruns the whole chain: the info request and then the program list.
                case R.id.nodata:
                    getSubject_info();
                    break;
            }
        }
    };


}
