/*
 * Holds one fill-in question's blanks, one BlanksItemEntity per row.
 */
package com.ixnevel.mockexam.entity.v0.blanks;

import java.util.List;

public class BlanksEntity {

    public List<BlanksItemEntity> blanksItems;

    public BlanksEntity() {
    }
}
