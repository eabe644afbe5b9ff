/*
 * Renders the reply thread of one feedback entry. For each reply, convert compares the logged-in
 * user id kept in SpUtils with the reply's author. The user's own replies use one layout with
 * message, time, the feedback type set through setFeedbackType and up to four tappable images. Any
 * other reply uses a second layout with only message and time. The two layouts share a row and are
 * switched by visibility on every bind, because rows are reused.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.FeedBackDetailBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter<FeedBackDetailBean.DataBean.ReplyDataBean> {

    /**
     * Shown on the user's own replies; until setFeedbackType is called, string concatenation
     * prints it as null.
     */
    private String feedbackType;

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public FeedbackDetailAdapter(Context context, List<FeedBackDetailBean.DataBean.ReplyDataBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, FeedBackDetailBean.DataBean.ReplyDataBean productsBean) {
        // Read on every bind, so a change to the stored user id affects the next rows drawn.
        String userId = SpUtils.getString(mContext, "userId", "");
        if (userId.equals(productsBean.getReplyUserId())) {
            holder.getView(R.id.ll_layout_system_reply).setVisibility(View.GONE);
            holder.getView(R.id.ll_layout_reply).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_content, "我的回复：" + productsBean.getReplyMessage());
            holder.setText(R.id.tv_reply_time, "回复时间：" + productsBean.getReplyDate());
            // Every own reply shows the same feedback type, because it is an adapter field rather
            // than per-reply data.
            holder.setText(R.id.tv_name, "反馈类型：" + feedbackType);

            String ftpPath = SpUtils.getString(mContext, "ftpPath", "");
            List<String> replyImageList = productsBean.getReplyImageList();
            // All four image slots lose pending Glide loads and click listeners first, so a reused
            // row never keeps pictures or taps from the reply it showed before.
            for (int id : new int[]{R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4}) {
                Glide.with(mContext).clear(holder.getView(id));
                holder.getView(id).setOnClickListener(null);
            }
            if (replyImageList != null) {
                // Only the first four images are shown, in slots iv_image1 to iv_image4. When
                // there are fewer, the remaining slots stay empty after being cleared above.
                for (int j = 0; j < replyImageList.size(); j++) {
                    String url = replyImageList.get(j);
                    // Backslashes are stripped from each URL, so a\/b.jpg becomes a/b.jpg; a null
                    // URL passes through unchanged.
                    if (url != null && url.contains("\\")) {
                        url = url.replace("\\", "");
                    }

                    if (j == 0) {
                        GlideUtils.loadImageRound(mContext, url, (ImageView) holder.getView(R.id.iv_image1));
                        // finalUrl is needed because url is reassigned above, so it is not
                        // effectively final and cannot be captured by the listener. A tap opens
                        // the viewer with a one-image list.
                        String finalUrl = url;
                        holder.getView(R.id.iv_image1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> strList = new ArrayList<>();
                                strList.add(finalUrl);
                                ShowOriginPicActivity.navigateTo((BaseActivity) mContext, finalUrl, strList);
                            }
                        });
                    } else if (j == 1) {
                        GlideUtils.loadImageRound(mContext, url, (ImageView) holder.getView(R.id.iv_image2));
                        String finalUrl = url;
                        holder.getView(R.id.iv_image2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> strList = new ArrayList<>();
                                strList.add(finalUrl);
                                ShowOriginPicActivity.navigateTo((BaseActivity) mContext, finalUrl, strList);
                            }
                        });
                    } else if (j == 2) {
                        GlideUtils.loadImageRound(mContext, url, (ImageView) holder.getView(R.id.iv_image3));
                        String finalUrl = url;
                        holder.getView(R.id.iv_image3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> strList = new ArrayList<>();
                                strList.add(finalUrl);
                                ShowOriginPicActivity.navigateTo((BaseActivity) mContext, finalUrl, strList);
                            }
                        });
                    } else if (j == 3) {
                        GlideUtils.loadImageRound(mContext, url, (ImageView) holder.getView(R.id.iv_image4));
                        String finalUrl = url;
                        holder.getView(R.id.iv_image4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> strList = new ArrayList<>();
                                strList.add(finalUrl);
                                ShowOriginPicActivity.navigateTo((BaseActivity) mContext, finalUrl, strList);
                            }
                        });
                    }
                }
            }
        } else {
            // Replies by anyone else show only message and time in the second layout.
            holder.getView(R.id.ll_layout_system_reply).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_layout_reply).setVisibility(View.GONE);
            // The empty-string prefix turns a null message into the text null instead of failing.
            holder.setText(R.id.tv_system_content, "" + productsBean.getReplyMessage());
            holder.setText(R.id.tv_system_time, "回复时间：" + productsBean.getReplyDate());

        }

    }
}
