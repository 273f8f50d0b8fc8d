package com.dradania.mdc.expert.pop;

import java.util.Comparator;

import com.dradania.mdc.expert.model.Heritage;

class NameComparator implements Comparator<Heritage> {
    final ExpertFilterPopup owner;

    NameComparator(ExpertFilterPopup owner){
        this.owner = owner;
    }

    @Override
    public int compare(Heritage lhs, Heritage rhs) {
        // Tag "@" sorts before, and "#" after, every other tag; all remaining tags compare as
        // plain strings, and equal tags compare equal.
        if (lhs.getTag().equals(rhs.getTag())) {
            return 0;
        } else if (lhs.getTag().equals("@") || rhs.getTag().equals("#")) {
            return -1;
        } else if (lhs.getTag().equals("#") || rhs.getTag().equals("@")) {
            return 1;
        }
        return lhs.getTag().compareTo(rhs.getTag());
    }
}
