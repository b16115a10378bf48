/*
 * Collects a feedback text, an optional mail address and pictures, then posts them as JSON to the
 * suggestion service. Picture paths are read from the image table through dbHelper whenever the
 * grid is built, resumed or refreshed. submit() checks login and text, then starts one thread per
 * stored picture running uploadFile(), whose result reaches mHandler on the main thread; once the
 * uploads have all reported, the handler calls suggest(), which sends the text, device info and
 * collected URLs. picurls and pic_count are shared between those steps. The static content and
 * mailcontent fields keep typed text across fragment instances until back is pressed or a reply
 * with a ret field is handled.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.PermissionUtil;
import com.melsadex.join.homed.mobile.ningxia.widget.ImageBrowsePopupWindow;
import com.melsadex.join.homed.mobile.ningxia.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.photo.AlbumActivity;
import com.melsadex.join.homed.photo.ImageItem;
import com.melsadex.join.homed.utils.ToastUtils;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends BaseFragment {

    public static String TAG = FeedBackFragment.class.getSimpleName();
    private TextView system;
    private AutofitTextView version;
    private EditText input, mail;
    private TextView count;
    private Button submit;
    /**
     * Static so a draft survives the fragment being re-created; initView restores it, and back or
     * a handled reply empties it.
     */
    public static String content;
    public static String mailcontent;
    private ImageView back;
    public static Bitmap bimap;
    private TextView title;
    private GridView noScrollgridview;
    private GridAdapter mAdapter;
    /**
     * Device description built once in initView and sent unchanged as the "terminal" field of
     * every suggestion.
     */
    JSONObject jsonObject;
    /**
     * URLs returned by finished uploads, added only on the main thread by mHandler and cleared at
     * the start of each submit.
     */
    public List<String> picurls = new ArrayList<String>();
    /**
     * Number of pictures still expected to yield a URL: set from the table size in initView,
     * setData and submit, and lowered once for each empty upload message.
     */
    public int pic_count = 0;
    /**
     * Kept as the anchor view for the image browse popup opened from the grid.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feedback, container, false);
        initView(root);
        rootView = root;
        return root;
    }


    private void initView(View v) {
        back = (ImageView) v.findViewById(R.id.title_back);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("意见反馈");
        system = (TextView) v.findViewById(R.id.system);
        version = (AutofitTextView) v.findViewById(R.id.apk_version);
        input = (EditText) v.findViewById(R.id.input_feedback);
        mail = (EditText) v.findViewById(R.id.input_mail);
        count = (TextView) v.findViewById(R.id.input_count);
        submit = (Button) v.findViewById(R.id.submit);

        system.setText("系统： " + android.os.Build.VERSION.RELEASE);
        try {
            // Shows the installed version name; if the package lookup fails, the label keeps its
            // layout text.
            version.setText("客户端版本：" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Fixed fields describing this device; if a put throws, the object keeps only the
            // fields added before it.
            jsonObject = new JSONObject();
            jsonObject.put("devicetype", 3);
            jsonObject.put("osversion", android.os.Build.VERSION.RELEASE + "");
            jsonObject.put("model", android.os.Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noScrollgridview = (GridView) v.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid starts from whatever the image table holds, so pictures picked on an earlier
        // visit still show.
        List<ImageItem> imagelists = dbHelper.getInstance(getActivity()).getAllImage();
        pic_count = imagelists.size();
        mAdapter = new GridAdapter(getActivity(), imagelists);
        noScrollgridview.setAdapter(mAdapter);
        // Restores a draft typed in an earlier instance of this fragment.
        if (!TextUtils.isEmpty(content))
            input.setText(content);
        if (!TextUtils.isEmpty(mailcontent)) {
            mail.setText(mailcontent);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back button drops the drafts and the stored pictures, so the next
                // visit starts empty.
                content = "";
                mailcontent = "";
                dbHelper.getInstance(getActivity()).clear("table_image");
                getActivity().onBackPressed();
            }
        });
        // The counter starts at 0/200; the watcher below rewrites the left number with the current
        // length.
        count.setText(Html.fromHtml("<font  size='2' color='#8C593A'>0</font><font  size='2' color='#666666'>/200</font>"));
        // A tap on an empty part of the screen hides the soft keyboard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationUtils.hideKeyboard(getActivity());
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the text into the static draft and redraws the counter, e.g. typing
                // "abc" shows 3/200.
                String temp = s.toString();
                content = s.toString();
                String news = "<font  size='2' color='#8C593A'>" + temp.length() + "</font><font  size='2' color='#666666'>/200</font>";
                count.setText(Html.fromHtml(news));
            }
        });
        mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the static mail draft in step with the field.
                mailcontent = s.toString();
            }
        });
        // Runs on the main thread. Every upload thread sends exactly one what==0 message, holding
        // either the URL or nothing, so each finished upload is checked against pic_count.
        // Example: three pictures, one fails: pic_count falls to 2 when its empty message is
        // handled, and the last of the three messages triggers suggest().
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url))
                        picurls.add(url);
                    else
                        pic_count--;
                    if (picurls.size() >= pic_count)
                        suggest();
                }
                super.handleMessage(msg);
            }
        };

    }
    /**
     * Created in initView, so upload threads started from submit() can post to it only after the
     * view has been built.
     */
    public Handler mHandler;

        @Override
    public void onResume() {
        // Re-reads the image table on each resume so the grid matches what it holds now; the null
        // check covers a resume before initView has run, and setData also resets pic_count.
        if (mAdapter != null) {
            mAdapter.setData(dbHelper.getInstance(getActivity()).getAllImage());
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    void suggest() {

        // Suggestion endpoint under the access server base from Config.
        String updateUrl = Config.SERVER_ACCESS + "system/suggestion/suggest";
        JSONObject para = new JSONObject();
        HttpEntity entity = null;
        AsyncHttpClient mClient = new AsyncHttpClient();

        try {
            para.put("accesstoken", Config.access_token);
            para.put("content", input.getText().toString());
            para.put("terminal", jsonObject);
            // Picture URLs are sent only when at least one upload returned one; their order is the
            // order the uploads finished.
            if (picurls != null && picurls.size() > 0) {
                JSONArray url = new JSONArray();
                for (String str : picurls)
                    url.put(str);
                para.put("picurl", url);
            }
            try {
                para.put("appversion", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The mail field is added only when the user typed something.
            if (!TextUtils.isEmpty(mail.getText().toString())) {
                para.put("mail", mail.getText().toString());
            }
            // The request body is the JSON text in UTF-8; if building fails, entity stays null and
            // is passed to post as is.
            entity = new StringEntity(para.toString(), "UTF-8");
            // keep the access token out of the log
            JSONObject logPara = new JSONObject(para.toString());
            logPara.remove("accesstoken");
            LogUtils.i(TAG, "submit: " + logPara.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is the JSON string, sent with the content type "text/html".
        mClient.post(getActivity(), updateUrl, entity, "text/html",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String _content) {
                        // A ret of 0 shows the success tip and any other ret the failure tip; in
                        // both cases the picture table, drafts, fields and grid are emptied, and
                        // setData with an empty list also sets pic_count to 0. If the reply is not
                        // JSON or lacks ret, the JSONException skips all of that clearing.
                        try {
                            LogUtils.d(TAG, _content);
                            JSONObject json = new JSONObject(_content);
                            int ret = json.getInt("ret");
                            if (ret == 0)
                                showTip("反馈成功，您的意见我们将尽快处理！");
                            else
                                showTip("反馈失败！");

                            dbHelper.getInstance(getActivity()).clear("table_image");
                            content = "";
                            mailcontent = "";
                            input.setText("");
                            mail.setText("");
                            mAdapter.setData(new ArrayList<ImageItem>());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(_content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Shows the failure tip for any status other than 200; clearing the form
                        // is left to the other onSuccess overload.
                        LogUtils.i(TAG, "sstatusCode: " + statusCode);
                        if (statusCode != 200) {

                            showTip("反馈失败！");
                        }
                        super.onSuccess(statusCode, content);
                    }
                });

    }

    void submit() {

        // Feedback needs a login; a value of zero or less in Config.islogin stops here with a tip.
        if (Config.islogin <= 0) {
            showTip("登录后才能使用此功能，请先登录！");
            return;
        }

        String content0 = input.getText().toString();

        // An empty text is rejected and focus moves back to the input.
        if (TextUtils.isEmpty(content0)) {
            showTip("意见内容不能为空，请重新输入！");
            input.requestFocus();
            return;
        }


        // Pictures are read from the table at submit time, not from the grid's list.
        final List<ImageItem> ImageItems = dbHelper.getInstance(getActivity()).getAllImage();
        // Cleared so URLs from an earlier submit are neither counted toward this one nor sent with it.
        picurls.clear();
        // With pictures, suggest() runs from mHandler after the uploads report; without any, it
        // runs at once.
        if (ImageItems != null && ImageItems.size() > 0) {
            // pic_count is reset to the number of upload threads about to report.
            pic_count = ImageItems.size();
            LogUtils.e(TAG, "上传图片-----");

            // One thread per picture; they run at the same time and report in any order, which the
            // handler's counting does not depend on.
            for (final ImageItem item : ImageItems) {
                Thread thread = new Thread((new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(item.imagePath);
                    }
                }));
                thread.start();
            }
        } else
            suggest();
    }

    /**
     * Shows the stored pictures followed by an add tile, up to nine pictures.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ImageItem> imagelists = new ArrayList<>();
        private List<String> urilist = new ArrayList<>();
        private boolean shape;

        public GridAdapter(Context context, List<ImageItem> datalist) {
            inflater = LayoutInflater.from(context);
            imagelists = datalist;
            urilist.clear();
            for (ImageItem item : imagelists)
                urilist.add(item.getImagePath());
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile, capped at 10: four pictures give 5 cells, nine or
            // more give 10.
            int count = 0;
            if (imagelists != null && imagelists.size() > 0)
                count = imagelists.size();
            if (count >= 9)
                return 10;
            else
                return (count + 1);
        }

        /**
         * Replaces the picture list, rebuilds the path list used by the popup and pushes the new
         * size into the outer pic_count.
         */
        public void setData(List<ImageItem> datalist) {
            imagelists = datalist;
            urilist.clear();
            for (ImageItem item : imagelists)
                urilist.add(item.getImagePath());
            pic_count = datalist.size();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A cell is the add tile when its position equals the stored image count, so that
            // count and the list must agree. With nine stored, position 9 is the add tile and is
            // hidden, so no more can be added.
            if (position == dbHelper.getInstance(getActivity()).getImageCount()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.addimage));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                Glide.with(getActivity()).load(imagelists.get(position).
                        getImagePath()).into(holder.image);
            }
            // The listener is set on every bind because a recycled view now stands for a different
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == dbHelper.getInstance(getActivity()).getImageCount()) {
                        openAlbum();
                    } else {
                        // The popup gets every path and the tapped position; when it calls update,
                        // the grid reloads from the image table.
                        ImageBrowsePopupWindow imageBrowsePopupWindow = new ImageBrowsePopupWindow(getActivity(), urilist, position, 1);
                        imageBrowsePopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        imageBrowsePopupWindow.setListener(new ImageBrowsePopupWindow.updateListener() {
                            @Override
                            public void update() {
                                mAdapter.setData(dbHelper.getInstance(getActivity()).getAllImage());
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }


    /**
     * Runs on a worker thread: posts one file as a single multipart part named "file1", reads the
     * whole reply and expects JSON with url and ret. A ret of 0 sends the URL to mHandler and any
     * other ret an empty message; any exception, including a missing url key, is caught below.
     */
    private void uploadFile(String uploadurl) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        // The access token and a type are passed in the query string, not in the body.
        String actionUrl = Config.SERVER_SLAVE + "httpdocsup/suggestion?accesstoken=" + Config.access_token + "&type=2";
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用缓存 */
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
			/* 设置传送的method=POST */
            con.setRequestMethod("POST");
			/* setRequestProperty */
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Opening boundary line, part headers and a blank line must come before the file
            // bytes, as multipart framing requires.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"" + "newimage.jpg" + "\"" + end);
            ds.writeBytes(end);
			/* 取得文件的FileInputStream */
            FileInputStream fStream = new FileInputStream(uploadurl);
			/* 设置每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
			/* 从文件读取数据到缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            // The closing boundary ends with two extra hyphens to mark the last part.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			/* close streams */
            fStream.close();
            ds.flush();
			/* 取得Response内容 */
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            // The reply is read byte by byte into a string for JSON parsing.
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            LogUtils.i(TAG, "上传成功" + b.toString().trim());
            JSONObject object = new JSONObject(b.toString().trim());
            String url1 = object.getString("url");
            int ret = object.getInt("ret");
            if (ret == 0) {
                Message message = new Message();
                message.what = 0;
                message.obj = url1;
                mHandler.sendMessage(message);
            } else
                mHandler.sendEmptyMessage(0);

			/* 关闭DataOutputStream */
            ds.close();
        } catch (Exception e) {
            // pic_count is lowered by the handler on the main thread when this message arrives.
            mHandler.sendEmptyMessage(0);
            LogUtils.i(TAG, "上传失败" + e);
        }
    }



    /**
     * Asks for storage permission first; on grant the album screen opens, otherwise a toast asks
     * the user to enable it in settings.
     */
    private void openAlbum() {
        PermissionUtil.checkAndRequestMorePermissions(getContext(), Permission.STORAGE, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtils.toastShow(getActivity(), "请在设置中开启存储权限");
            }
        });
    }
}
