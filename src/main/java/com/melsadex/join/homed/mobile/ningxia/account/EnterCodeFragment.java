/*
 * Shows a QR code that lets others join the current home, and lists pending join (relevance)
 * applications that the user can approve or reject. The QR payload is JSON holding the home id, a
 * token string and a device type. It is built only for a logged-in super user, and it is drawn
 * after layout so the image view's size is known. The application list is fetched on every resume
 * and on matching bus events. Entries whose status is not 1 are dropped, the list is reversed, a
 * relevance id is recorded in the local database, and the adapter is refreshed. Row buttons call
 * relevance_approve, which refetches the list on success. The fragment registers on the Otto bus
 * in onCreateView and unregisters in onDestroyView.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.otto.OttoUtils;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.message.MessageEvent;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.ResUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterCodeFragment extends BaseFragment {
    public final String TAG = EnterCodeFragment.class.getSimpleName();
    /**
     * Margin in pixels that createQRImage keeps around the QR modules when it crops the white
     * border.
     */
    private static final int PADDING_SIZE_MIN = 20;
    /**
     * JSON payload for the QR code. It stays empty unless addView's login check passes, and
     * createQRImage returns early on an empty string.
     */
    private String content = "";
    private TextView title;
    private ImageView back;
    private ImageView imageCode;

    private HFreeListView mListView;

    /**
     * Created in initView, so getApplyList normally updates it in place through setData. Its else
     * branch calls setData without a null check and depends on this.
     */
    ApplyAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entercode, container, false);
        initView(v);
        // Pairs with the unregister in onDestroyView, so getNewMessage receives events only while
        // the view exists.
        OttoUtils.getBus().register(this);
        return v;

    }

    private void initView(View v) {
        back = (ImageView) v.findViewById(R.id.title_back);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("扫码加入");
        mListView = (HFreeListView) v.findViewById(R.id.applylist);

        // The application adapter is added before addView appends the QR item, so the code view
        // follows the application rows in the merged list.
        MergeAdapter mergeAdapter = new MergeAdapter();
        // Starts with an empty list so getCount works before the first response arrives.
        mAdapter = new ApplyAdapter(new ArrayList<>());
        mergeAdapter.addAdapter(mAdapter);

        addView(mergeAdapter);

        mListView.setAdapter(mergeAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onResume() {
        // Refetching on every resume picks up applications that arrived or were handled while the
        // fragment was paused.
        getApplyList();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OttoUtils.getBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void addView(MergeAdapter mergeAdapter) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.entercode_item2, mListView, false);
        imageCode = (ImageView) v.findViewById(R.id.image_code);
        mergeAdapter.addView(v);
        try {
            // For any other user, content stays empty and no image is ever set.
            if (Config.islogin == 1 && Config.is_super_user == 1) {
                JSONObject json = new JSONObject();
                json.put("homeid", Config.home_id);
                json.put("accesstoken", "TOKEN" + Config.user_id);
                json.put("devicetype", 3);
                content = json.toString();
                // post defers drawing until after layout, so getWidth and getHeight return the
                // measured size instead of 0 at inflation time.
                imageCode.post(new Runnable() {
                    public void run() {
                        createQRImage(content, imageCode.getWidth(), imageCode.getHeight());

                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes content with ZXing at the view's size and fills a black-and-white ARGB bitmap. It
     * then crops the quiet zone so that about PADDING_SIZE_MIN pixels of white remain around the
     * code.
     */
    private void createQRImage(String content, final int QR_WIDTH, final int QR_HEIGHT) {
        try {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 hint so any non-ASCII characters in the payload encode correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = null;

            matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // One int per pixel in row-major order. Pixel (x, y) is stored at y * QR_WIDTH + x,
            // which is the layout setPixels expects with stride QR_WIDTH.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            boolean isFirstBlackPoint = false;
            int startX = 0;
            int startY = 0;
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        if (!isFirstBlackPoint) {
                            isFirstBlackPoint = true;
                            startX = x;
                            startY = y;
                        }
                        pixels[y * QR_WIDTH + x] = 0xff000000;

                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // Shows the bitmap uncropped when the margin is already at most 20 px, including the
            // case where no dark pixel was found and startX is still 0.
            if (startX <= PADDING_SIZE_MIN) {
                imageCode.setImageBitmap(bitmap);
                return;
            }
            // Example: width 600 and startX 80 give w = 60 and newW = 600 - 120 = 480. That leaves
            // 20 px of white on each side, assuming the margins are symmetric.
            int w = startX - PADDING_SIZE_MIN;
            int h = startY - PADDING_SIZE_MIN;
            // h can be negative when startY is under 20 even though startX is over 20. Cropping
            // with a negative offset would throw, so the full bitmap is shown.
            if (w < 0 || h < 0) {
                imageCode.setImageBitmap(bitmap);
                return;
            }
            int newW = QR_WIDTH - w * 2;
            int newH = QR_HEIGHT - h * 2;
            Bitmap secondBitmap = Bitmap.createBitmap(bitmap, w, h, newW, newH);
            imageCode.setImageBitmap(secondBitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests page 1 with pagenum 10000, bypassing the cache, to get every application in one
     * call. A null response leaves the current rows unchanged.
     */
    private void getApplyList() {
        String url = Config.SERVER_ACCESS + "account/home/get_relevance_apply_list?homeid=" + Config.home_id + "&pageidx=1&pagenum=10000&accesstoken=" + Config.access_token;
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String _content) {
                if (_content != null) {
                    LogUtils.i(TAG, _content);
                    Gson gson = new Gson();
                    RelevanceApplyList object = gson.fromJson(_content, RelevanceApplyList.class);
                    List<RelevanceApplyList.ApplyListItem> applys = object.getApply_list();
                    List<RelevanceApplyList.ApplyListItem> deleteApplys = new ArrayList<>();

                    if (applys != null) {
                        for (RelevanceApplyList.ApplyListItem apply : applys) {
                            // Rejected items are collected first and removed afterwards, because
                            // removing during the for-each loop would throw
                            // ConcurrentModificationException.
                            if (apply.getStatus() != 1) {
                                deleteApplys.add(apply);
                            }
                        }
                        applys.removeAll(deleteApplys);
                    }

                    if (applys != null && applys.size() > 0) {
                        // Reverses the server order. The relevance id of the item that is first
                        // after reversal is the one stored below.
                        Collections.reverse(applys);
                        // Records the current user id, that relevance id and the current time in
                        // Unix seconds under the UpdateApplyRelevance type.
                        dbHelper.getInstance(getActivity()).insertUpdate(dbHelper.UpdateType.UpdateApplyRelevance,
                                "" + Config.user_id,
                                "" + applys.get(0).getRelevance_id(),
                                "" + System.currentTimeMillis() / 1000,
                                0);

                        if (mAdapter == null) {
                            mAdapter = new ApplyAdapter(applys);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(applys);
                        }

                    } else {
                        // An empty or missing list clears the rows.
                        mAdapter.setData(new ArrayList<RelevanceApplyList.ApplyListItem>());

                    }
                }

            }
        });
    }

    /**
     * result is 1 for approve and 0 for reject, as passed by the row buttons. ret 0 triggers a
     * refetch, and any other value shows ret_msg in a toast.
     */
    private void relevance_approve(int result, final RelevanceApplyList.ApplyListItem currentItem) {
        String url = Config.SERVER_ACCESS + "account/home/relevance_approve?homeid=" + Config.home_id + "&userid=" + currentItem.getUser_id() + "&accesstoken=" + Config.access_token
                + "&result=" + result + "&relevanceid=" + currentItem.getRelevance_id();
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            getApplyList(); //get new list
                        } else {
                            // The response can arrive after the fragment has detached, when
                            // getActivity returns null and a toast cannot be shown.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "审批失败:" + object.getString("ret_msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Otto delivers MessageEvent posts here while the fragment is registered. Only message type
     * 1101 causes a refetch.
     */
    @Subscribe
    public void getNewMessage(MessageEvent event) {
        LogUtils.i(TAG, "收到消息啦！ " + event.getContent());
        if (event.getMessage_type() == 1101) { //有新的关联申请
            getApplyList();
        }
    }


    /**
     * Backs the application rows. setData swaps in the given list reference and calls
     * notifyDataSetChanged so the ListView redraws.
     */
    class ApplyAdapter extends BaseAdapter {
        List<RelevanceApplyList.ApplyListItem> mList = new ArrayList<>();

        public ApplyAdapter(List<RelevanceApplyList.ApplyListItem> _list) {
            mList = _list;

        }

        public void setData(List<RelevanceApplyList.ApplyListItem> _list) {
            mList = _list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses positions as ids, so an id refers to a different item after setData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_applyitem, parent, false);
            TextView username = (TextView) v.findViewById(R.id.username);
            // A single themed drawable serves as the background for both buttons.
            GradientDrawable gradientDrawable = ResUtils.getRectThemeDrawable(getResources().getColor(Config.currentThemeColorId));
            TextView ok = (TextView) v.findViewById(R.id.ok);
            TextView no = (TextView) v.findViewById(R.id.no);
            ok.setBackground(gradientDrawable);
            no.setBackground(gradientDrawable);
            // Captured as final so each button acts on the item that was shown in this row.
            final RelevanceApplyList.ApplyListItem currentItem = mList.get(position);
            username.setText(currentItem.getUser_name());
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relevance_approve(1, currentItem);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relevance_approve(0, currentItem);

                }
            });
            return v;
        }
    }


}
