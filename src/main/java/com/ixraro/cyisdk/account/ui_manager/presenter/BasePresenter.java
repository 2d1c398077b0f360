package com.ixraro.cyisdk.account.ui_manager.presenter;

/**
 * The type of the presenter a dialog may hold (BaseDialog.presenter).
 */
public class BasePresenter {
}
