/*
 * Holds the same pair GameBoostCallback delivers, a show flag and a package list, together with an
 * index set by the caller.
 */
package com.bramerix.clean.model.bean;

import java.util.List;

/**
 * The outcome of the game check behind the game-boost card, and the card's place in the list.
 */
public class GameBoostInfo {
    /**
     * Starts false, with the list null, until the setters are called.
     */
    private boolean isShow;
    private List<String> packageList;
    private int index;

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<String> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<String> packageList) {
        this.packageList = packageList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
