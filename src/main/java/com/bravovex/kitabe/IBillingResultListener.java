/*
 * Declares one callback that hands a boolean pro status to its implementer.
 */
package com.bravovex.kitabe;

public interface IBillingResultListener {
    void onIsProInfoRecieved(boolean isPro);
}
