/*
 * Shows a bottom sheet with one to four text choices taken from the given list, hands the tapped
 * string to the listener, then closes. The constructor stores the list and listener, and setTitle
 * must run before the first show because the title is only applied while onCreate builds the
 * views. onCreate inflates the layout, binds the rows, fills or hides them by list size, then
 * wires the clicks. Each row's view id maps to a fixed list index, and the cancel row closes
 * without any callback.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.xylogistics.R;

import java.util.List;

public class BottomFourAndThreeItemChooseDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private List<String> itemList;
    private TextView tv_title;
    private TextView tv_item1;
    private TextView tv_item2;
    private TextView tv_item3;
    private TextView tv_item4;
    private TextView tv_cancel;
    private String title;
    private View view_last_line;
    private View view_last_line2;
    /**
     * The listener can be replaced later through setOnItemClickListener; a null listener makes row
     * taps only close the sheet.
     */
    public BottomFourAndThreeItemChooseDialog(@NonNull Context context,List<String> itemList,OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.itemList = itemList;
        this.listener = listener;
    }

    /**
     * Returns this for chaining. The title reaches the view only in initData during onCreate, so a
     * value set after the first show is not applied here. This overloads Dialog's CharSequence
     * version, so only arguments typed as String land here.
     */
    public BottomFourAndThreeItemChooseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the width is forced to the screen width to make the sheet
        // span the display.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_four_choose, null);
        //将布局设置给Dialog
        setContentView(view);
        // getLayoutParams is read after setContentView, because the view has layout params only
        // once it is attached to the dialog.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        //获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);//设置窗口弹出动画

        //设置点击Dialog外部任意区域关闭Dialog
        setCanceledOnTouchOutside(true);
        // initView must run first because initData and initEvent both use the views it binds.
        initView(view);
        initData();
        initEvent();
    }


    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
        tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
        tv_item3 = (TextView) view.findViewById(R.id.tv_item3);
        tv_item4 = (TextView) view.findViewById(R.id.tv_item4);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        view_last_line = view.findViewById(R.id.view_last_line);
        view_last_line2 = view.findViewById(R.id.view_last_line2);
    }


    private void initData() {
        // Rows are filled by list size, and the last visible row gets black text. For example,
        // size 3 fills rows one to three, colours row three, and hides row four and
        // view_last_line. view_last_line2 is hidden only at sizes 2 and 1.
        if(itemList !=null && itemList.size() == 4) {
            tv_item1.setText(itemList.get(0));
            tv_item2.setText(itemList.get(1));
            tv_item3.setText(itemList.get(2));
            tv_item4.setText(itemList.get(3));
            tv_item4.setTextColor(Color.parseColor("#000000"));
        }else if(itemList !=null && itemList.size() == 3){
            tv_item1.setText(itemList.get(0));
            tv_item2.setText(itemList.get(1));
            tv_item3.setText(itemList.get(2));
            tv_item3.setTextColor(Color.parseColor("#000000"));
            tv_item4.setVisibility(View.GONE);
            view_last_line.setVisibility(View.GONE);
        }else if(itemList !=null && itemList.size() == 2){
            tv_item1.setText(itemList.get(0));
            tv_item2.setText(itemList.get(1));
            tv_item2.setTextColor(Color.parseColor("#000000"));
            tv_item3.setVisibility(View.GONE);
            view_last_line2.setVisibility(View.GONE);
            tv_item4.setVisibility(View.GONE);
            view_last_line.setVisibility(View.GONE);
        }else if(itemList !=null && itemList.size() == 1){
            tv_item1.setText(itemList.get(0));
            tv_item1.setTextColor(Color.parseColor("#000000"));
            tv_item2.setVisibility(View.GONE);
            tv_item3.setVisibility(View.GONE);
            view_last_line2.setVisibility(View.GONE);
            tv_item4.setVisibility(View.GONE);
            view_last_line.setVisibility(View.GONE);
        }else{
            // A null list, an empty list or one with more than four entries fills no rows and
            // closes the dialog at once.
            dismiss();
        }

        // An empty or null title keeps the layout's default text.
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
    }

    private void initEvent() {
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
        tv_item4.setOnClickListener(this);
        // Cancel closes without telling the listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to the list index of the same order (0 to 3). Rows hidden as GONE get
        // no clicks, so a tap only reaches an index the list holds.
        switch (view.getId()){
            case R.id.tv_item1:
                if(listener !=null) {
                    listener.sure(itemList.get(0));
                }
                dismiss();
                break;
            case R.id.tv_item2:
                if(listener !=null) {
                    listener.sure(itemList.get(1));
                }
                dismiss();
                break;
            case R.id.tv_item3:
                if(listener !=null) {
                    listener.sure(itemList.get(2));
                }
                dismiss();
                break;
            case R.id.tv_item4:
                if(listener !=null) {
                    listener.sure(itemList.get(3));
                }
                dismiss();
                break;
        }
    }

    private OnDialogClickListener listener;
    public void setOnItemClickListener(OnDialogClickListener listener){
        this.listener = listener;
    }

    /**
     * sure receives the exact list entry shown on the tapped row.
     */
    public interface OnDialogClickListener{
        void sure(String reason);
    }
}
