/*
 * Base for fragments that log every lifecycle callback and record the latest stage in
 * fragmentState. A subclass picks its layout by overriding initContentView, and onCreateView
 * inflates that id against the hosting activity or supplies no view when the id is zero or below.
 * find and findViewById search the view returned from onCreateView, so they work only between
 * onCreateView and onDestroyView.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import feezu.wcz_lib.tools.LogUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Stage codes are resume 0, stop 1, pause 2, destroy 3, start 4 and view destroyed 5; each
     * callback overwrites the previous code.
     */
    private static final int FRAGMENT_DESTORYVIEW = 5;
    /**
     * activity resume 0   stop 1   pause 2   destory 3
     */
    private static final int FRAGMENT_RESUME = 0;
    private static final int FRAGMENT_PAUSE = 2;
    private static final int FRAGMENT_DESTROY = 3;
    private static final int FRAGMENT_START = 4;
    private static final int FRAGMENT_STOP = 1;
    /**
     * Holds the default 0, the same value as FRAGMENT_RESUME, until onStart first sets it to 4.
     */
    public int fragmentState;
    protected View view;

    /**
     * @return 布局资源id，不大于0时不加载布局
     * @desc加载布局
     */
    protected int initContentView() {
        // The default -1 fails the greater-than-zero test in onCreateView, which then returns null
        // and the fragment has no view.
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(this, toString() + "------------onCreateView");
        int layoutResID = initContentView();
        // 不能使用当前fragment的引用作为上下文getActivity()
        return layoutResID > 0 ? View.inflate(getActivity(), layoutResID, null) : null;
    }

    /**
     * getView is null before onCreateView returns and after onDestroyView, so a lookup at those
     * times throws NullPointerException.
     */
    private View findViewById(int resID) {
        // view引用
        return getView().findViewById(resID);
    }

    public <T> T find(int resID) {
        // Unchecked cast: the caller's target type decides the result, and a mismatch fails with
        // ClassCastException at the caller's assignment.
        return (T) findViewById(resID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(this, toString() + "------------onActivityCreated");
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(this, toString() + "----onDestroyView");
        super.onDestroyView();
        // Set after super so the stored code follows the framework's own teardown of the view.
        fragmentState = FRAGMENT_DESTORYVIEW;
    }

    @Override
    public void onPause() {
        LogUtil.i(this, toString() + "-----onPause");
        super.onPause();
        fragmentState = FRAGMENT_PAUSE;
    }

    @Override
    public void onStop() {
        LogUtil.i(this, toString() + "-------onStop");
        super.onStop();
        fragmentState = FRAGMENT_STOP;
    }

    @Override
    public void onStart() {
        LogUtil.i(this, toString() + "---------onStart");
        super.onStart();
        fragmentState = FRAGMENT_START;
    }


    @Override
    public void onDestroy() {
        LogUtil.i(this, toString() + "---------onDestroy");
        super.onDestroy();
        fragmentState = FRAGMENT_DESTROY;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentState = FRAGMENT_RESUME;
        LogUtil.i(this, toString() + "----------onResume");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.i(this, toString() + "------------onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i(this, toString() + "------------onDetach");
    }

}
