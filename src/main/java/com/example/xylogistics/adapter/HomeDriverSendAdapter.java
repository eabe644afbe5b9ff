/*
 * Binds each delivery-store row in a RecyclerView list from a DistrOrderBean.ResultEntity and also
 * serves as the drag-to-reorder target through ItemTouchHelperAdapter. convert sets the status,
 * the selection icon, the address with a trailing arrow icon, the store image and the return and
 * collection badges, and it attaches click handlers. Those handlers forward user actions to one
 * OnOrderItemClickListener, which may be left unset, so every callback is null-checked. Batch mode
 * is shared state: setBatch changes it and rebinds every row so each one shows or hides its
 * selection column.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DistrOrderBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.views.ItemTouchHelperAdapter;
import com.example.xylogstics.dan.HomeDriverSendActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeDriverSendAdapter extends BaseAdapter2<DistrOrderBean.ResultEntity> implements ItemTouchHelperAdapter {

    /**
     * Receives every row action and the drag-reorder notice; while it is null, taps and moves
     * update only the list itself.
     */
    private OnOrderItemClickListener listener;
    private int selectedPosition = -1;

    private boolean isBatch = false;

    /**
     * notifyDataSetChanged is needed because convert reads isBatch on each bind; without it, rows
     * already on screen would keep their old selection visibility.
     */
    public void setBatch(boolean batch) {
        isBatch = batch;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public HomeDriverSendAdapter(Context context, List<DistrOrderBean.ResultEntity> stooges, int layoutId) {
        super(context, stooges, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, DistrOrderBean.ResultEntity entity, int position) {
        holder.setText(R.id.tv_store_name, entity.getShopName());
        // 根据状态显示订单状态   3---未接单  4---派送中
        String distrCustom = entity.getDistrCustom();
        // Only the codes "3" and "4" are handled, so for any other value tv_status and tv_time
        // keep whatever a recycled holder last showed.
        if ("3".equals(distrCustom)) {// 未接单
            holder.setText(R.id.tv_status, "未接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#E02020"));
            holder.getView(R.id.tv_correct_address).setVisibility(View.GONE);

            holder.setText(R.id.tv_time, "派单时间：" + entity.getDistrCDate());
        } else if ("4".equals(distrCustom)) {
            holder.setText(R.id.tv_status, "派送中");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#2E81F2"));
            holder.getView(R.id.tv_correct_address).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_time, "接单时间：" + entity.getDistrCDate());
        }
        // Only status "3" rows can be picked in batch mode, and their icon follows
        // entity.isSelected(); every other status gets the fixed no-select icon.
        if ("3".equals(distrCustom)) {// 未接单
            //未接单可选择
            if (entity.isSelected()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
        } else {
            //其他情况不可选择
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_noselect);
        }
        holder.setVisible(R.id.ll_select_item, isBatch);

        entity.getPutState();
        holder.setText(R.id.tv_product_num, "销售订单数量：" + entity.getDistrNum() + "单");
        // The two trailing spaces give the span below a character to replace, so the arrow icon
        // replaces the last space and a one-space gap stays before it.
        String address = "配送地址：" + entity.getDistrAddress() + "  ";
        holder.setText(R.id.tv_address, address);
        SpannableString spannable = new SpannableString(address);
        Drawable iconStart = mContext.getResources().getDrawable(R.drawable.icon_arrow_left_text);
        // The top bound of 2 moves the drawn icon down by two pixels inside its intrinsic-size
        // box.
        iconStart.setBounds(0, 2, iconStart.getIntrinsicWidth(), iconStart.getIntrinsicHeight());
        //要让图片替代指定的文字就要用ImageSpan
        ImageSpan span = new ImageSpan(iconStart, ImageSpan.ALIGN_BASELINE);
        //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
        //最后一个参数类似数学中的集合,[5,12)表示从5到12，包括5但不包括12
        spannable.setSpan(span, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_address, spannable);
        //门店联系电话
        String storTel = entity.getShopTel();
        holder.getView(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.callPhone(storTel, entity.getOtherTel());
                }
            }
        });

        String shopImage = entity.getShopImage();
        // An empty or null image address is turned into the literal "http", so GlideUtils always
        // receives a non-empty string.
        String url = TextUtils.isEmpty(shopImage) ? "http" : shopImage;
        GlideUtils.loadImageRound(mContext, url, R.drawable.mdzwt, (ImageView) holder.getView(R.id.iv_store));
        holder.getView(R.id.iv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(entity.getShopImage());
                if (!TextUtils.isEmpty(entity.getShopImage())) {
                    // The cast requires the adapter's context to be a HomeDriverSendActivity; any
                    // other context throws ClassCastException when a non-empty image is tapped.
                    ShowOriginPicActivity.navigateTo((HomeDriverSendActivity) mContext, entity.getShopImage(), imgs);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();

                }
            }
        });
        holder.getView(R.id.tv_correct_address).setVisibility(View.GONE);
        // The tag is reset on every bind together with the listener, and the click handler fires
        // only while the tag still equals the position captured by that listener.
        holder.getView(R.id.tv_correct_address).setTag(position);
        holder.getView(R.id.tv_correct_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) v.getTag() == position) {
                    if (listener != null) {
                        listener.correctAddress(entity.getShopId());
                    }
                }
            }
        });

        holder.getView(R.id.tv_address).setTag(position);
        holder.getView(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((int) view.getTag() == position) {
                    if (listener != null) {
                        listener.storeNav(entity.getShop_Lat(), entity.getShop_Lng(), entity.getShopName());
                    }
                }
            }
        });

        // Concatenating with "" turns the sequence value into text, so setText gets a string and
        // not a value it could read as a resource id.
        holder.setText(R.id.tv_position, entity.getPxh() + "");

        int collection = entity.getCollection();
        int abnormal = entity.getAbnormal();
        // Example: collection = 2 and abnormal = 0 show the info bar with "收款单(2)" and hide the
        // return entry, and 0 and 0 hide the whole bar.
        if (collection > 0 || abnormal > 0) {
            holder.getView(R.id.ll_order_info).setVisibility(View.VISIBLE);
            if (collection > 0) {
                holder.setText(R.id.tv_collection_num, "收款单(" + collection + ")");
                holder.getView(R.id.ll_collection).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_collection).setVisibility(View.GONE);
            }
            if (abnormal > 0) {
                holder.setText(R.id.tv_return_num, "退货单(" + abnormal + ")");
                holder.getView(R.id.ll_return).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_return).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.ll_order_info).setVisibility(View.GONE);
        }

        //1退货  2收款
        holder.getView(R.id.ll_return).setTag(position);
        holder.getView(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) v.getTag() == position) {
                    if (listener != null) {
                        // Type 1 means the return slips of this store.
                        listener.actionOrder(1, entity.getShopName());
                    }
                }
            }
        });
        //2收款
        holder.getView(R.id.ll_collection).setTag(position);
        holder.getView(R.id.ll_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) v.getTag() == position) {
                    if (listener != null) {
                        // Type 2 means the collection slips of this store.
                        listener.actionOrder(2, entity.getShopName());
                    }
                }
            }
        });
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Both adapter positions must lie inside the list before the swap; a move that fails this
        // check still resets the dragged row's scale below.
        if (fromPosition < mDatas.size() && toPosition < mDatas.size()) {
            Collections.swap(mDatas, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // The listener is told after the list and the animation are updated, so it sees the
            // new order.
            if (listener != null) listener.updateDistrSort();
        }
        // Returns the dragged row to normal size after each move, undoing the 1.2 scale set in
        // onItemSelect.
        onItemClear(srcHolder);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder srcHolder) {
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder myViewHolder) {
        // Enlarges the row by 1.2 on both axes while it is picked up for dragging.
        myViewHolder.itemView.setScaleX(1.2f);
        myViewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder myViewHolder) {
        myViewHolder.itemView.setScaleX(1f);
        myViewHolder.itemView.setScaleY(1f);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions; phone, address and navigation values come straight from the bound
     * entity.
     */
    public interface OnOrderItemClickListener {

        void callPhone(String shopTel, String otherTel);

        void correctAddress(String shopId);

        //1退货  2收款
        void actionOrder(int type, String shopName);

        //门店导航
        void storeNav(String lat, String lon, String shopName);

        //拖拽更新排序后回调
        void updateDistrSort();
    }
}
