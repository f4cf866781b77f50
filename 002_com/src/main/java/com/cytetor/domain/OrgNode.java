/*
 * Organization with its child nodes; the list starts empty and is filled in place.
 */
package com.cytetor.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构节点(含下级机构)
 */
public class OrgNode extends OrgInfoBase {
    private List<OrgNode> childs = new ArrayList<>();

    public List<OrgNode> getChilds() {
        return childs;
    }
}
