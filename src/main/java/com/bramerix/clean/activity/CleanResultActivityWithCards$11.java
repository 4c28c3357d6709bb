package com.bramerix.clean.activity;

final class CleanResultActivityWithCards$11 implements Runnable{
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$11(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }
    @Override
    public void run() {
        // Hands the position captured at construction to access$2100 unchanged.
        CleanResultActivityWithCards.access$2100(activity, index);
    }
}
