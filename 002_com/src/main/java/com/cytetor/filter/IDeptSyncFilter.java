/*
 * A business-supplied predicate that can drop raw department records before saving, plus a hook
 * that receives the kept list afterwards.
 */
package com.cytetor.filter;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public interface IDeptSyncFilter extends Predicate<Map> {
    /**
     * 部门数同步过后,业务方额外处理逻辑
     * 注意:本方法无需重复增删改部门数据(已由系统自动处理),只需要处理其他额外逻辑(如:给XXX角色添加XXX部门)
     */
    void afterSync(List<Map> depts);
}
