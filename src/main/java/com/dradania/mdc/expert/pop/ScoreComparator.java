/*
 * Orders heritages by ratio ascending; Double.compare places NaN after every other value and -0.0
 * before 0.0.
 */
package com.dradania.mdc.expert.pop;

import java.util.Comparator;

import com.dradania.mdc.expert.model.Heritage;

class ScoreComparator implements Comparator<Heritage> {
    final ExpertFilterPopup owner;

    ScoreComparator(ExpertFilterPopup owner){
        this.owner = owner;
    }

    @Override
    public int compare(Heritage lhs, Heritage rhs) {
        return Double.compare(lhs.ratio, rhs.ratio);
    }
}
