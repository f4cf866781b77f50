/*
 * Supplies a fixed ORG_TYPE dictionary of five code/label pairs for organization types. The list
 * is rebuilt on every list() call and is declared non-cacheable.
 */
package com.cytetor.plugin;

import com.cytetor.constraint.IDicExtension;
import com.cytetor.constraint.IHelpSystemComponent;
import com.cytetor.domain.DicItem;

import java.util.ArrayList;
import java.util.List;

public class HelpIapOrgTypeDicExtension implements IDicExtension, IHelpSystemComponent {
    @Override
    public String getDicType() {
        return "ORG_TYPE";
    }

    @Override
    public List<DicItem> list() {
        // The codes are 1, 3, 4, 5 and 7 and are not contiguous, so do not treat them as
        // positions.
        List<DicItem> result = new ArrayList<>();
        result.add(new DicItem("1","总行"));
        result.add(new DicItem("3","分行"));
        result.add(new DicItem("4","中心支行"));
        result.add(new DicItem("5","支行"));
        result.add(new DicItem("7","分理处"));
        return result;
    }

    @Override
    public boolean cacheable() {
        return false;
    }

    @Override
    public String getName() {
        // Because cacheable() is false, this yields 字典扩展服务-机构类型ORG_TYPE(实时).
        return "字典扩展服务-机构类型"+getDicType()+"("+(cacheable()?"缓存":"实时")+")";
    }
}
