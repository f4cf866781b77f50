/*
 * A predicate over raw user record maps, plus a hook that receives the user list after each sync.
 */
package com.cytetor.filter;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public interface IUserSyncFilter extends Predicate<Map> {
    /**
     * 用户数同步过后,业务方额外处理逻辑
     * 注意:本方法无需重复增删改用户数据(已由系统自动处理),只需要处理其他额外逻辑(如:给XXX角色添加XXX用户)
     */
    public void afterSync(List<Map> users);
}
