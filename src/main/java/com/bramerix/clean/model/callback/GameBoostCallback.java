/*
 * A single-method callback through which a check reports whether to show game boost and which
 * packages it found.
 */
package com.bramerix.clean.model.callback;

import java.util.List;

/**
 * Answer of the game check: whether to offer game boost, and the games found.
 */
public interface GameBoostCallback {
    void shouldShowGameBoost(boolean isShow, List<String> packageList);
}
