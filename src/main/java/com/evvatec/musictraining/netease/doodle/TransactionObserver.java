/*
 * Callback that receives an action name together with the list of transactions passed with it.
 */
package com.evvatec.musictraining.netease.doodle;

import java.util.List;

public interface TransactionObserver {
    void onTransaction(String action, List<com.evvatec.musictraining.netease.doodle.Transaction> transaction);
}
