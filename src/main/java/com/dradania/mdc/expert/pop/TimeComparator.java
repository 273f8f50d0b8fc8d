/*
 * Orders heritages by their sort field in ascending order.
 */
package com.dradania.mdc.expert.pop;

import java.util.Comparator;

import com.dradania.mdc.expert.model.Heritage;

class TimeComparator implements Comparator<Heritage> {
    final ExpertFilterPopup owner;

    TimeComparator(ExpertFilterPopup owner){
        this.owner = owner;
    }

    @Override
    public int compare(Heritage lhs, Heritage rhs) {
        // The difference is reduced to -1, 0 or 1 rather than cast to int, so a large gap cannot
        // be truncated into the wrong sign.
        long diff = lhs.sort - rhs.sort;
        if(diff < 0){
            return -1;
        }else if(diff > 0){
            return 1;
        }else{
            return 0;
        }
    }
}
