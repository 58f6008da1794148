package com.ellelor.resources;

/**
 * Binding variable ids (the data-binding compiler's BR), written by hand: the bindings of this app
 * accept their page-level model under one id, whatever the caller calls it.
 */
public final class BindingIds {
    public static final int activity = 3;
    public static final int ADAPTER = 4;
    public static final int glucoseValue = 5;
    public static final int unit = 6;
    public static final int titleText = 8;
    public static final int subtitleText = 9;
    public static final int item = 15;
    public static final int presenter = 18;
    /**
     * presenter, presenterId, viewModel, VIEW_MODEL and offlineDataManager all equal 18, so
     * setting any of them sets the same variable.
     */
    public static final int presenterId = 18;
    public static final int viewModel = 18;
    public static final int VIEW_MODEL = 18;
    public static final int offlineDataManager = 18;

    private BindingIds() {
    }
}
