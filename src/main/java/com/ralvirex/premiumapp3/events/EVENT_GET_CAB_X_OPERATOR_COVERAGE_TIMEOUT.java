/*
 * Holds the coverage result in a final field set at construction, and the class alone marks the
 * request as timed out.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;

public class EVENT_GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT {
    private final GetCabXOperatorCoverage mCabXOperatorResponse;

    public EVENT_GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT(GetCabXOperatorCoverage cabXOperatorCoverageResponse) {
        mCabXOperatorResponse = cabXOperatorCoverageResponse;
    }
}
