package com.example.xylogistics.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment for ViewPager pages that loads only once it is shown: lazyLoad runs the first time the
 * page is visible with its view created, and again after the view is rebuilt. The subclass names
 * its layout in setContentView and finds its views with findViewById. The loading dialog and
 * toasts are the host BaseActivity's.
 */
public abstract class LazyLoadFragment extends Fragment {

    private View view;
    /** The view exists. */
    private boolean isInit = false;
    /** lazyLoad has run for the current view. */
    private boolean isLoad = false;

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (isInit && !isLoad && getUserVisibleHint()) {
            isLoad = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    private BaseActivity baseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    protected void showLoadingDialog(String msg) {
        if (baseActivity() != null) {
            baseActivity().showLoadingDialog(msg);
        }
    }

    protected void dismissLoadingDialog() {
        if (baseActivity() != null) {
            baseActivity().dismissLoadingDialog();
        }
    }

    protected void showToast(String msg) {
        if (baseActivity() != null) {
            baseActivity().showToast(msg);
        }
    }
}
