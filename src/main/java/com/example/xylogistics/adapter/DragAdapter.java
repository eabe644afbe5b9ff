/*
 * Backs a draggable grid of entries, each a map whose "name" is shown, and supports reordering,
 * hiding and deletion. The DragGrid calls exchange, setHidePosition, setRemove and the visibility
 * setters while dragging. Each of exchange, setHidePosition and setRemove triggers
 * notifyDataSetChanged, so getView redraws cells from the flags. Removed maps move from
 * channelList into removeList, where they stay until clearRemoveList. A cell's delete icon calls
 * back into the grid, and icons appear only in delete mode.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.info.Common;
import com.example.xylogistics.views.DragGrid;

import java.util.ArrayList;
import java.util.HashMap;

public class DragAdapter extends android.widget.BaseAdapter {
    /** TAG*/
    private final static String TAG = "DragAdapter";
    /** 是否显示底部的项目*/
    private boolean isItemShow = false;
    /** 上下文对象*/
    private Context context;
    /** 要显示的数据*/
    public ArrayList<HashMap<String, Object>> channelList;
    /** 是否发生了位置交换*/
    private boolean isChanged = false;
    /** 是否可见*/
    boolean isVisible = true;
    /** 可以拖动的列表（即用户选择的频道列表）*/
    private DragGrid grid;
    /** 待删除的position*/
    public int  remove_position = -1;

    private boolean isDelete = false;
    private Handler mHandler = new Handler();
    /**
     * holdPosition is the drop target recorded by exchange.
     */
    private int holdPosition;public ArrayList<HashMap<String, Object>> removeList;
    public DragAdapter(Context context, ArrayList<HashMap<String, Object>> channelList, DragGrid dragGrid) {
        this.context = context;
        this.channelList = channelList;
        grid = dragGrid;
        removeList = new ArrayList<HashMap<String, Object>>();
    }
    public ArrayList<HashMap<String, Object>> getRemoveList(){
        return removeList;
    }
    public void clearRemoveList(){
        removeList.clear();
    }

    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    public HashMap<String, Object> getItem(int position) {
        if(channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call instead of reusing convertView; the tag round trip
        // returns the same holder.
        HolderView holder = new HolderView();
        convertView = LayoutInflater.from(context).inflate(R.layout.home_gridview_itemview, parent,false);

        holder.iv_icon = (ImageView) convertView.findViewById(R.id.icon_iv);
        holder.item_text = (TextView) convertView.findViewById(R.id.name_tv);
        holder.iv_delete = (ImageView)convertView.findViewById(R.id.delet_iv);
        ViewGroup.LayoutParams p = holder.iv_icon.getLayoutParams();
        // The icon is a square, one ninth of Common.Width on each side.
        p.width = Common.Width/ 9;
        p.height = Common.Width/ 9;
        holder.iv_icon.setLayoutParams(p);
        convertView.setTag(holder);
        holder = (HolderView)convertView.getTag();

        HashMap<String, Object> item = getItem(position);
        item.get("id");
        holder.item_text.setText(item.get("name").toString());
        holder.iv_delete.setClickable(true);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Posted to the handler and dropped while Common.isAnimaEnd is false; position is
                // the one captured at bind time.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if(!Common.isAnimaEnd)
                        {
                            return ;
                        }
                        notifyDataSetChanged();
                        grid.deleteInfo(position);
                        grid.refresh();

                    }
                });
            }
        });
        int lastPosition = getCount()-1;
        // After a swap, the dropped cell's text is blanked once, unless setShowDropItem(true) was
        // called. Clearing isChanged keeps later redraws normal.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            holder.item_text.setText("");
            holder.item_text.setSelected(true);
            holder.item_text.setEnabled(true);
            isChanged = false;
        }
        // When setVisible(false) was called, the last cell's text is blanked.
        if (!isVisible && (position == channelList.size() - 1)) {
            holder.item_text.setText("");
            holder.item_text.setSelected(true);
            holder.item_text.setEnabled(true);

        }
        // Resetting before deletInfo matters: its notifyDataSetChanged redraws, and a still-set
        // index would delete again.
        if(remove_position == position){
            remove_position = -1;
            deletInfo(position);

        }
        if (!isDelete)
        {
            holder.iv_delete.setVisibility(View.GONE);

        } else {
            // The entry named "更多" never shows a delete icon.
            if (!item.get("name").toString().equals("更多"))
            {
                holder.iv_delete.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.iv_delete.setVisibility(View.GONE);
            }

        }

        // The hidden cell keeps its space in the grid but is not drawn.
        if (hideposition == position) {
            convertView.setVisibility(View.INVISIBLE);
        }
        else
        {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setisDelete(boolean isDelete) {

        this.isDelete =isDelete;

    }
    public boolean getIsDelete() {

        return isDelete;

    }
    /**
     * Moves the entry into removeList and clears the hidden position before redrawing.
     */
    public void  deletInfo(int position ){
        HashMap<String, Object> map = channelList.remove(position);
        removeList.add(map);
        hideposition =-1;
        notifyDataSetChanged();
    }

    public void addItem(HashMap item){
        channelList.add(item);
        notifyDataSetChanged();

    }
    /**
     * The item is inserted at its target before the original is removed, with indexes offset for
     * the shift. Example on [A,B,C,D]: exchange(1,3) adds B at 4 then removes index 1, giving
     * [A,C,D,B]. exchange(3,1) adds D at 1 then removes index 4, giving [A,D,B,C].
     */
    public void exchange(int startPosition, int endPosition){
        holdPosition = endPosition;
        Object dragItem = getItem(startPosition);
        Log.d(TAG, "startPostion="+startPosition+";endPosition="+endPosition);
        if (startPosition < endPosition){
            channelList.add(endPosition+1, (HashMap<String,Object>)dragItem);
            channelList.remove(startPosition);
        }
        else
        {
            channelList.add(endPosition, (HashMap<String,Object>)dragItem);
            channelList.remove(startPosition+1);

        }
        isChanged = true;
        notifyDataSetChanged();
    }
    /**设置删除的position*/
    public void setRemove(int position){
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 获取是否可见*/
    public boolean isVisible() {
        return isVisible;
    }

    /** 设置是否可见*/
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /** 显示放下的ITEM*/
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }
    private int hideposition = -1;
    public void setHidePosition(int position){
        hideposition = position;
        notifyDataSetChanged();
    }
    class HolderView{
        private ImageView iv_icon;
        private TextView item_text;
        private ImageView iv_delete;
    }
}
