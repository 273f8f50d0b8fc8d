/*
 * Scrolls the ExpertFilterPopup list to the first heritage whose tag matches the letter chosen on
 * the wave side bar.
 */
package com.dradania.mdc.expert.pop;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.dradania.mdc.expert.model.Heritage;

import java.util.List;

class SideBarLetterListener implements WaveSideBar.OnSelectIndexItemListener{
    final ExpertFilterPopup owner;

    SideBarLetterListener(ExpertFilterPopup popup){
        this.owner = popup;
    }

    @Override
    public void onSelectIndexItem(String letter) {
        //查找首字母与letter相同项目位置
        List<Heritage> all = owner.adapter.getItems();
        // The first match is placed at the top with offset 0; if no item has that tag, the list
        // does not move.
        for (int i = 0; i < all.size(); i++) {
            Heritage s = all.get(i);
            if (letter.equals(s.getTag())) {
                LinearLayoutManager layout = (LinearLayoutManager) owner.recyclerView.getLayoutManager();
                layout.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
