/*
 * Shows a list of albums fetched from the server and, when one is tapped, fetches that album's
 * songs, gives them to the shared player manager and opens the player. onCreate sets the title,
 * builds a row of filter keys and requests the album list. The response fills infos, and initData
 * binds it to the list view. The same infos list drives both the adapter rows and the tap handler,
 * so a tapped position maps to the album shown there. Filter chips are found again by computed
 * view ids: the row layout's id is the key's row, and each chip's id is row*10+column.
 */
package com.melsadex.mobile.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.entity.AlbumListObj;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.base.BaseBarActivity;

import java.util.ArrayList;
import java.util.List;

public class SongListActivity extends BaseBarActivity {
    ListView songListView;
    LinearLayout filterLayout;
    /**
     * All three keys sit in row 1 with columns 0..2 and params 1..3, so their chip ids are 10, 11
     * and 12 and the row layout id is 1; columns must stay below 10 or ids from neighbouring rows
     * would collide.
     */
    ArrayList<FilterKey> typeRow1 = new ArrayList<FilterKey>() {{
        add( new FilterKey("最热", 1, 0, 1) );
        add( new FilterKey("最新", 1, 1, 2) );
        add( new FilterKey("好评", 1, 2, 3) );
    }};
    /**
     * Stays null until the first album-list response is parsed.
     */
    List<AlbumListObj.AlbumInfo> infos;
    /**
     * Songs of the album most recently fetched by getAlbumInfo.
     */
    List<AlbumDetail.MusicInfo_Album> musicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // initContent starts the network request, so the title is already set before any response
        // arrives.
        initContent();
    }

    @Override
    protected Integer injectLayoutId() {
        return R.layout.activity_songlist;
    }
    /**
     * Requests page 1 with up to 400 albums in a single call. A null response or a failed parse
     * leaves infos and the list as they were; otherwise infos is replaced and initData rebinds the
     * list.
     */
    private void getAlbumList(){
        String url = Config.SERVER_SLAVE + "media/album/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("pageidx", "1");
        params.put("pagenum", "400");
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.i("zzzzzzzzzzz", response);
                    Gson gson = new GsonBuilder().create();
                    AlbumListObj albumListObj = gson.fromJson(response, AlbumListObj.class);
                    if (null != albumListObj) {
                        Log.i("zzzzzzzzzzzzzzz", "" + albumListObj.getTotal());
                        infos=albumListObj.getList();
                        initData();
                    }
                }
            }
        });
    }
    /**
     * Fetches one album's details and turns each song, in order, into a MusicPlayItem, replacing
     * the player manager's list. It then opens MusicPlayerActivity with the first song's id as
     * "musicid", so playback starts at the top of the album.
     */
    private void getAlbumInfo(String id){
        String url = Config.SERVER_SLAVE + "media/album/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("albumid",id);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.i("zzzzzzzzzzz", response);
                    Gson gson = new GsonBuilder().create();
                    AlbumDetail albumDetail = gson.fromJson(response, AlbumDetail.class);
                    if (null != albumDetail) {
                        musicList=albumDetail.music_list;
                        // an album without songs has nothing to play
                        if (musicList == null || musicList.isEmpty()) {
                            return;
                        }
                        // Built only after the empty check, so the list handed to the player
                        // always holds at least one item.
                        List<MusicPlayObject.MusicPlayItem> musics = new ArrayList<>();
                        for( AlbumDetail.MusicInfo_Album info : musicList ){
                            musics.add(new MusicPlayObject.MusicPlayItem(info));
                        }
                        MusicPlayerManager.getInstance().setMusicList(musics);
                        Intent it = new Intent(SongListActivity.this,MusicPlayerActivity.class);
                        // The empty check above guarantees index 0 exists.
                        it.putExtra("musicid",musicList.get(0).getMusic_id());
                        startActivity(it);

                    }
                }
            }
        });
    }

    private void initTitle(){
        setTitle("歌单");
    }

    /**
     * filterLayout must exist before any chip is clicked, because keyListener looks up row layouts
     * inside it. The list view is looked up before getAlbumList runs, so initData has a view to
     * bind when the response comes back.
     */
    private void initContent(){
        filterLayout = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        filterLayout.setLayoutParams(params);
        filterLayout.setOrientation(LinearLayout.VERTICAL);
        addLayout(typeRow1, filterLayout);

        songListView=(ListView)findViewById(R.id.songlist);

        getAlbumList();
    }
    /**
     * Each call creates a new adapter over infos. The click listener reads infos at call time, so
     * a tapped position indexes the same list the adapter is showing.
     */
    private void initData() {
        if (null == infos) {
            return;
        }
        SongListAdapter songListAdapter = new SongListAdapter(infos, SongListActivity.this);
        songListView.setAdapter(songListAdapter);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getAlbumInfo(infos.get(position).getAlbum_id());

            }
        });
    }
    /**
     * Builds one horizontal, scrollable row of chips from the keys and appends it to parentLayout.
     * The inner layout takes the first key's row as its id; for typeRow1 that id is 1, which
     * keyListener later searches for. Only the first chip is created with isSelected set, so it
     * starts highlighted.
     */
    private void addLayout(ArrayList<FilterKey> keys, LinearLayout parentLayout) {
        if( keys == null || keys.size() == 0 ){
            return;
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        HorizontalScrollView horView = (HorizontalScrollView) LayoutInflater.from(this).inflate(R.layout.music_horizontal_view, parentLayout, false);
        LinearLayout layout = (LinearLayout) horView.findViewById(R.id.horozontal_layout);
        layout.setId(keys.get(0).row);
        for( int i = 0; i < keys.size(); i++ ){
            if( i == 0 ){
                layout.addView(createTextView(keys.get(i), true, true, false));
            }else if( i == keys.size() - 1 ){
                layout.addView(createTextView(keys.get(i), false, false, true));
            }else{
                layout.addView(createTextView(keys.get(i), false, false, false));
            }
        }
        parentLayout.addView(horView, params1);
    }

    /**
     * Creates a chip with 8dp side margins and 10dp/3dp padding. It stores the key as the tag for
     * the click handler and uses row*10+column as its id; for example, row 1, column 2 gives id
     * 12. Only isSelected changes its look, by adding the filter background.
     */
    private View createTextView(FilterKey key, boolean isSelected, boolean isFirst, boolean isLast){
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        params1.leftMargin = (int)Config.dp2px(8);
        params1.rightMargin = (int)Config.dp2px(8);
        new TextView(this);
        TextView view = new TextView(this);
        view.setLayoutParams(params1);
        view.setPadding((int)Config.dp2px(10), (int)Config.dp2px(3), (int)Config.dp2px(10), (int)Config.dp2px(3));
        view.setText(key.name);
        view.setTag(key);
        view.setId(key.row * 10 + key.column);
        view.setTextSize(16);
        view.setOnClickListener(keyListener);
        if( isSelected ) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
        }
        return view;
    }
    /**
     * Reads the key from the clicked chip's tag and finds its row layout by row id inside
     * filterLayout. Only row 1 is acted on.
     */
    View.OnClickListener keyListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterKey filterKey = (FilterKey)v.getTag();
            if( filterKey == null ){
                return ;
            }
            int rowId = filterKey.row;
            LinearLayout filterRow = (LinearLayout)filterLayout.findViewById(rowId);
            if (filterRow == null) {
                return;
            }
            System.err.println("------------name:" + filterKey.name + "  " + filterKey.param);
            if (rowId == 1) {
                changeBackgroundDrawable(typeRow1, filterRow, filterKey);
            }
        }
    };
    /**
     * Walks ids row*10+0 to row*10+(size-1). This relies on columns being numbered 0..size-1 in
     * list order. Tapping the key with column 2 in row 1 gives id 12 the background and clears ids
     * 10 and 11.
     */
    private void changeBackgroundDrawable(ArrayList<FilterKey> namelist, LinearLayout layout, FilterKey keyNew){
        String itemNameNew = keyNew.name;
        int row = keyNew.row;
        int column = keyNew.column;

        for( int i = 0; i < namelist.size(); i++){
            TextView oldView = (TextView)layout.findViewById(row * 10 + i);
            if( i == column ){
                oldView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
            }else {
                oldView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Holds the list it is given by reference, with no copy, so it shows whatever infos held when
     * initData ran.
     */
    class SongListAdapter extends BaseAdapter {
        private List<AlbumListObj.AlbumInfo> list;
        private Context ctx;

        public SongListAdapter(List<AlbumListObj.AlbumInfo> infoList, Context ctx) {
            this.list = infoList;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the album id parsed as a long, so album ids are expected to be numeric strings.
            return Long.parseLong(list.get(position).getAlbum_id());
        }

        /**
         * Recycles row views through a ViewHolder that holds only the poster image. The poster URL
         * comes from the album's nested list; when that list is null, the empty posterUrl is
         * passed to the fetcher unchanged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            AlbumListObj.AlbumInfo info = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.item_songlist, null);
                holder.poster = (ImageView) convertView.findViewById(R.id.item_poster);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String posterUrl = "";
            if( null != info.getList()) {
                posterUrl = info.getList().getAlbumPoster();
                Log.i("zzzzzzzzzzzzzzzzz",posterUrl);
            }
            SharedImageFetcher.getSharedFetcher(ctx).loadImage(posterUrl, holder.poster);
            return convertView;
        }

        class ViewHolder {
            ImageView poster;
        }
    }

    /**
     * A filter choice: display name, row and column (which set its view ids), and a param value
     * that is only printed when the chip is clicked.
     */
    private class FilterKey{
        private String name;
        private int row;
        private int column;
        private int param;

        public FilterKey(String name, int row, int column, int param){
            this.name = name;
            this.row = row;
            this.column = column;
            this.param = param;
        }
    }

}
