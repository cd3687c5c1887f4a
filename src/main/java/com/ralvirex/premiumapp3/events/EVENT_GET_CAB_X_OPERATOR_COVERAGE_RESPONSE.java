/*
 * Holds the coverage result of a normal reply in a final field set once at construction; the class
 * marks the outcome.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;

public class EVENT_GET_CAB_X_OPERATOR_COVERAGE_RESPONSE {
    private final GetCabXOperatorCoverage mCabXOperatorResponse;

    public EVENT_GET_CAB_X_OPERATOR_COVERAGE_RESPONSE(GetCabXOperatorCoverage cabXOperatorCoverageResponse) {
        mCabXOperatorResponse = cabXOperatorCoverageResponse;
    }


}
