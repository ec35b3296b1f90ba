/*
 * Fixes the set-up order for fragments driven by a presenter: onCreateView inflates the subclass's
 * layout, and onViewCreated builds the presenter before handing the root view to initView.
 * Subclasses supply the layout id and both hooks.
 */
package com.brabedex.doufu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabedex.doufu.presenter.BasePresenter;

/** A fragment driven by a presenter: builds the presenter, then sets up its views. */
public abstract class BaseMvpFragment<P extends BasePresenter<?>> extends DiaobaoBaseFragment {

    protected P mPresenter;

    public P getMPresenter() {
        return mPresenter;
    }

    public void setMPresenter(P presenter) {
        mPresenter = presenter;
    }

    protected abstract int getLayout();

    protected abstract void initPresenter();

    protected abstract void initView(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPresenter runs first so initView can use the mPresenter it sets; in the other order
        // initView would run before the presenter is built.
        initPresenter();
        initView(view);
    }
}
