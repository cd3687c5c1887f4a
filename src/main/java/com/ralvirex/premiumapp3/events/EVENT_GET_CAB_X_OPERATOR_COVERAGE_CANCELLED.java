/*
 * Wraps a GetCabXOperatorCoverage result in a type of its own, so the cancelled outcome is told
 * apart by class alone.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;

public class EVENT_GET_CAB_X_OPERATOR_COVERAGE_CANCELLED {
    private final GetCabXOperatorCoverage mCabXOperatorResponse;

    public EVENT_GET_CAB_X_OPERATOR_COVERAGE_CANCELLED(GetCabXOperatorCoverage cabXOperatorCoverageResponse) {
        mCabXOperatorResponse = cabXOperatorCoverageResponse;
    }
}
