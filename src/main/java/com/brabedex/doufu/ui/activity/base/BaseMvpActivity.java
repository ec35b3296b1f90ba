package com.brabedex.doufu.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.brabedex.doufu.presenter.BasePresenter;

/** A screen driven by a presenter: lays out, builds the presenter, then sets up its views. */
public abstract class BaseMvpActivity<P extends BasePresenter<?>> extends DiaobaoBaseActivity {

    protected P mPresenter;

    public P getMPresenter() {
        return mPresenter;
    }

    public void setMPresenter(P presenter) {
        mPresenter = presenter;
    }

    protected abstract int getLayout();

    protected abstract void initPresenter(Intent intent);

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initPresenter(getIntent());
        initView();
    }
}
