/*
 * Shows the program-type categories in a four-column grid whose items can be dragged into a new
 * order, and opens a screen for the tapped category. onCreate sets up the grid, calls initData and
 * then attaches the listeners. initData fills childList from the app-wide type root. If that root
 * is not loaded yet, getTypeData fetches it, stores it with MobileApplication.setTypeData and
 * calls initData again. childList is shared by the adapter, the drag callback and the click
 * handler. The drag callback moves entries in it, so a click position resolves to the category the
 * user now sees in that cell.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.media.LibraryActivity;
import com.melsadex.join.homed.mobile.ningxia.media.ProgramActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.TypeUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.TypeUtils.TypeItemInfo;
import com.melsadex.join.homed.mobile.ningxia.utils.WasuUtils;
import com.melsadex.join.homed.update.UpdateHelper;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.DynamicGridView.OnDragListener;
import org.askerov.dynamicgrid.DynamicGridView.OnDropListener;

public class TypeSortActivity extends BaseActivity {
    DynamicGridView mGridView;
    private ImageView back;
    private TextView title;
    private TextView icon;
    /**
     * Categories in the grid's current display order. The drag callback reorders this list and the
     * click handler indexes into it.
     */
    List<TypeChildren> childList = new ArrayList<TypeChildren>();
    /**
     * Set the first time the travel entry and the WasuUtils entries are inserted, so a later
     * initData run in the same activity does not insert them again.
     */
    private boolean isAddTravel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_type_sort);
        mGridView = (DynamicGridView)findViewById(R.id.drag_grid_view);
        back = (ImageView)findViewById(R.id.title_back);
        title = (TextView)findViewById(R.id.title_text);
        icon = (TextView)findViewById(R.id.icon);
        Icon.applyTypeface(icon);
        title.setText("全部分类");
        // A ColorDrawable with color 0 is fully transparent, so pressed cells show no selector
        // highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setWobbleInEditMode(false);
        // Runs before the listeners are attached. When the type root is still missing, the grid
        // stays empty until the network reply calls initData again.
        initData(); 
        mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press puts the grid into edit mode at that cell, which is what allows
                // dragging. Returning true consumes the long press, so no item click fires as
                // well.
                mGridView.startEditMode(position);
                return true;
            }
        });
        
        mGridView.setOnDropListener(new OnDropListener() {
            @Override
            public void onActionDrop() {
                // Leaves edit mode after each drop, so the next drag needs a new long press.
                mGridView.stopEditMode();
            }
        });
        
        mGridView.setOnDragListener(new OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }
            
            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Applies the grid's move to childList by removing and re-inserting. For example,
                // moving 0 to 2 in [A,B,C,D] removes A to give [B,C,D], then inserts it at 2 to
                // give [B,C,A,D].
                TypeChildren item = childList.remove(oldPosition);
                childList.add(newPosition, item);
            }
        });
        
        //点击事件
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeChildren child = childList.get(position);
                // The first matching branch wins. Id 101, either of the two fixed names, or the
                // channel label position opens the channel screen with type 0.
                if(child.getId() == 101 || child.getName().equals("频道") ||child.getName().equals("直播") || child.getLabelPosition()== Config.LABEL_CHANNEL){
                    Intent intent = new Intent(TypeSortActivity.this, ChannelTypeActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("label", child.getId());
                    startActivity(intent);
                    
                }else if(child.getLabelPosition() == MobileApplication.LABEL_TRAVEL){
                    Intent intent = new Intent(TypeSortActivity.this, LibraryActivity.class);
                    intent.putExtra(LibraryActivity.NAME, "宁夏旅游");
                    intent.putExtra(LibraryActivity.URL,
                            UpdateHelper.UPDATE_HOST + "nxtravelApp/index.html");
                    intent.putExtra("showtitle", false);
                    startActivity(intent);
                }else if(WasuUtils.getInstance().isWasuChild(child.getLabelPosition())){
                    WasuUtils.getInstance().handleIntent(TypeSortActivity.this, child);
                }else{
                    // Any other category opens the program list with type 2, using the category id
                    // as the label.
                    Intent intent = new Intent(TypeSortActivity.this, ProgramActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("label", child.getId());
                    startActivity(intent);
                }
            }
        });
        
        
        back.setOnClickListener(new OnClickListener() {    
            @Override    
            public void onClick(View v) {    
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds childList from the children of the global type root and gives the grid a new
     * adapter. It does nothing visible when the root has no children.
     */
    private void initData() {
        // With no root loaded, this triggers a fetch. If the reply is empty or fails to parse, no
        // root is set and the grid stays empty.
        if(MobileApplication.sApp.root == null){
            getTypeData();
        }else{
            // Clearing first keeps a second run from duplicating the root's children.
            if(childList != null && childList.size() > 0)
                childList.clear();
            if(MobileApplication.sApp.root.getChildren() != null && MobileApplication.sApp.root.getChildren().size() > 0){
                for(TypeChildren item : MobileApplication.sApp.root.getChildren()){
                    childList.add(item);
                }
                
                // The travel entry is added only if the app has no category at the travel label
                // position and it was not added earlier. The WasuUtils entries sit inside the same
                // guard.
                if(isAddTravel == false
                        && MobileApplication.getTypeChildrenByLabelPosition(MobileApplication.LABEL_TRAVEL) == null){
                    isAddTravel = true;
                    TypeChildren child = new TypeChildren();
                    child.setName("宁夏旅游");
                    child.setId(MobileApplication.LABEL_TRAVEL);
                    // The style field carries the travel label position as a JSON string.
                    child.setStyle("{\"labelPosition\":\""
                            + MobileApplication.LABEL_TRAVEL + "\"}");
                    // With at least 7 entries, travel goes into the seventh slot; otherwise it is
                    // appended. For example, 10 entries become 11 with travel at index 6, while 5
                    // entries get travel at index 5.
                    if(childList != null && childList.size() >= 7){
                        childList.add(6,child);
                    }else{
                        childList.add(child);
                    }
                    
                    // These counts already include the travel entry. The WasuUtils entries go in
                    // at WASU_TYPE_INDEX only if the list is longer than that index; otherwise
                    // they are appended at the end.
                    if(childList != null && childList.size() > WasuUtils.WASU_TYPE_INDEX){
                        childList.addAll(WasuUtils.WASU_TYPE_INDEX, WasuUtils.getInstance().createWasuTypeChild());
                    }else{
                        childList.addAll(WasuUtils.getInstance().createWasuTypeChild());
                    }
                }
                
                // A new adapter with 4 columns is built on each run, over the same childList
                // instance.
                mGridView.setAdapter(new GridViewAdapter(TypeSortActivity.this,childList,4));
            }
            
        }
    }
    
    /**
     * Binds each category to one grid cell, showing its icon and its name.
     */
    public class GridViewAdapter extends BaseDynamicGridAdapter<TypeChildren>{
        public GridViewAdapter( Context context, List<TypeChildren> items,
                int columnCount) {
            super(context, items,
                    columnCount);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Reuses a recycled cell when one is offered and inflates a new one only when needed.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_typeorder, parent, false);
            }

            final TypeChildren currentElement = (TypeChildren) getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TypeItemInfo info;
            // A label position of 0 means the icon is looked up by the category id; otherwise it
            // is looked up by the label position. For example, id 7 with label position 0 uses the
            // key "7".
            if(currentElement.getLabelPosition() == 0){
                info = TypeUtils.getInstance().geTypeItemInfo("" + currentElement.getId());
            }else{
                info = TypeUtils.getInstance().geTypeItemInfo("" + currentElement.getLabelPosition());
            }
            icon.setImageResource(info.getDrawable());
            textView.setText(currentElement.getName());
            return convertView;
        }
    }
    
/**
 * Requests the type list with label "0" and the current access token using ForceUpdate. A null
 * reply or an empty type_list leaves everything unchanged.
 */
private void getTypeData(){
    String restfulApi = Config.SERVER_SLAVE + "homed/programtype/get_list";
    RequestParams params = new RequestParams();
    params.put("label", "0");
    params.put("accesstoken", Config.access_token);
    JSONApiHelper.callJSONAPI(TypeSortActivity.this, CallbackType.ForceUpdate, restfulApi, params,
            new StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (null != content) {
                        Gson gson = new GsonBuilder().create();
                        TypeListObject mRetObj = gson.fromJson(content, TypeListObject.class);
                        if (mRetObj != null && mRetObj.getType_list() != null
                                && mRetObj.getType_list().size() > 0) {
                            // Only the first element of type_list is used, as the root whose
                            // children become the grid.
                            TypeChildren root = mRetObj.getType_list().get(0);
                            MobileApplication.setTypeData(root);
                            initData();
                        }
                    }
                }

            });
}
}
