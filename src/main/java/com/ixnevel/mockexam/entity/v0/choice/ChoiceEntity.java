package com.ixnevel.mockexam.entity.v0.choice;

import java.util.List;

/**
 * A choice question built from a paper page. display is the page's display flag: "0" shows the
 * question's title above the options, any other value shows the options alone.
 */
public class ChoiceEntity {

    public String id;
    public String title;
    public String display;
    public List<ChoiceItemEntity> choiceItems;

    public ChoiceEntity() {
    }

    public boolean isShowTitle() {
        return "0".equals(display);
    }
}
