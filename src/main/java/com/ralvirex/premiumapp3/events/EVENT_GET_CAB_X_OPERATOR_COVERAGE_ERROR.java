/*
 * Holds the coverage result in a final field set once by the constructor; the class itself marks
 * the error outcome.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;

public class EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR {
    private final GetCabXOperatorCoverage mCabXOperatorResponse;

    public EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR(GetCabXOperatorCoverage cabXOperatorCoverageResponse) {
        mCabXOperatorResponse = cabXOperatorCoverageResponse;
    }
}
