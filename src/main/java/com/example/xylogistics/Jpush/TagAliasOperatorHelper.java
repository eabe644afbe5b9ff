package com.example.xylogistics.Jpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Passes tag and alias operations on to the push service. Callers fill a TagAliasBean, bump the
 * shared sequence and hand both to handleAction. The app only sets (action 2): the tags
 * (userType) or the alias (userId without "-").
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";

    /** Sequence number of the last operation; callers increment it before each call. */
    public static int sequence;

    /** Set the alias or the tags, replacing the ones set before. */
    public static final int ACTION_SET = 2;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean.action != ACTION_SET) {
            Log.w(TAG, "unsupported action: " + tagAliasBean.action);
            return;
        }
        if (tagAliasBean.isAliasAction) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            JPushInterface.setTags(context, sequence, tagAliasBean.tags);
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
