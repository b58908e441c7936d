package com.fendatro.base;

/**
 * 主界面底部Tab对应的Fragment基类，由BaseMainActivity切换显示
 */
public abstract class FendatroTabFragment extends FendatroBaseFragment {

}
