package com.fennoria.hongfuhome.action.base;

/**
 * The base that InviteDetailActivity names: BaseFragment's template (layout, initview, initData,
 * setListener, Leftbtn, setTitle) on a FragmentActivity.
 */
public abstract class BaseCompatActivity extends BaseFragment
{
}
