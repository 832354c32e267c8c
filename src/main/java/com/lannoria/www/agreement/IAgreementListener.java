/*
 * Three no-argument callbacks, one for each agreement outcome.
 */
package com.lannoria.www.agreement;

/**
 * Outcome of the privacy agreement.
 */
public interface IAgreementListener {
    void accept();

    void refuse();

    void cancellation();
}
